package com.dallalin.util;

import java.io.PrintWriter;

/**
 * Pouzijte na chybova hlaseni, ktera by nemela nastat.
 **/
public class Critical extends PrintWriter {
    public Critical() { super(System.err, true); } // System.err
    
    /**
     * Shared auto-flushing writer on System.err for errors that should never happen.
     */
    public static Critical out = new Critical();
}
