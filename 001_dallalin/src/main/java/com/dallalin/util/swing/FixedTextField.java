package com.dallalin.util.swing;

import java.awt.Dimension;

import javax.swing.JTextField;

/**
 * A text field that keeps its preferred size, so a box layout does not stretch it.
 */
public class FixedTextField extends JTextField {

    public FixedTextField(String text, int columns) {
        super(text, columns);
    }

    public Dimension getMaximumSize() {
        return getPreferredSize();
    }
}
