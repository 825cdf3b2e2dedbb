package com.renvaza.common.components.beans;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * A horizontal separator line with a title on its left.
 */
public class BeanSeparator extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JLabel label = new JLabel();

    public BeanSeparator() {
        super(new BorderLayout());
        label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
        add(label, BorderLayout.WEST);
        add(new JSeparator(SwingConstants.HORIZONTAL), BorderLayout.CENTER);
    }

    public void setText(final String text) {
        label.setText(text);
    }
}
