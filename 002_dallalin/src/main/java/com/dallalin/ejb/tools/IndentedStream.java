package com.dallalin.ejb.tools;

import com.dallalin.io.DefaultSourceCodeStyler;

import java.io.Writer;

/**
 * The source writer of Generator and the provider wizard's code generator: the same writer as
 * DefaultSourceCodeStyler, under the name these callers use.
 */
public class IndentedStream extends DefaultSourceCodeStyler {

    public IndentedStream(Writer writer) {
        super(writer);
    }

    public IndentedStream(Writer writer, String tab) {
        super(writer, tab);
    }
}
