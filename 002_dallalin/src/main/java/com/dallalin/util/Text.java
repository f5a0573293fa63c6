package com.dallalin.util;

public class Text {
    /**
     * Drops every CR and LF, so the lines are joined with no separator between them.
     */
    public static String removeLineSeparator(String s) {
        Trace.method(s);
        StringBuffer sb = new StringBuffer();
        for (int i=0; i<s.length(); i++) {
            char up = s.charAt(i);
            if ((up!='\r') && (up!='\n')) sb.append(up);
        }
        return sb.toString();
    }
    
    public static String replace(String s, String from, String to) {
        Trace.method(s+','+from+','+to);
        StringBuffer sb = new StringBuffer();
        int lastEnd=0;
        // Each search resumes after the previous match, so matches never overlap: replacing "aa"
        // in "aaa" gives one replacement and a trailing "a". from must not be empty, or indexOf
        // keeps matching at lastEnd.
        for (int nextFound; (nextFound = s.indexOf(from, lastEnd))!=-1; lastEnd=nextFound+from.length()) {
            Trace.trace("found \""+from+"\" at "+nextFound);
            sb.append(s.substring(lastEnd, nextFound));
            sb.append(to);
        }
        // Appends the text after the last match; skipped when a match ends the string.
        if (lastEnd<s.length()) sb.append(s.substring(lastEnd));
        Trace.trace("result: \""+sb.toString()+"\"");
        return sb.toString();
    }
    
    /**
     * Test.
     **/
    public static void main(String[] args) throws Exception {
        replace("LEADING U.S. DEVELOPERS/SELLERS OF ADVANCED ALTERNATIVE DRUG\n", "&", "&amp;");
        replace("DELIVERY SYSTEMS", "&", "&amp;");
    }
}
