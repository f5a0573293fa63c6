/*
 * Holds an element name and its attributes in the order they were added; adding the same name
 * twice keeps both entries. getAttributes builds a new array on every call, so changing that array
 * leaves the tag's own list unchanged.
 */
package com.dallalin.io;

import java.util.Vector;

public class XMLTag {
    private String name;
    private Vector atts = new Vector();
    public XMLTag(String n) {
        name = n;
    }

    public void addAttribute(String n, String v) {
        atts.addElement(new XMLAttribute(n, v));
    }

    public String getName() {
        return name;
    }

    public XMLAttribute[] getAttributes() {
        XMLAttribute[] a = new XMLAttribute[atts.size()];
        for (int j = 0; j < atts.size(); j++)
            a[j] = (XMLAttribute) atts.elementAt(j);
        return a;
    }
}
