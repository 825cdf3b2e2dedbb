/*
 * Mutable settings shared between startup handling and the conversion run.
 */
package com.renvaza.tool.dbcheck;

class StartContext {
	public String workDirPath;
	public String resultFileVendor;
	public String version;
}
