package com.dallalin.util;

/**
 * Pouzivan jinymi tridami z tohoto balicku.
 **/
public interface GlobalTrace {
    /**
     * Nacita se ze systemove vlastnosti com.dallalin.util.GlobalTrace.TRACE (implicitne false).
     * Kdyz je false, Trace nevypisuje trasovaci zpravy, pokud nebylo zavolano Trace.on().
     **/
    public static final boolean TRACE = Boolean.valueOf(System.getProperty("com.dallalin.util.GlobalTrace.TRACE", "false")).booleanValue();
}
