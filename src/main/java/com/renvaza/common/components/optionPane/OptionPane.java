package com.renvaza.common.components.optionPane;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Message dialogs that may be opened from any thread; the dialog is shown on the event dispatch
 * thread and the call returns when it is closed.
 */
public final class OptionPane {

    private OptionPane() {
    }

    /**
     * Same parameters as JOptionPane.showMessageDialog.
     */
    public static void showMessageDialog(final Component parent, final Object message, final String title, final int messageType) {
        final Runnable show = () -> JOptionPane.showMessageDialog(parent, message, title, messageType);
        if (SwingUtilities.isEventDispatchThread()) {
            show.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(show);
        } catch (InterruptedException | InvocationTargetException ex) {
            System.err.println("Message not shown: " + message);
        }
    }
}
