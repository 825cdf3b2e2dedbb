package com.renvaza.common.utils.translation.corba;

import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Local translator: looks texts up in property bundles read from the class path. No remote
 * (CORBA) translation service is used.
 */
public class RemoteTranslatorImpl {

    private final List<ResourceBundle> bundles = new ArrayList<>();

    /**
     * Adds the bundle with the given base name, e.g. "a/b/DbChecker" for a/b/DbChecker.properties
     * (or the file of the default locale). A missing bundle is reported and skipped.
     */
    public void addPropertyFile(final String baseName) {
        try {
            bundles.add(ResourceBundle.getBundle(baseName.replace('/', '.')));
        } catch (MissingResourceException ex) {
            System.err.println("Translation file not found: " + baseName);
        }
    }

    /**
     * Returns the text for the key from the first bundle that holds it, or null.
     */
    public String getText(final String key) {
        for (final ResourceBundle bundle : bundles) {
            if (bundle.containsKey(key)) {
                return bundle.getString(key);
            }
        }
        return null;
    }
}
