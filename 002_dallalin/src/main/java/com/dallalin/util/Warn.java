package com.dallalin.util;

import java.io.PrintWriter;

/**
 * Obdoba Critical, urcena pro varovna hlaseni.
 **/
public class Warn extends PrintWriter {
    public Warn() { super(System.err, true); } // System.err
    
    /**
     * Shared auto-flushing writer on System.err for warning messages.
     */
    public static Warn out = new Warn();
}
