/*
 * Parses and checks command-line options for the alarms disabler. parseParameters fills a
 * Parameters object with only the project and result file paths. validateParameters checks them in
 * a fixed order: extensions, matching types, readable project file, the supported project type,
 * then creating the result file. Every failure goes through printHelpAndExit, which ends the
 * process, so the caller only ever gets back parameters that passed every check. Because
 * validation creates the result file, it must run after parsing and before any conversion starts.
 */
package com.renvaza.tool.dbcheck;

import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.tool.dbcheck.DbLoader.Parameters;

import java.io.File;
import java.io.IOException;
import java.util.Optional;

class DisablerStartHandler extends StartHandler {

	public DisablerStartHandler(StartContext startContext) {
		super(startContext);
	}

	@Override
	protected Parameters parseParameters(String[] args) {
		Parameters result = new Parameters();

		for(int i=0; i<args.length; ++i) {
			String arg = args[i];
			switch (arg) {
			case "-help":
				// printHelpAndExit calls System.exit, so the following break is never reached.
				printHelpAndExit(null, 1);
				break;
			case "-projectfile":
				// The bounds check protects the read at ++i; for args {"-projectfile"}, i+1 is 1,
				// which is not below length 1, so the run exits with -2.
				if (i+1 < args.length) {
					result.projectFileName = args[++i];
				} else
					printHelpAndExit( "Error: <PROJECT-FILE> is missing!", -2);
				break;
			case "-resultfile":
				if (i+1 < args.length) {
					result.resultFileName = args[++i];
				} else
					printHelpAndExit("Error: <-RESULTT-FILE> is missing!", -2);
				break;
			default:
				// Any unrecognised argument exits with -2, including values for options this
				// handler does not accept.
				printHelpAndExit("Error: unknown parameter: " + args[i], -2);
				break;
			}
		}
		return result;
	}

	@Override
	protected void validateParameters(Parameters parameters) {
		try {
			String prjFileExtension = null;
			String resFileExtension = null;
			// A name with no extension, or with one missing from the OEM extension list, marks the
			// project file invalid and exits with -3.
			Optional<String> projectFileNameExtensionOptional = getExtensionByStringHandling(parameters.projectFileName);
			boolean invalid = false;
			if(projectFileNameExtensionOptional.isPresent()) {
				 prjFileExtension = projectFileNameExtensionOptional.get();
				 if(!OemInfo.getProjectFileExtensionList().contains(prjFileExtension)) {
					 invalid = true;
				 }
			}else {
				invalid = true;
			}
			
			if(invalid) {
				printHelpAndExit("Error: invalid <PROJECT-FILE>!", -3);
			}
			
			Optional<String> resultFileNameExtensionOptional = getExtensionByStringHandling(parameters.resultFileName);
			// The flag is reset so the project file result does not carry over; the result file
			// gets the same extension checks.
			invalid = false;
			if(resultFileNameExtensionOptional.isPresent()) {
				 resFileExtension = resultFileNameExtensionOptional.get();
				 if(!OemInfo.getProjectFileExtensionList().contains(resFileExtension)) {
					 invalid = true;
				 }
			}else {
				invalid = true;
			}
			
			if(invalid) {
				printHelpAndExit("Error: invalid <RESULTT-FILE>!", -3);
			}
			
			// prjFileExtension is set here, because an invalid project file already exited above.
			if(!prjFileExtension.equals(resFileExtension)) {
				printHelpAndExit("Error: <PROJECT-FILE> & <RESULTT-FILE> should have same type!", -3);
			}
			
			// The existence and readability checks come after the extension checks, so a missing
			// file with a wrong extension reports the extension error.
			File file = new File(parameters.projectFileName);
			if(!file.exists() || !file.isFile() || !file.canRead()) {
				printHelpAndExit("Error: cannot access or read <PROJECT-FILE>", -3);
			}
			// Index 2 of the extension list is "cxn"; this check depends on the order in OemInfo.
			if(!OemInfo.getProjectFileExtensionList().get(2).equals(FileSystemHelper.getFileInfo(parameters.projectFileName)[3])) {
					 printHelpAndExit("Error: currently only processing of cxn file is supported", -3);
				
			}
			
			file = new File(parameters.resultFileName);
			// Creates the empty result file now, so a run never overwrites an existing file;
			// saveResult later writes into it.
			if(!file.createNewFile()) {
				printHelpAndExit("Error: <RESULT-FILE> already exists", -3);
			}
		} catch (IOException ex) {
			printHelpAndExit("Error: IO error while evaluating <PROJECT-FILE> and <RESULT-FILE> parameters", -3);
		}

	}

	@Override
	protected void printHelpAndExit(String message, int returnCode) {
		if (message != null) {
			System.out.println(message);
			System.out.println();
		}
		System.out.println("Params:");
		System.out.println("  [-help]" +
				"[-projectfile <PROJECT-FILE>]" +
				"[-resultfile <RESULT-FILE>]");
		System.out.println("Description:");
		System.out.println("  -help print this help and exit program");
		System.out.println("  -projectfile <PROJECT-FILE> path of the input project file");
		System.out.println("     file extension must be: " + "cxn");
		System.out.println("  -resultfile <RESULT-FILE> path of the file where the result project will be saved in");
		System.out.println("     file extension must be: " + "cxn");
		System.out.println(" ");
		System.out.println(" Usage example: disabler -projectfile c:\\project.cxn -resultfile c:\\result.cxn");

		// "-help" passes 1, so even a plain help request ends with a nonzero exit code.
		System.exit(returnCode);
	}


}
