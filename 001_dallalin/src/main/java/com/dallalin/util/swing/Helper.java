package com.dallalin.util.swing;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Small Swing helpers shared by the wizards.
 */
public class Helper {

    /**
     * Loads an image resource named relative to the given class's package, e.g. "icons/at.gif"
     * next to that class. The result is an ImageIcon, so callers may cast it to take the image.
     */
    public static Icon makeIcon(Class c, String name) {
        return new ImageIcon(c.getResource(name));
    }

    /**
     * Shows the exception's text in a modal error dialog with the given title.
     */
    public static void showErrorDialog(String title, Exception e) {
        JOptionPane.showMessageDialog(null, e.toString(), title, JOptionPane.ERROR_MESSAGE);
    }
}
