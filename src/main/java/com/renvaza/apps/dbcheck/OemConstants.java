/*
 * Loads branding and product settings from classpath property resources into one lazily created
 * shared instance and hands them out by enum key. Loading happens once in the constructor, so
 * overwritePropertyFilesPaths can change the resource list only until instance() first builds the
 * object. clearStateForTesting restores the default list and drops the instance, so the next
 * instance() loads again.
 */
package com.renvaza.apps.dbcheck;

import com.renvaza.common.utils.PropertyFileHelper;

import java.util.Properties;

public class OemConstants {
	
	private static final String[] DEFAULT_PROPERTY_FILE_PATHS	= {
		"/com/renvaza/apps/dbcheck/data/oem/oembuild.properties",
		"/com/renvaza/apps/dbcheck/data/oem/oemconstants.properties"
	};

	private static OemConstants instance;
	private static final Object syncObject = new Object();

    /**
     * Each constant carries the property key it is looked up under in the loaded resources.
     */
    public enum Value {
        VENDOR("OEM_VENDOR_NAME_SHORT"),
        VENDOR_DISPLAY("OEM_VENDOR_NAME_DISPLAY"),
        
        PRODUCT_NAME("OEM_IHV_PRODUCT_NAME_LONG_COMPACT"),
        PRODUCT_NAME_DISPLAY("OEM_IHV_PRODUCT_NAME_DISPLAY"),
        WEB_URL("OEM_IHV_PRODUCT_WEB_GENERAL_URL"),

        DATABASE_SUFFIX("OEM_IHV_DATABASE_SUFFIX"),
        ICON_PATH("OEM_ICON_PATH"),
        
        CHECK_APP("OEM_DBCHECK");

        private final String key;

        Value(String key) {
            this.key = key;
        }
    }

    private final Properties props;
    
    /**
     * Read once by loadProps during construction, so a later change cannot affect an existing
     * instance.
     */
    private static String[] propsFilesPaths = DEFAULT_PROPERTY_FILE_PATHS;
    
    private OemConstants() {
        this.props = new Properties();
        loadProps();
    }

    private void loadProps() {
        // Every path is read into the same Properties object, in array order.
        for (String path : propsFilesPaths) {
            PropertyFileHelper.loadResourceProperties(this.props, path);
        }
    }

    /**
     * Overwrite the property files paths, so that the OemConstants do not load
     * the default constants files. Only possible before the instance was created.
     */
    public static void overwritePropertyFilesPaths(String[] newPropsFilesPaths) {
    	synchronized (syncObject) {
    		if (instance != null) {
    			throw new IllegalStateException("Property Files Paths could be overwriten anymore after OemConstants instance was created");
    		}
    		
    		OemConstants.propsFilesPaths	= newPropsFilesPaths;
		}
    }
    
    public static OemConstants instance() {
    	// Checked without the lock for the common case, then again inside it so two racing first
    	// callers build only one instance.
    	if (instance == null) {
    		synchronized (syncObject) {
    			if (instance == null) {
    				instance = new OemConstants();
    			}
    		}
    	}
    	
    	return instance;
    }

    public String getConstant(Value value) {
        // A key absent from every loaded resource yields an empty string, never null.
        return this.props.getProperty(value.key, "");
    }

    public boolean isInit() {
        // False when no resource supplied any entry.
        return !this.props.isEmpty();
    }

    public void displayAllOemConstants() {
        for (Value val : Value.values()) {
            System.out.println(val + ": " + OemConstants.instance().getConstant(val));
        }
    }

    /**
     * Resets the default property files paths and drops the instance,
     * so that state does not leak between unit tests.
     */
	static void clearStateForTesting() {
		propsFilesPaths	= DEFAULT_PROPERTY_FILE_PATHS;
		instance		= null;
	}
    
}
