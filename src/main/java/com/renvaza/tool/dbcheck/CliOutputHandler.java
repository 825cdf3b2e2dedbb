package com.renvaza.tool.dbcheck;

import java.io.PrintStream;

/**
 * Implements output of operations, when operations are called from the CLI.
 * Output goes to given PrintStream. CLI doesn't show percentage of the
 * operation progress.
 *
 */
public class CliOutputHandler implements DbOperationOutputHandler {

    PrintStream printStream;

    public CliOutputHandler(PrintStream printStream) {
        this.printStream = printStream;
    }

    /**
     * Progress is ignored on the CLI, so status keys passed here, including error keys with their
     * exceptions, never reach the stream; only printInfo writes output.
     */
    @Override
    public void setProgress(String oper, int percent, Throwable throwable) {
    }

    @Override
    public void printInfo(String info) {
        printStream.println(info);
    }

    @Override
    public void setFixedIhpFilePath(String path) {
        // do nothing
    }

    @Override
    public void showGuiInfo(String info) {
        // do nothing
    }
}
