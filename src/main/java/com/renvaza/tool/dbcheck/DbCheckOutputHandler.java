/*
 * Extends the operation output handler with progress reports that carry a throwable, info messages
 * and a file-path setter.
 */
package com.renvaza.tool.dbcheck;

public interface DbCheckOutputHandler extends DbOperationOutputHandler {

    void setProgress(String progressMsg, int progress, Throwable ex);

    void printInfo(String info);

    void showGuiInfo(String info);

    void setFixedIhpFilePath(String filePath);
}
