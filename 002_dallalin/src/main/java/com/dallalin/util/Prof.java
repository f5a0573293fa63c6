package com.dallalin.util;

/**
 * <p>Trida umoznuje merit cas behu programu. Meni globalni promennou
 * <tt>t1</tt>, a tudiz je nebezpecne vyuzivat Prof na par metod soucasne.
 * Do globalni promenne <tt>t0</tt> uklada <tt>reset</tt> cas sveho zavolani;
 * <tt>check</tt> vraci i celkovy cas od tohoto okamziku.
 * Metoda <tt>check</tt> vrati pocet ms od minule <tt>check</tt> nebo <tt>reset</tt>.
 * Metoda <tt>reset</tt> vymeni obe globalni promenne za cas v okamziku zavolani.
 * <pre>
 * Prof.reset();
 * ...
 * System.out.println("1. kolo: "+Prof.check());
 * ...
 * System.out.println("2. kolo: "+Prof.check());
 * </pre>
 **/

public class Prof {
    protected static long t0;
    protected static long t1;
    
    public static void reset() { t0=t1=System.currentTimeMillis(); }
    
    /**
     * Returns ms since the previous check or reset, then total ms since reset. It moves t1 to now,
     * so each call measures one lap.
     */
    public static String check() {
        long t2 = System.currentTimeMillis();
        // With t0=1000, t1=1200 and t2=1500 the result is " 300ms total=500".
        String s = " "+(t2-t1)+"ms total="+(t2-t0);
        t1=t2;
        return s;
    }
}
