package com.renvaza.common.utils.translation;

import com.renvaza.common.utils.translation.corba.RemoteTranslatorImpl;

import java.awt.Component;
import java.awt.Container;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

/**
 * Translates keys into texts of the installed translator. Without a translator, or for a text that
 * is no key, the text comes back as it is.
 */
public final class Translator {

    private static final Translator INSTANCE = new Translator();

    private static final Pattern TOKEN = Pattern.compile("\\$\\{([^}]+)\\}");

    private volatile RemoteTranslatorImpl localTranslator;

    private Translator() {
    }

    public static Translator instance() {
        return INSTANCE;
    }

    public void setLocalTranslator(final RemoteTranslatorImpl localTranslator) {
        this.localTranslator = localTranslator;
    }

    /**
     * A key gives its text. In any other text each "${KEY}" token is replaced by the text of KEY,
     * so "  -${VENDOR}: ABB" gives "  -Vendor: ABB"; an unknown token stays as it is.
     */
    public String getTranslation(final String text) {
        final String translation = lookUp(text);
        if (translation != null) {
            return translation;
        }
        final Matcher matcher = TOKEN.matcher(text);
        final StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            final String tokenText = lookUp(matcher.group(1));
            matcher.appendReplacement(result, Matcher.quoteReplacement(tokenText != null ? tokenText : matcher.group()));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    /**
     * Translates the texts of the labels and buttons (check boxes included) in the component and
     * in all components inside it.
     */
    public void localizeComponent(final Component component) {
        if (component instanceof JLabel) {
            final JLabel label = (JLabel) component;
            label.setText(getTranslation(label.getText()));
        } else if (component instanceof AbstractButton) {
            final AbstractButton button = (AbstractButton) component;
            button.setText(getTranslation(button.getText()));
        }
        if (component instanceof Container) {
            for (final Component child : ((Container) component).getComponents()) {
                localizeComponent(child);
            }
        }
    }

    private String lookUp(final String key) {
        final RemoteTranslatorImpl translator = localTranslator;
        return (translator == null || key == null) ? null : translator.getText(key);
    }
}
