package com.renvaza.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads property files from the class path.
 */
public final class PropertyFileHelper {

    private PropertyFileHelper() {
    }

    /**
     * Adds the properties of the class path resource (an absolute path such as "/a/b.properties")
     * to props. A missing or unreadable resource adds nothing and returns false.
     */
    public static boolean loadResourceProperties(final Properties props, final String resourcePath) {
        final InputStream in = PropertyFileHelper.class.getResourceAsStream(resourcePath);
        if (in == null) {
            return false;
        }
        try {
            props.load(in);
            return true;
        } catch (IOException ex) {
            System.err.println("Properties not loaded from " + resourcePath + ": " + ex);
            return false;
        } finally {
            try {
                in.close();
            } catch (IOException ex) {
                // nothing left to do
            }
        }
    }
}
