/*
 * Entry point for a project-file checker that runs either as a Swing window or as a console job.
 * main parses the arguments into static fields and checks that they are complete. It then requires
 * the OEM constants to be loaded and installs the translator. Finally it hands a new ToolImpl
 * either to the window or straight to proceed. With no arguments the window opens; any argument
 * selects console mode, where a print watcher reports progress and, in check-only mode, supplies
 * the exit code.
 */
package com.renvaza.apps.dbcheck;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.common.utils.translation.corba.RemoteTranslatorImpl;

import java.net.URL;
import java.net.URLClassLoader;

import javax.swing.SwingUtilities;

public class DbCheckerApp {

    private static final String TRANSLATION_PATH = "com/renvaza/apps/dbcheck/data/translations/DbChecker";
    private static final String NO_GUI = "-nogui";
    private static final String IHP = "-ihp";
    private static final String RESULT_IHP = "-fixed";
    private static final String REMOVE_DEVICES_TRASH = "-removeTrash";
    private static final String REMOVE_DEVICES_UNDO = "-removeUndo";
    private DbCheckerGui gui;
    /**
     * Set to true only by parseArguments, when the argument array is null or empty. Any argument
     * at all leaves it false, so -nogui does not change the mode.
     */
    private static boolean guiEnabled = false;
    private static String ihp,  fixed;
    /**
     * checkOnly stays true until -fixed is parsed. The two history flags have no command-line
     * switch, so console runs always pass false for them.
     */
    private static boolean checkOnly = true,  removeTrash = false,  removeUndo = false,  removeAdditionalHistory = false,  removeAllHistory = false;

    public static void main(String[] args) {
        DbCheckerApp app = new DbCheckerApp();
        try {
            app.parseArguments(args);
            app.validateInput();
        } catch (Exception ex) {
            System.err.println("\nUnknown, wrong or not enough parameters: " + ex.getMessage());
            usage();
            System.exit(-1);
        }

        // Runs after the argument checks, so a bad command line is reported before a missing
        // properties file.
        if (!OemConstants.instance().isInit()) {
            System.err.println("\nOemization not available (oemconstants.properties file not found)");
            System.exit(-1);
        }

        // The translator is installed before the window is created, so translations are in place
        // when the window builds its texts.
        RemoteTranslatorImpl remoteTranslator = new RemoteTranslatorImpl();
        remoteTranslator.addPropertyFile(TRANSLATION_PATH);
        Translator.instance().setLocalTranslator(remoteTranslator);

        ToolImpl tool = new ToolImpl();
        if (guiEnabled) {
            app.startGui(tool);
        } else {
            // The watcher is registered before proceed so it sees the whole run. Its getResult
            // becomes the process exit code in check-only mode, while a repair run ends by
            // returning from main.
            PrintOperWatcher printer = new PrintOperWatcher(System.out);
            tool.registerOperWatcher(printer);
            tool.proceed(ihp, fixed, checkOnly, removeTrash, removeUndo, removeAdditionalHistory, removeAllHistory);
            if (checkOnly) {
                System.exit(printer.getResult());
            }
        }
    }

    /**
     * Walks the array once and writes the static fields. Example: {"-ihp", "a.ihp",
     * "-removeTrash"} sets ihp to a.ihp, skips past that value, sets removeTrash and stops at the
     * end with checkOnly still true. A value is taken as it is even if it looks like a switch, and
     * a repeated switch overwrites the earlier value. Any unknown word throws.
     */
    private void parseArguments(String[] args) throws Exception {
        int i = -1;
        if (args != null && args.length != 0) {
            while (true) {
                i++;
                if (i == args.length) {
                    break;
                }
                if (args[i].equals(NO_GUI)) {
                    guiEnabled = false;
                    continue;
                }
                if (args[i].equals(IHP)) {
                    // Guards against a switch that is the last argument, which would index past
                    // the end of the array.
                    if (i + 1 == args.length) {
                        throw new Exception(IHP + " parameter requires a value");
                    }
                    ihp = args[++i];
                    continue;
                }
                if (args[i].equals(RESULT_IHP)) {
                    if (i + 1 == args.length) {
                        throw new Exception(RESULT_IHP + " parameter requires a value");
                    }
                    fixed = args[++i];
                    checkOnly = false;
                    continue;
                }

                if (args[i].equals(REMOVE_DEVICES_TRASH)) {
                    removeTrash = true;
                    continue;
                }

                if (args[i].equals(REMOVE_DEVICES_UNDO)) {
                    removeUndo = true;
                    continue;
                }

                throw new Exception("invalid parameter " + args[i]);
            }
        } else {
            guiEnabled = true;
        }
    }

    /**
     * In window mode the paths are cleared, since the window supplies its own. In console mode
     * -ihp must be non-empty. -fixed must also be non-empty when given, because giving it has
     * already turned checkOnly off.
     */
    private void validateInput() throws Exception {
        if (guiEnabled) {
            ihp = null;
            fixed = null;
        } else {
            if (ihp == null || ihp.isEmpty()) {
                throw new Exception(IHP + " parameter not set");
            }
            if (!checkOnly && (fixed == null || fixed.isEmpty())) {
                throw new Exception(RESULT_IHP + " parameter not set");
            }
        }
    }

    /**
     * The frame is created on the Swing event thread. main returns right after this call, and the
     * visible window keeps the program running.
     */
    private void startGui(final ToolImpl tool) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                gui = new DbCheckerGui();
                gui.setTool(tool);
                gui.setVisible(true);
            }
        });
    }

    /**
     * Printed to standard error after the reason, when parsing or validation fails.
     */
    private static void usage() {
        System.err.println("\n" +
                NO_GUI + "        no gui will appear (console mode); using it makes the following two parameters mandatory\n" +
                IHP + "          full path to original ihp file\n" +
                RESULT_IHP + "        full path of ihp that will be generated by repair; if this parameter is missing, only check is performed\n" +
                REMOVE_DEVICES_TRASH + "  used for removing devices from trash\n" +
                REMOVE_DEVICES_UNDO + "   used for removing devices from undo map\n" +
                "\nUsage:\n" +
                "\n1) Check only\n" +
                "start.bat " + NO_GUI + " " + IHP + " absolute_path_to_ihp_file\n" +
                "\n2) Check and fix\n" +
                "start.bat " + NO_GUI + " " + IHP + " absolute_path_to_ihp_file " + RESULT_IHP + " absolute_path_to_fixed_ihp_file [" + REMOVE_DEVICES_TRASH + "] [" + REMOVE_DEVICES_UNDO + "]\n");
    }

    /**
     * Lists the file part of every URL known to the system class loader, one per line.
     */
    private static void printClasspath() {
        System.out.println("Classpath: ");
        ClassLoader cl = ClassLoader.getSystemClassLoader();
        URL[] urls = ((URLClassLoader) cl).getURLs();
        for (URL url : urls) {
            System.out.println(url.getFile());
        }
    }

    /**
     * Builds an argument array in console check-and-fix form, shaped as parseArguments expects.
     */
    private static String[] customSetup() {
        return new String[]{NO_GUI, IHP, "D:\\temp\\temp\\broken.ihp", RESULT_IHP, "D:\\temp\\temp\\broken_fixed.ihp"};
    }
}
