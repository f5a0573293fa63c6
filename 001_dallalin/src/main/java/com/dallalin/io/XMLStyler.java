/*
 * Declares an indented XML writer in which ib opens a tag, ob closes the most recently opened one,
 * and pp prints single tags or lines.
 */
package com.dallalin.io;

public interface XMLStyler {
    public abstract void ib(XMLTag tag);

    public abstract void pp(XMLTag tag);

    public abstract void pp(String s);

    public abstract void pp();

    public abstract void ob();
    
    public abstract void flush();
    
    public abstract void close();

    public abstract void comment(String s);

}
