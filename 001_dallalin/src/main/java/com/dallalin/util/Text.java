/*
 * Static string helpers that strip CR and LF characters, replace literal substrings and capitalize
 * words; the first two report their call through Trace before building the result in a
 * StringBuffer.
 */
package com.dallalin.util;

/**
 *
 * A load of useful String functions.
 *
 */
public class Text {
  /** Remove all instances of '\r' and '\n' from a string */
  public static String removeLineSeparator(String str) {
    Trace.method(str);
    StringBuffer buf = new StringBuffer();
    char ch;
    for (int i = 0; i < str.length(); i++) {
      ch = str.charAt(i);
      if (ch != '\r' && ch != '\n') {
        buf.append(ch);
      }
    }
    return buf.toString();
  }
  /**
   * Replaces each occurrence of the literal substring <tt>target</tt>
   * with the given replacement.
   */
  public static String replace(String str,
                               String target,
                               String replacement
                              )
  {
    Trace.method(str + ',' + target + ',' + replacement);
    // An empty target would be found at i on every pass, and since i would never advance the loop
    // would not end.
    if (target.equals("")) return str;
    StringBuffer buf = new StringBuffer();
    int i = 0;
    int index;
    while ((index = str.indexOf(target, i)) != -1) {
      Trace.trace("found \"" + target + "\" at " + index);
      buf.append(str.substring(i, index));
      buf.append(replacement);
      // Scanning resumes after the match, so inserted text is never rescanned: replace("aaa", "a",
      // "aa") gives "aaaaaa".
      i = index + target.length();
    }
    if (i < str.length()) {
      buf.append(str.substring(i));
    }
    Trace.trace("result: \"" + buf.toString() + "\"");
    return buf.toString();
  }
  public static String capitalize(String str) {
    // Needs at least one character, since substring(0,1) throws on "". For example, "hELLO"
    // becomes "Hello".
    return str.substring(0,1).toUpperCase() + str.substring(1).toLowerCase();
  }
  /**
   * Test.
   **/
  public static void main(String[] args) throws Exception {
    replace("LEADING U.S. DEVELOPERS/SELLERS OF ADVANCED ALTERNATIVE DRUG\n", "&", "&amp;");
    replace("DELIVERY SYSTEMS", "&", "&amp;");
  }
}
