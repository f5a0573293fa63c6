package com.dallalin.ejb.tools;

import java.util.jar.Attributes;

/**
 * The headers of one named manifest section
 */
public class MessageHeader {

    private String name;

    private Attributes attributes;

    public MessageHeader(String name, Attributes attributes) {
        this.name = name;
        this.attributes = attributes;
    }

    /**
     * The value of a header, any case, or null; "Name" is the section's name
     */
    public String findValue(String key) {
        if( key.equalsIgnoreCase("Name") ) return name;
        return attributes.getValue(key);
    }
}
