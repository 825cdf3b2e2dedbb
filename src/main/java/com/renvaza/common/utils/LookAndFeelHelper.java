package com.renvaza.common.utils;

import javax.swing.UIManager;

/**
 * Sets the look and feel of the platform for the Swing windows.
 */
public final class LookAndFeelHelper {

    private LookAndFeelHelper() {
    }

    /**
     * A look and feel that cannot be set leaves the current one in place.
     */
    public static void setLookAndFeel() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ex) {
            System.err.println("Look and feel not set: " + ex);
        }
    }
}
