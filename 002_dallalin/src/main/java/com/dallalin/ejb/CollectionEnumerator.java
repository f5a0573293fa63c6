/*
 * Adapts a Vector to the legacy Enumeration interface by walking it front to back with its own
 * cursor, and keeps that cursor when serialized.
 */
package com.dallalin.ejb;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

public class CollectionEnumerator implements Enumeration, Serializable {

    private Vector v;
    public CollectionEnumerator(Vector v) {
        this.v = v;
    }

    /**
     * Index of the next element to return; it only moves forward, so an enumerator cannot be
     * rewound and reads the live Vector, not a snapshot.
     */
    private int count = 0;

    public boolean hasMoreElements() {
        if (count >= v.size()) return false;
        return true;
    }

    public Object nextElement() {
        if (count < v.size()) return v.elementAt(count++);
        throw new NoSuchElementException("CollectionEnumerator");
    }
}
