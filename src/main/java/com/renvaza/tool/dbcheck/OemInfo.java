/*
 * Holds fixed settings for three vendors in parallel arrays that share one index, so index 0 ties
 * Renvaza to "ihivision" and "ihp". Name lookups scan the name array and reuse the matching index
 * in another array. getVendorBasedOnExtension and getProgramVersionInfo map values through switch
 * statements on the vendor constants instead. Every lookup that takes an argument calls equals on
 * it or switches on it, so a null argument throws NullPointerException.
 */
package com.renvaza.tool.dbcheck;

import java.util.Arrays;
import java.util.List;

public class OemInfo
{

    private final static String VENDOR_RENVAZA = "Renvaza";
    private final static String VENDOR_ABB        = "ABB";
    private final static String VENDOR_SCHNEIDER  = "Schneider Electric";

    // We have only three vendors
    private final static String oemVendorNameList[]         = { VENDOR_RENVAZA,  VENDOR_ABB,           VENDOR_SCHNEIDER };
    /**
     * Position i of this array and the two below belongs to the vendor at position i of
     * oemVendorNameList, and getPasswordEncryptionKey relies on that, so entries must be added or
     * reordered in all four arrays together.
     */
    private final static String oemPasswordEncryptionKeyList[] = {"PASSWORD_KEY_1",     "PASSWORD_KEY_2",    "PASSWORD_KEY_3"};
    private final static String oemDbNameList[]                = { "ihivision",         "afsview",           "connexiumnetmgr"};
    private final static String oemProjectFileExtensionList[]   = {"ihp",               "afv",               "cxn"           };

    public static String getDefaultVendor()
    {
        // The first entry of the name list is VENDOR_RENVAZA, so reordering oemVendorNameList
        // changes the default.
        return oemVendorNameList[0];
    }

    /**
     * Matching is exact and case-sensitive, so "abb" returns false because only "ABB" is listed.
     */
    public static boolean isKnownVendorName(String vendorName)
    {
        for (String vendor: oemVendorNameList)
        {
            if (vendorName.equals(vendor))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the index of vendorName in oemVendorNameList and returns the key at that index, so
     * "ABB" at index 1 gives the second key. An unknown name returns null, and callers must check
     * for it.
     */
    public static String getPasswordEncryptionKey(String vendorName)
    {
        for (int i=0; i < oemVendorNameList.length; i++)
        {
            if (vendorName.equals(oemVendorNameList[i]))
            {
                return oemPasswordEncryptionKeyList[i];
            }
        }
        return null;
    }

    public static String[] getDbNameList()
    {
        // Returns the class's own array rather than a copy, so a write by a caller changes what
        // later callers see.
        return oemDbNameList;
    }

    public static List<String> getProjectFileExtensionList()
    {
        // Arrays.asList gives a fixed-size list backed by the extension array, and add or remove
        // on it throw UnsupportedOperationException.
        return Arrays.asList(oemProjectFileExtensionList);
    }

    /**
     * Puts ", " before every entry except the first, detected by ret still being empty, giving
     * "ihp, afv, cxn".
     */
    public static String getProjectFileExtensionListAsString()
    {
        String ret = "";
        for (String extension: oemProjectFileExtensionList)
        {
            if (!ret.isEmpty())
            {
                ret += ", ";
            }
            ret += extension;
        }
        return ret;
    }

    /**
     * Joins the same way as the extension string, giving "ihivision, afsview, connexiumnetmgr".
     */
    public static String getDbNameListAsString()
    {
        String ret = "";
        for (String dbName: oemDbNameList)
        {
            if (!ret.isEmpty())
            {
                ret += ", ";
            }
            ret += dbName;
        }
        return ret;
    }

    /**
     * Maps a stored database version number to a release label for the given vendor. The same
     * number can give different labels per vendor, e.g. 51001 differs for Renvaza and ABB.
     * Unlisted numbers and unknown vendors give "Unknown", and a null vendor throws
     * NullPointerException in the string switch.
     */
    public static String getProgramVersionInfo(String vendor, int dbVersion)
    {
        switch(vendor)
        {
            case VENDOR_RENVAZA:
                switch (dbVersion)
                {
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
                    case 81000: return "08.1.00/01/02/03";
                    case 81001: return "08.1.04";
                    case 82000: return "08.2.00";
                    case 82001: return "08.2.01";
                    case 83000: return "08.3.00/01";
                    case 83001: return "08.3.02/03";
                    case 84000: return "08.4.00/08.5.00";
                    case 86000: return "08.6.00";
                    default: return "Unknown";
                }
                
            // Each inner switch returns on every path, default included, so control never falls
            // through from one vendor case into the next.
            case VENDOR_ABB:
                switch (dbVersion)
                {
                    case 42002: return "04.2.00/01";
                    case 43001: return "04.3.00";
                    case 44003: return "04.4.00/01/02/03";
                    case 50003: return "05.0.00/01";
                    case 51001: return "05.1.00";
                    case 60000: return "06.0.01";
                    case 60001: return "06.0.05/06/07/09/10";
                    case 81000: return "08.1.01";
                    default: return "Unknown";
                }

            case VENDOR_SCHNEIDER:
                switch (dbVersion)
                {
                    case 44003: return "1.0.00/01";
                    case 50003: return "1.1.00/01";
                    case 51001: return "1.2.00";
                    case 60000: return "2.0.01";
                    case 60001: return "2.0.10";
                    default: return "Unknown";
                }
        }
        return "Unknown";
    }

    public static boolean isHirschamannVendor(String type)
    {
        return type.equals(VENDOR_RENVAZA);
    }

    public static boolean isSchneiderVendor(String type)
    {
        return type.equals(VENDOR_SCHNEIDER);
    }

    public static boolean isAbbVendor(String type)
    {
        return type.equals(VENDOR_ABB);
    }

    /**
     * Repeats oemProjectFileExtensionList as literals, so a new extension must be added in both
     * places; matching is case-sensitive, so "IHP" throws IllegalArgumentException.
     */
    public static String getVendorBasedOnExtension(String extension)
    {
        switch(extension)
        {
            case "ihp":
                return VENDOR_RENVAZA;
            case "afv":
                return VENDOR_ABB;
            case "cxn":
                return VENDOR_SCHNEIDER;
            default :
                throw new IllegalArgumentException(" invalid extension provided: " + extension);
        }
    }

}
