package com.renvaza.tool.dbcheck;

import java.util.Arrays;
import java.util.List;

public class OemInfo {
	private final static String VENDOR_RENVAZA = "Renvaza";
	private final static String VENDOR_ABB = "ABB";
	private final static String VENDOR_SCHNEIDER = "Schneider Electric";

	/**
	 * Vendor, key, database name and extension arrays are parallel: index i in each refers to the
	 * same vendor.
	 */
	private final static String[] oemVendorNameList = {
		VENDOR_RENVAZA,
		VENDOR_ABB,
		VENDOR_SCHNEIDER,                
	};

	// one key per entry of oemVendorNameList, same order
	private final static String[] oemPasswordEncryptionKeyList = {
		"<PASSWORD_ENCRYPTION_KEY_1>",
		"<PASSWORD_ENCRYPTION_KEY_2>",
		"<PASSWORD_ENCRYPTION_KEY_3>",
	};

	private final static String[] oemDbNameList = {
		"ihivision",
		"afsview",
		"connexiumnetmgr",
	};
	
	private final static String[] oemProjectFileExtensionList = {
		"ihp",
		"afv",
		"cxn",
	};

	/**
	 * The first vendor in the list is the default.
	 */
	public static String getDefaultVendor() {
		return oemVendorNameList[0];
	}

	/**
	 * Throws NullPointerException for a null vendorName.
	 */
	public static boolean isKnownVendorName(String vendorName) {
		for (String vendor : oemVendorNameList)
			if (vendorName.equals(vendor))
				return true;
		return false;
	}

	/**
	 * Returns null for a vendor not in the list.
	 */
	public static String getPasswordEncryptionKey(String vendorName) {
		for (int i=0; i<oemVendorNameList.length; ++i)
			if (vendorName.equals(oemVendorNameList[i]))
				return oemPasswordEncryptionKeyList[i];
		return null;
	}

	/**
	 * Returns the internal array itself, so changes by callers affect all later lookups.
	 */
	public static String[] getDbNameList() {
		return oemDbNameList;
	}
	
	public static List<String> getProjectFileExtensionList(){
		// Arrays.asList returns a fixed-size view backed by the array; add or remove throws.
		return Arrays.asList(oemProjectFileExtensionList);
	}
	
	/**
	 * Joins with ", ", e.g. "ihp, afv, cxn".
	 */
	public static String getProjectFileExtensionListAsString() {
		String ret = "";
		for (String dbName : oemProjectFileExtensionList) {
			if (!ret.isEmpty())
				ret += ", ";
			ret += dbName;
		}
		return ret;
	}
	
	public static String getDbNameListAsString() {
		String ret = "";
		for (String dbName : oemDbNameList) {
			if (!ret.isEmpty())
				ret += ", ";
			ret += dbName;
		}
		return ret;
	}

	/**
	 * Returns "Unknown" for an unlisted vendor or dbVersion; a null vendor throws
	 * NullPointerException.
	 */
	public static String getProgramVersionInfo(String vendor, int dbVersion) {
		switch (vendor) {
		case VENDOR_RENVAZA:
			switch (dbVersion) {
			case 42002: return "04.2.00/01";
			case 43001: return "04.3.00";
			case 44003: return "04.4.00/01/02/03";
			case 50003: return "05.0.00/01";
			case 51001: return "05.1.00/01/02/03";
			case 60000: return "06.0.00/01";
			case 60001: return "06.0.02/03/04/05/06/07/08/09/10";
			case 70002: return "07.0.00/01";
			case 70003: return "07.0.02/03/04/05/06";
			case 71001: return "07.1.00";
			case 71002: return "07.1.01/02/03/04";
			case 80000: return "08.0.00/01/02";
			case 81000: return "08.1.00/01/02";
			}
			break;
		case VENDOR_ABB:
			switch (dbVersion) {
			case 42002: return "04.2.00/01";
			case 43001: return "04.3.00";
			case 44003: return "04.4.00/01/02/03";
			case 50003: return "05.0.00/01";
			case 51001: return "05.1.00";
			case 60000: return "06.0.01";
			case 60001: return "06.0.05/06/07/09/10";
			case 81000: return "08.1.01";
			}
			break;
		case VENDOR_SCHNEIDER:
			switch (dbVersion) {
			case 44003: return "1.0.00/01";
			case 50003: return "1.1.00/01";
			case 51001: return "1.2.00";
			case 60000: return "2.0.01";
			case 60001: return "2.0.10";
			}
			break;
		}
		return "Unknown";
	}
	
	public static boolean isHirschamannVendor(String type) {
		return type.equals(VENDOR_RENVAZA);
	}
	
	public static boolean isSchneiderVendor(String type) {
		return type.equals(VENDOR_SCHNEIDER);
	}
	
	public static boolean isAbbVendor(String type) {
		return type.equals(VENDOR_ABB);
	}
	
	/**
	 * Mirrors the extension and vendor array order; any other extension throws
	 * IllegalArgumentException.
	 */
	public static String getVendorBasedOnExtension(String extesion) {
		switch (extesion) {
		case "ihp":
			return VENDOR_RENVAZA;
		case "afv":
			return VENDOR_ABB;
		case "cxn":
			return VENDOR_SCHNEIDER;
		}
		throw new IllegalArgumentException(" invalid extension provided: " + extesion);
	}

}
