package com.dallalin.ejb.tools;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;
import java.util.jar.Attributes;

/**
 * The manifest of a JAR, read from its bytes
 */
public class Manifest {

    /**
     * One header per named section
     */
    private Vector entries = new Vector();

    public Manifest(byte[] data) throws IOException {
        java.util.jar.Manifest manifest = new java.util.jar.Manifest(new ByteArrayInputStream(data));
        for( Map.Entry<String, Attributes> section : manifest.getEntries().entrySet() )
            entries.addElement(new MessageHeader(section.getKey(), section.getValue()));
    }

    /**
     * The named sections, as MessageHeader
     */
    public Enumeration entries() {
        return entries.elements();
    }
}
