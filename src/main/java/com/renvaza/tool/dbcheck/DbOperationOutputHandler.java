/*
 * Callback contract for reporting progress, console info, GUI messages and the fixed project file
 * path.
 */
package com.renvaza.tool.dbcheck;

public interface DbOperationOutputHandler {
	
	public void setProgress(String text, int percentage, Throwable t);
	
	public void printInfo(String info);
	
	public void showGuiInfo(String guiInfo);
	
	public void setFixedIhpFilePath(String filePath);
	
}
