package com.dallalin.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *
 * The <code>Trace</code> class may be used for jump start simple trace operations.
 * Trace settings are managed solely via the use of system properties.
 * <p>
 * The <code>Trace</code> class is not meant for more serious tasks such as
 * deploying trace for logs that are typically managed by means other than system properties.
 */
public class Trace extends PrintWriter {
  // Flag set by on() and off()
  private static Boolean tracing = null;
    /** Mode: trace nothing */
  public static final int NONE                =   0;
    /** Mode: trace only where "CLASS.TRACE" is set to true (being rather lax with case)
      * For example, imagine you have a class com.dallalin.Aardvark.
      * If this is called from inside com.dallalin.Aardvark then trace
      * will appear iff the system property "com.dallalin.Aardvark.TRACE"
      * is set to "true".
      */
  public static final int SOME                =   1;
    /** Mode: trace everywhere bar where "CLASS.TRACE" is set to false */
  public static final int ALL_EXCEPT          =   2;
    /** Mode: trace absolutely everywhere */
  public static final int ALL                 =   3;
  // Default mode
  public static int mode;
    /** The trace objec that other classes use. */
  public static Trace out;
  // Set static parameters
  static {
    // Use system property to set mode; com.dallalin.util.GlobalTrace.TRACE=true alone traces
    // every class whose "CLASS.TRACE" is not false.
    String m = System.getProperty("com.dallalin.Tracing",
      GlobalTrace.TRACE ? "ALL_EXCEPT" : "NONE");
    // An unrecognised value falls back to NONE, whereas setMode leaves the mode unchanged.
    if (m.equalsIgnoreCase("NONE")) {
      mode = NONE;
    }
    else if (m.equalsIgnoreCase("SOME")) {
      mode = SOME;
    }
    else if (m.equalsIgnoreCase("ALL_EXCEPT")) {
      mode = ALL_EXCEPT;
    }
    else if (m.equalsIgnoreCase("ALL")) {
      mode = ALL;
    }
    else {
      mode = NONE;
    }
    // Create trace instance from system property
    String fn = System.getProperty("com.dallalin.TraceFile",
      System.getProperty("com.dallalin.util.GlobalTrace.FILENAME"));
    if (fn == null) {
      // With no TraceFile property, output goes to System.out.
      out = new Trace();
    }
    else {
      try {
        out = new Trace(fn);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
  /**
   * Create a <code>Trace</code> instance that sends output to the given file
   * @param fileName the file where trace should be sent
   */
  public Trace(String fileName)
    throws IOException
  {
    // Autoflush is on, so each println reaches the file at once.
    super(new FileWriter(fileName), true);
  }
  /**
   * Create a <code>Trace</code> instance that sends output to the screen
   */
  public Trace()  {
    super(System.out, true);
  }
  /**
   * Set the trace instance. Later calls to trace will be sent to this instance
   * instead.
   * @param t the <code>Trace</code> object that we wish to use
   */
  public static void setTrace(Trace t) {
    Trace.out = t;
  }
  /**
   * Modify the mode using a string. It will ignore illegal modes and not change anything.
   * For example, if you specify a mode of "Boo!" then <code>Trace</code> carries on
   * as before. If in doubt, use the methods that don't take arguments. If you specify
   * "NONE", "SOME, "ALL_EXCEPT" or "ALL" with any case then the mode will be set.
   * The initial mode comes from the system property
   * <code>com.dallalin.Tracing</code>.
   */
  public static void setMode(String m) {
    // Unknown strings leave the mode as it is. A null string throws NullPointerException.
    if (m.equalsIgnoreCase("NONE")) {
      mode = NONE;
    }
    else if (m.equalsIgnoreCase("SOME")) {
      mode = SOME;
    }
    else if (m.equalsIgnoreCase("ALL_EXCEPT")) {
      mode = ALL_EXCEPT;
    }
    else if (m.equalsIgnoreCase("ALL")) {
      mode = ALL;
    }
  }
  /** Returns a string which represents the method and line from which the
    * trace call comes, read from a stack trace.
    * It is of the form CLASS.METHOD(FILE:LINE)
    */
  private static String currentMethodFileLine() {
    try {
      // The printed trace holds a header, this method's frame, the Trace method that called it,
      // and then the caller wanted.
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      PrintStream ps = new PrintStream(out);
      (new Throwable()).printStackTrace(ps);
      BufferedReader br = new BufferedReader(new StringReader(out.toString()));
      // Skip the header line.
      br.readLine();
      // If this is interpreted then it's impossible to tell the method name - use
      // the next line as well...
      String line0 = br.readLine().trim();
      if (line0.equals("at java.lang.Throwable.<init>(Compiled Code)")) {
        // Some VMs show the Throwable constructor as an extra frame. Skip it so the frame count
        // stays aligned.
        br.readLine();
      }
      // Skip the frame of the Trace method that called this one.
      br.readLine();
      // Example: "at com.dallalin.util.SpecRef.toString(SpecRef.java:109)" yields
      // "com.dallalin.util.SpecRef.toString(SpecRef.java:109)".
      String line1 = br.readLine().trim();
      // Strip the leading "at "
      return line1.substring(3);
    }
    catch (java.io.IOException e) {
      e.printStackTrace(Critical.out);
      return "unknown.Unknown.unknown(Unknown.java:666)";
    }
  }
  /** Get a boolean indicating if this class is being traced */
  public static boolean getStatus() {
    String fl = currentMethodFileLine();
    // The class name is the text before the last dot preceding '(', here
    // "com.dallalin.util.SpecRef". getStatus must be called directly from the class checked, since
    // the frame depth is fixed.
    String qual = fl.substring(0, fl.lastIndexOf('.', fl.indexOf('(')));
    return doTrace(qual);
  }
  /** True when nothing is traced: off() was called, or the mode is NONE and on() was not */
  private static boolean silent() {
    return tracing == null ? mode == NONE : !tracing.booleanValue();
  }
  private static boolean doTrace(String qual) {
    if (silent()) return false;
    // on() traces as ALL_EXCEPT where the mode alone would trace nothing.
    switch (mode == NONE ? ALL_EXCEPT : mode) {
      case NONE:
        return false;
      case SOME:
        // Boolean.valueOf accepts "true" in any case. Anything else counts as false.
        return Boolean.valueOf(
          System.getProperty(qual + ".TRACE",
            "false")).booleanValue();
      case ALL_EXCEPT:
        // Only an explicit non-true property excludes a class, because the default here is true.
        return Boolean.valueOf(
          System.getProperty(qual + ".TRACE",
            "true")).booleanValue();
      case ALL:
        return true;
    }
    return false;
  }
  /** Method method, no arguments */
  public static void method() {
    // Checked before the stack trace is built, since that is the costly step.
    if (silent()) return;
    String fl = currentMethodFileLine();
    int parenIndex = fl.indexOf('(');
    String qual = fl.substring(0, fl.lastIndexOf('.', parenIndex));
    if (!doTrace(qual)) {
      return;
    }
    out.print(fl.substring(0, parenIndex));
    out.print("()");
    out.println(" at " + fl.substring(parenIndex));
    out.flush();
  }
  /** Method method with arguments */
  public static void method(String msg) {
    if (silent()) return;
    String fl = currentMethodFileLine();
    int parenIndex = fl.indexOf('(');
    String qual = fl.substring(0, fl.lastIndexOf('.', parenIndex));
    if (!doTrace(qual)) {
      return;
    }
    out.print(fl.substring(0, parenIndex));
    out.print("(" + msg + ")");
    out.println(" at " + fl.substring(parenIndex));
    out.flush();
  }
  /** Trace a message from the calling method */
  public static void trace(String msg) {
    if (silent()) return;
    String fl = currentMethodFileLine();
    int parenIndex = fl.indexOf('(');
    String qual = fl.substring(0, fl.lastIndexOf('.', parenIndex));
    if (!doTrace(qual)) {
      return;
    }
    out.print(fl.substring(0, parenIndex));
    out.print("(), " + msg);
    out.println(", at " + fl.substring(parenIndex));
    out.flush();
  }
  /** Easy way to print debug statements without effecting
    * the mode of trace.
    * PLEASE - ONLY USE FOR DEBUGGING SOMETHING THAT IS NOT YET
    * WORKING - NOT FOR LOGGING!
    */
  public static void debug(String msg) {
    // Always writes to System.out, whatever the mode or out instance.
    String fl = currentMethodFileLine();
    int parenIndex = fl.indexOf('(');
    String qual = fl.substring(0, fl.lastIndexOf('.', parenIndex));
    System.out.print("DEBUG: ");
    System.out.print(fl.substring(0, parenIndex));
    System.out.print("(), " + msg);
    System.out.println(", at " + fl.substring(parenIndex));
    System.out.flush();
  }
  /** Trace with object (print to string)
    * There are extra benefits to this Trace method now it can
    * handle collections...
    */
  public static void dump(String msg, Object o) {
    if (silent()) return;
    String fl = currentMethodFileLine();
    int parenIndex = fl.indexOf('(');
    String qual = fl.substring(0, fl.lastIndexOf('.', parenIndex));
    if (!doTrace(qual)) {
      return;
    }
    out.print(fl.substring(0, parenIndex));
    out.print("(), Dumping " + msg);
    out.println(", at " + fl.substring(parenIndex));
    // Vectors and Hashtables print one element per line. Anything else prints through
    // println(Object).
    if (o instanceof Vector) {
      Vector vec = (Vector)o;
      if (vec.size() == 0) {
        out.println("    (No elements)");
      }
      else {
        out.println("    Vector elements: " + vec.size());
      }
      for (int i = 0; i < vec.size(); i++) {
        out.println("    " + i + ": " + vec.elementAt(i));
      }
    }
    else if (o instanceof Hashtable) {
      Hashtable ht = (Hashtable)o;
      if (ht.size() == 0) {
        out.println("    (No elements)");
      }
      else {
        out.println("    Hashtable elements: " + ht.size());
      }
      Enumeration keyN = ht.keys();
      while (keyN.hasMoreElements()) {
        Object key = keyN.nextElement();
        out.println("    " + key + ": " + ht.get(key));
      }
    }
    else {
      out.println(o);
    }
    out.flush();
  }
  /** Set trace so that all methods are traced */
  public static void all() {
    mode = ALL;
  }
  /** Set trace so that no methods are traced */
  public static void none() {
    mode = NONE;
  }
  /** Set trace so that only classes flagged "CLASS.TRACE = true" are traced */
  public static void some() {
    mode = SOME;
  }
  /** Set trace so that classes flagged "CLASS.TRACE = false" are not traced */
  public static void allExcept() {
    mode = ALL_EXCEPT;
  }
  /** Set the tracing flag on */
  public static void on() {
    tracing = new Boolean(true);
  }
  /** Set the tracing flag off */
  public static void off() {
    tracing = new Boolean(false);
  }
}
