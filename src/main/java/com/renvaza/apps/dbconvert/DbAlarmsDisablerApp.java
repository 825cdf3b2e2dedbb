/*
 * Prints the run arguments, then passes them unchanged to DbAlarmsDisabler.main, which ends the
 * process with its result code.
 */
package com.renvaza.apps.dbconvert;

import com.renvaza.tool.dbcheck.DbAlarmsDisabler;

import java.util.Arrays;

public class DbAlarmsDisablerApp {
	public static final String VERSION			= "01.0.0";
	
	public static void main(String[] args) {
		printParameters(args);
		DbAlarmsDisabler.main(args);
	}
	
	private static void printParameters(String[] args) {
		System.out.println("Run parameters: ");
		// deepToString lists the elements, such as [-projectfile, a.ihp], rather than the array
		// reference.
		System.out.println(Arrays.deepToString(args));
		System.out.println(" ");
	}

	@SuppressWarnings("unused")
	private static String[] customSetup() {
		return new String[] {"-projectfile", "D:\\volatile\\alarms.ihp",
													"-resultfile", "D:\\volatile\\final_alarms.ihp"};
	}
}
