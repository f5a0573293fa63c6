package com.dallalin.io;

/**
 * One name="value" pair of an XMLTag.
 */
public class XMLAttribute {
    public String name;
    public String value;
    public XMLAttribute(String n, String v) {
        name = n;
        value = v;
    }
}
