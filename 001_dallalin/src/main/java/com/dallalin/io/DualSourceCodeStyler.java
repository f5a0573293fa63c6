/*
 * Forwards every SourceCodeStyler call to two stylers in turn, first and then second, so one
 * sequence of calls writes the same source to two outputs. Each target keeps its own indentation
 * depth, so the two outputs stay aligned only if both start at the same depth. Most methods call
 * the same-named method on each target. syncb, isNotNull and assert_ instead build the text here
 * and pass it to ib or stmt. Because the targets are called one after the other, an exception
 * thrown by first ends the call before second receives it.
 */
package com.dallalin.io;

public class DualSourceCodeStyler implements SourceCodeStyler {
    /**
     * Both targets are used in every method, so both must be non-null.
     */
    SourceCodeStyler first;
    SourceCodeStyler second;

    public DualSourceCodeStyler(SourceCodeStyler first,
                        SourceCodeStyler second) {
        this.first = first;
        this.second = second;
    }

    public void ifb(String expr) {
        first.ifb(expr);
        second.ifb(expr);
    }

    public void whileb(String expr) {
        first.whileb(expr);
        second.whileb(expr);
    }

    public void elseb() {
        first.elseb();
        second.elseb();
    }

    public void tryb() {
        first.tryb();
        second.tryb();
    }

    public void syncb(String obj) {
        // Builds the header here and calls ib on each target, so the targets' own syncb methods
        // are never called. With DefaultSourceCodeStyler targets the output is the same, since its
        // syncb also passes this text to ib.
        first.ib("synchronized(" + obj + ")");
        second.ib("synchronized(" + obj + ")");
    }

    public void syncb() {
        first.ib("synchronized");
        second.ib("synchronized");
    }

    public void catchb(String expr) {
        first.catchb(expr);
        second.catchb(expr);
    }

    public void decl(String t, String n) {
        first.decl(t, n);
        second.decl(t, n);
    }

    public void decl(String t, String n, String v) {
        first.decl(t, n, v);
        second.decl(t, n, v);
    }

    public void isNotNull(String v) {
        // Emits the check as a plain statement through each target's stmt, so it prints as one
        // line ending in ";".
        first.stmt("com.dallalin.util.Assert.isNotNull(" + v + ")");
        second.stmt("com.dallalin.util.Assert.isNotNull(" + v + ")");
    }

    public void assert_(String v) {
        // Same pattern as isNotNull: only the statement text reaches the targets, and their
        // assert_ methods are not called.
        first.stmt("com.dallalin.util.Assert.assert(" + v + ")");
        second.stmt("com.dallalin.util.Assert.assert(" + v + ")");
    }

    public void assign(String v1, String v2) {
        first.assign(v1, v2);
        second.assign(v1, v2);
    }

    public void assign(String v1, String v2, String v3) {
        first.assign(v1, v2, v3);
        second.assign(v1, v2, v3);
    }

    /**
        Block-begin.
     **/
    public void ib(String m) {
        first.ib(m);
        second.ib(m);
    }

    /**
        Block-begin.
     **/
    public void ib() {
        first.ib();
        second.ib();
    }

    /**
        Block-end.
     **/
    public void ob(String m) {
        first.ob(m);
        second.ob(m);
    }

    /**
        Block-end.
     **/
    public void ob() {
        first.ob();
        second.ob();
    }

    public void obp() {
        first.obp();
        second.obp();
    }

    public void stmt(String m) {
        first.stmt(m);
        second.stmt(m);
    }

    public void o() {
        // Depth changes go to both targets, which keeps their indentation in step.
        first.o();
        second.o();
    }

    public void i() {
        first.i();
        second.i();
    }

    public void ip(String m) {
        first.ip(m);
        second.ip(m);
    }

    public void ip() {
        first.ip();
        second.ip();
    }

    public void pi(String m) {
        first.pi(m);
        second.pi(m);
    }

    public void pi() {
        first.pi();
        second.pi();
    }

    public void op(String m) {
        first.op(m);
        second.op(m);
    }

    public void op() {
        first.op();
        second.op();
    }

    public void pp() {
        first.pp();
        second.pp();
    }

    public void pp(String s) {
        first.pp(s);
        second.pp(s);
    }

    /**
        Print w/tabs, no newline.
     **/
    public void pp0(String s) {
        first.pp0(s);
        second.pp0(s);
    }

    /**
        Print w/o tabs, w newline.
     **/
    public void pn(String s) {
        first.pn(s);
        second.pn(s);
    }

    /**
        Print w/o tabs, no newline.
     **/
    public void pn0(String s) {
        first.pn0(s);
        second.pn0(s);
    }
    
    public void flush() {
        first.flush();
        second.flush();
    }
    
    public void close() {
        // Closes in the same order as the other calls; if first.close throws, second.close is not
        // reached.
        first.close();
        second.close();
    }

}
