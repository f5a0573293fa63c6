/*
 * Writes indented Java-style source text through a wrapped PrintWriter, with one depth counter
 * that every line-printing method uses to repeat the tab string. Block openers such as ifb,
 * whileb, tryb and ib print a header ending in "{" and then raise the depth. Continuation forms
 * such as elseb, catchb and ob(String) first lower the depth so the "}" lines up with its opener,
 * then raise it again for the new body. Callers must pair each opener with an ob or o call. The
 * class also extends Writer, so raw characters passed to write go out with no indentation.
 */
package com.dallalin.io;

import com.dallalin.util.BlowsChunksException;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

public class DefaultSourceCodeStyler extends Writer implements SourceCodeStyler {
    /**
     * Current nesting depth; pp and pp0 print the tab string this many times before the text.
     */
    private int tabs;
    /**
     * Indent unit: two spaces unless the second constructor replaces it.
     */
    private String tab;
    private PrintWriter writer;

    public DefaultSourceCodeStyler(Writer writer) {
        this.writer = new PrintWriter(writer);
        tab = "  ";
    }

    /**
     * Indents with the given string instead of two spaces.
     */
    public DefaultSourceCodeStyler(Writer writer, String tab) {
        // Chains to the one-argument constructor so the writer is wrapped first; the two-space
        // default is then overwritten.
        this(writer);
        this.tab = tab;
    }

    public void write(char[] b, int off, int len) throws IOException {
        writer.write(b, off, len);
    }

    public void close() {
        writer.close();
    }

    public void flush() {
        writer.flush();
    }

    public void ifb(String expr) {
        // The header is printed at the current depth and its body goes one level deeper; at depth
        // 1, ifb("x") prints "  if (x) {".
        pp("if (" + expr + ") {");
        i();
    }

    public void whileb(String expr) {
        pp("while (" + expr + ") {");
        i();
    }

    public void elseb() {
        // Lowers the depth first so "} else {" aligns with the if header, then raises it again for
        // the else body.
        op("} else {");
        i();
    }

    public void tryb() {
        ib("try");
    }

    public void syncb(String obj) {
        ib("synchronized(" + obj + ")");
    }

    public void syncb() {
        ib("synchronized");
    }

    public void catchb(String expr) {
        op("} catch (" + expr + ") {");
        i();
    }

    public void decl(String t, String n) {
        stmt(t + " " + n);
    }

    public void decl(String t, String n, String v) {
        // No spaces are put around "=", so decl("int", "n", "0") prints "int n=0;".
        stmt(t + " " + n + "=" + v);
    }

    public void isNotNull(String v) {
        stmt("com.dallalin.util.Assert.isNotNull(" + v + ")");
        throw new BlowsChunksException();
    }
    
    public void assert_(String v) {
        stmt("com.dallalin.util.Assert.assert(" + v + ")");
        throw new BlowsChunksException();
    }

    public void assign(String v1, String v2) {
        stmt(v1 + "=" + v2);
    }

    public void assign(String v1, String v2, String v3) {
        stmt(v1 + "=" + v2 + "=" + v3);
    }

    /**
        Block-begin.
     **/
    public void ib(String m) {
        // pp0 indents without a newline and pn ends the line without indenting, so the header and
        // " {" share one line.
        pp0(m);
        pn(" {");
        i();
    }

    /**
        Block-begin.
     **/
    public void ib() {
        pp(" {");
        i();
    }

    /**
        Block-end.
     **/
    public void ob(String m) {
        op("} " + m + " {");
        i();
    }

    /**
        Block-end.
     **/
    public void ob() {
        op("}");
    }

    public void obp() {
        op("}");
        // Closes the block and then prints an empty line after it.
        pp();
    }

    public void stmt(String m) {
        pp(m + ";");
    }

    public void o() {
        // Nothing clamps the depth; if it goes negative, pp prints no indentation because its loop
        // does not run.
        tabs--;
    }

    public void i() {
        tabs++;
    }

    public void ip(String m) {
        i();
        pp(m);
    }

    public void ip() {
        i();
        pp();
    }

    public void pi(String m) {
        pp(m);
        i();
    }

    public void pi() {
        pp();
        i();
    }

    public void op(String m) {
        o();
        pp(m);
    }

    public void op() {
        o();
        pp();
    }

    public void pp() {
        writer.print("\n");
    }

    /**
     * Each line is the indentation, then the text, then "\n".
     */
    public void pp(String s) {
        for (int j = 0; j < tabs; j++)
            writer.print(tab);
        writer.print(s);
        writer.print("\n");
    }

    /**
        Print w/tabs, no newline.
     **/
    public void pp0(String s) {
        for (int j = 0; j < tabs; j++)
            writer.print(tab);
        writer.print(s);
    }

    /**
        Print w/o tabs, w newline.
     **/
    public void pn(String s) {
        writer.print(s);
        writer.print("\n");
    }

    /**
        Print w/o tabs, no newline.
     **/
    public void pn0(String s) {
        writer.print(s);
    }
}
