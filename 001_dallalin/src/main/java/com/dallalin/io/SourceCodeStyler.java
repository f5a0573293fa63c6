/*
 * Declares the calls a code generator makes to emit indented source: block openers and closers,
 * declarations, assignments, statements, depth changes and raw print helpers. In the shown
 * implementations the short names follow a pattern. i and o raise and lower the depth, ip and op
 * change the depth and then print, pi prints and then raises the depth, pp prints an indented
 * line, and a trailing 0 means no newline. Implementations hold the depth, so callers must balance
 * each opener with a closer.
 */
package com.dallalin.io;

public interface SourceCodeStyler {
    public abstract void ifb(String expr);

    public abstract void whileb(String expr);

    public abstract void elseb();

    public abstract void tryb();

    public abstract void catchb(String expr);

    public abstract void syncb(String obj);

    public abstract void syncb();

    public abstract void decl(String t, String n);

    public abstract void decl(String t, String n, String v);

    public abstract void assign(String v1, String v2);

    public abstract void assign(String v1, String v2, String v3);

    /**
        Block-begin.
     **/
    public abstract void ib(String m);

    /**
        Block-begin.
     **/
    public abstract void ib();

    /**
        Block-end.
     **/
    public abstract void ob(String m);

    /**
        Block-end.
     **/
    public abstract void ob();

    /**
     * In DefaultSourceCodeStyler this closes a block and then prints an empty line.
     */
    public abstract void obp();

    public abstract void stmt(String m);

    public abstract void o();

    public abstract void i();

    public abstract void ip(String m);

    public abstract void ip();

    public abstract void pi(String m);

    public abstract void pi();

    public abstract void op(String m);

    public abstract void op();

    public abstract void pp();

    public abstract void pp(String s);

    /**
        Print w/tabs, no newline.
     **/
    public abstract void pp0(String s);

    /**
        Print w/o tabs, w newline.
     **/
    public abstract void pn(String s);

    /**
        Print w/o tabs, no newline.
     **/
    public abstract void pn0(String s);
    
    public abstract void flush();
    
    public abstract void close();

}
