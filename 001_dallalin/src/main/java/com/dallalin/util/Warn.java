package com.dallalin.util;

import java.io.PrintWriter;

/** PrintWriter type class for printing warnings */
public class Warn extends PrintWriter {
  public Warn() {
    super(System.err, true);
  }
  /** This is the <code>Warn</code> instance that other classes use */
  public static Warn out = new Warn();
  /** Print a <code>String</code>, without prefixing with "Warning: " */
  public void println(String s) {
    // Overloads resolve on the static type, so a String passed as Object still gets the prefix.
    super.println(s);
  }
  /** Print a standard non-<code>String</code> object, prefixing "Warning: " */
  public void println(Object o) {
    print("Warning: ");
    super.println(o);
  }
}
