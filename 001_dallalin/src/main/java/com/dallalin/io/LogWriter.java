/*
 * Prints each object on its own line to a wrapped writer, flushing after every println.
 */
package com.dallalin.io;

import java.io.PrintWriter;
import java.io.Writer;

public class LogWriter {
    private PrintWriter pw;

    public LogWriter(Writer w) {
        pw = new PrintWriter(w, true);
    }

    public void println(Object o) {
        pw.println(o);
    }
}
