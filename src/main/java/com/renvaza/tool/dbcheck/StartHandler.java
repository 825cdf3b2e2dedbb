/*
 * Turns command-line arguments into a DbLoader.Parameters object and stops the process on bad
 * input. parseParameters reads the flags, checks that both file names carry extensions from
 * OemInfo's project extension list and that the two differ, and then records the result file's
 * vendor in the shared StartContext. validateParameters is a separate later step that touches the
 * file system: it checks that the input file is readable, compares extensions with fixed list
 * entries and creates the result file. Every error path goes through printHelpAndExit, which ends
 * the JVM, so code after a failed check never runs.
 */
package com.renvaza.tool.dbcheck;

import com.renvaza.common.utils.FileSystemHelper;

import java.io.File;
import java.io.IOException;
import java.util.Optional;

/**
 * Command line input parameter handler and validator for project file conversion
 * No thread safety (single threaded use only)
 */
class StartHandler {

    /**
     * Shared with the caller: parseParameters writes its resultFileVendor and printVersionAndExit
     * reads its version.
     */
    final StartContext startContext;

    public StartHandler(StartContext startContext) {
        this.startContext = startContext;
    }

    /**
     * Parse & validate command line parameters, into parameters object.
     *
     * @param args
     * @return parameters
     */
    protected DbLoader.Parameters parseParameters(final String[] args) {
        DbLoader.Parameters result = new DbLoader.Parameters();
        // Flags are matched exactly and case-sensitively. A flag that takes a value consumes the
        // next argument via ++i, so "-projectfile a.cxn" advances i by two. A repeated flag simply
        // overwrites the earlier value.
        for (int i = 0; i < args.length; i++) {
            final String arg = args[i];
            switch (arg) {
                case "-help":
                    printHelpAndExit(null, 1);
                    break;
                case "-version":
                    printVersionAndExit();
                    break;
                case "-projectfile":
                    // Guards the ++i read, so a trailing -projectfile with no value exits with -2
                    // instead of indexing past the array.
                    if (i + 1 < args.length) {
                        result.projectFileName = args[++i];
                    } else {
                        printHelpAndExit("Error: <PROJECT-FILE> is missing!", -2);
                    }
                    break;
                case "-resultfile":
                    if (i + 1 < args.length) {
                        result.resultFileName = args[++i];
                    } else {
                        printHelpAndExit("Error: <-RESULTT-FILE> is missing!", -2);
                    }
                    break;
                default:
                    printHelpAndExit("Error: unknown parameter: " + args[i], -2);
            }
        }

        //The following if blocks evaluate whether project file and result file extensions are known project file extensions and differ from each other
        String prjFileExtension = null;
        String resFileExtension = null;
        boolean valid = false;
        //project file name must have a known project file extension or error occurs:
        Optional<String> projectFileNameExtensionOptional = StartHandler.getExtensionByStringHandling(result.projectFileName);
        if (projectFileNameExtensionOptional.isPresent()) {
            valid = true;
            prjFileExtension = projectFileNameExtensionOptional.get();
            if(!OemInfo.getProjectFileExtensionList().contains(prjFileExtension)) {
                valid = false;
            }
        } else {
            valid = false;
        }
        if (!valid) {
            printHelpAndExit("Error: invalid <PROJECT-FILE>!", -3);
        }

        //result file name must have a known project file extension or error occurs:
        Optional<String> resultFileNameExtensionOptional = StartHandler.getExtensionByStringHandling(result.resultFileName);
        valid = false;
        if (resultFileNameExtensionOptional.isPresent()) {
            valid = true;
            resFileExtension = resultFileNameExtensionOptional.get();
            if(!OemInfo.getProjectFileExtensionList().contains(resFileExtension)) {
                valid = false;
            }
        } else {
            valid = false;
        }
        if (!valid) {
            printHelpAndExit("Error: invalid <RESULTT-FILE>!", -3);
        }

        //project file and result file must have different extensions (for our intention to convert from one to another) - otherwise error occurs:

        if(prjFileExtension.equals(resFileExtension)) {
            printHelpAndExit("Error: <PROJECT-FILE> & <RESULTT-FILE> have same type!", -3);
        }
        // Done last, so a vendor is stored only for arguments that passed every check.
        startContext.resultFileVendor = OemInfo.getVendorBasedOnExtension(resFileExtension);

        return result;
    }

    /**
     * Returns extension from filename or an empty optional if no extension exists
     * @param filename
     * @return extension or empty
     */
    public static Optional<String> getExtensionByStringHandling(String filename) {
        // Takes the text after the last dot: "c:\\dir\\project.cxn" gives "cxn", "a.b.ihp" gives
        // "ihp" and "name." gives an empty string. A name with no dot, or a null name, gives an
        // empty Optional.
        return Optional.ofNullable(filename)
                .filter(f -> f.contains("."))
                .map(f -> f.substring(filename.lastIndexOf(".") + 1));
    }

    protected void printVersionAndExit() {
        System.out.println(startContext.version);
        System.exit(1);
    }

    /**
     * message may be null to print only the usage text; returnCode becomes the process exit
     * status, and the method never returns normally.
     */
    protected void printHelpAndExit(final String message, final int returnCode) {
        if (message != null) {
            System.out.println(message);
            System.out.println();
        }
        System.out.println("Params:");
        System.out.println("  [-help]" + "[-version]" + "[-projectfile <PROJECT-FILE>]" + "[-resultfile <RESULT-FILE>]");
        System.out.println("Description:");
        System.out.println("  -version print version info and exit program");
        System.out.println("  -help print this help and exit program");
        System.out.println("  -projectfile <PROJECT-FILE> path of the input project file");
        System.out.println("     file extension must be: " + "cxn");
        System.out.println("  -resultfile <RESULT-FILE> path of the file where the result project will be saved in");
        System.out.println("     file extension must be: " + "ihp");
        System.out.println(" ");
        System.out.println(" Usage example: "+ "converter" +" -projectfile " + "c:\\project.cxn"
                        + " -resultfile " + "c:\\result.ihp");
        System.exit(returnCode);
    }

    protected void validateParameters(DbLoader.Parameters parameters) {
        try {
            File file = new File(parameters.projectFileName);
            if (!file.exists() || !file.isFile() || !file.canRead()) {
                printHelpAndExit("Error: cannot access or read <PROJECT-FILE>", -3);
            }
            // Compares the third entry of OemInfo's extension list with element 3 of
            // FileSystemHelper's file info for the input path.
            if (!OemInfo.getProjectFileExtensionList().get(2).equals(FileSystemHelper.getFileInfo(parameters.projectFileName)[3])) {
                printHelpAndExit("Error: currently only conversion of cxn file is supported", -3);
            }
            file = new File(parameters.resultFileName);
            // createNewFile both checks and reserves the result path: it returns false if the file
            // already exists, and an IOException here lands in the catch below.
            if (!file.createNewFile()) {
                printHelpAndExit("Error: <RESULT-FILE> already exists", -3);
            }
            if (!OemInfo.getProjectFileExtensionList().get(0).equals(FileSystemHelper.getFileInfo(parameters.resultFileName)[3])) {
                // Removes the empty file just created, so a rejected run leaves no result file
                // behind.
                file.delete();
                printHelpAndExit("Error: currently only conversion to ihp file is supported", -3);
            }
        } catch (IOException ex) {
            printHelpAndExit("Error: IO error while evaluating <PROJECT-FILE> and <RESULT-FILE> parameters", -3);
        }
    }
}
