package com.renvaza.apps.dbconvert;

import com.renvaza.tool.dbcheck.DbConverter;

import java.util.Arrays;

/**
 * Entry point that echoes the raw arguments and then hands them unchanged to DbConverter, which
 * reads VERSION from this class.
 */
public class DbConverterApp {
	public static final String VERSION			= "01.0.0";
	
	public static void main(String[] args) {
		printParameters(args);
		DbConverter.main(args);
	}
	
	private static void printParameters(String[] args) {
		System.out.println("Run parameters: ");
		System.out.println(Arrays.deepToString(args));
		System.out.println(" ");
	}
}
