package com.dallalin.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringReader;

/**
 * Class for tracing method calls with parameters, errors and other application run
 * information.
 *
 * <p> Trace uses an underlying PrintWriter (System.out or a file, see system property
 * <tt>com.dallalin.util.GlobalTrace.FILENAME</tt>). Implicit auto-flush is set (no need to
 * call the flush() method and the output is not lost in the case of an internal error).
 * This may slow down program runs and its use in the production code should be
 * carefully considered.
 *
 * <p> Each method trace prints one line as <tt>package.Class.method()</tt> followed by
 * "at <tt>(FileName.java:lineNumber)</tt>".
 *
 * <p> In some cases (like debugging large amount of data) it may be useful to set your
 * own flag variable so that the remaining Trace methods are not called at all. If the
 * <tt>com.dallalin.util.GlobalTrace.TRACE</tt> property is not set to "true", the Trace
 * statements are ignored unless <tt>Trace.on()</tt> has been called.
 *
 * <p> Another disabling level is determined by <tt>Klass.TRACE</tt> system property.
 * Please set this property to "false" to disable tracing in the class <tt>Klass</tt>.
 *
 * <pre>
 * Trace.method();
 * Trace.method(parameter);
 * Trace.trace(message);
 * </pre>
 **/
public class Trace extends PrintWriter {
    /**
     * null means follow GlobalTrace.TRACE; on() and off() set it and then override the global
     * flag.
     */
    private static Boolean tracing = null;
    public static Trace out;
    
    static {
        // If the named file cannot be opened, the stack trace is printed and out stays null.
        String fileNameS = System.getProperty("com.dallalin.util.GlobalTrace.FILENAME");
        if (fileNameS==null) {
            out = new Trace();
        } else {
            try {
                out = new Trace(fileNameS);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    
    public Trace(String filename) throws java.io.IOException {
        // Auto-flush is on, so every println reaches the file immediately.
        super(new FileWriter(filename), true);
    }
    
    public Trace() { 
        super(System.out, true); 
    }
    
    
    /**
     * Vraci radek zasobniku ve tvaru package.Class.method(FileName.java:lineNumber)
     * pro metodu, ktera zavolala metodu Trace.
     **/
    private static String currentMethodFileLine() {
        try {
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(bao);
            // The caller is found by parsing the printed stack trace text, one frame per line.
            new Throwable().printStackTrace(ps);
            BufferedReader br = new BufferedReader(new StringReader(bao.toString()));
            // Skips the header line that names the Throwable itself.
            br.readLine();
            // Some VMs list the Throwable constructor as a frame; it is skipped so the frame count
            // stays the same.
            if(br.readLine().trim().equals("at java.lang.Throwable.<init>(Compiled Code)"))
                br.readLine();
            // preskoci tuto metodu a volajici metodu Trace, dalsi radek je hledana metoda
            br.readLine();
            // This is the frame two levels above this method. It works only when a public Trace
            // method calls currentMethodFileLine directly.
            String fileLine = br.readLine().trim();
            // Strips the leading "at ": "at com.x.Foo.bar(Foo.java:12)" becomes
            // "com.x.Foo.bar(Foo.java:12)".
            return fileLine.substring(3);
        } catch (IOException ex) {
            ex.printStackTrace(Critical.out);
            // Fallback keeps the same shape, so callers can still find '(' and a dot before it.
            return "unknown.Unknown.unknown(Unknown.java:666)";
        }
    }
    
    /**
     * Returns true if the package is tracing messages and the class
     * (calling this method) has NOT set its TRACE property to "false".
     **/
    public static boolean getStatus() {
        // An explicit on() or off() wins; only when neither was called does GlobalTrace.TRACE
        // decide.
        if ((GlobalTrace.TRACE && tracing==null) || (tracing!=null && tracing.booleanValue())) {
            String nameLine = currentMethodFileLine();
            int methodIndex = nameLine.indexOf('(');
            // The class name is the text before the last dot that precedes '('. For
            // "com.x.Foo.bar(Foo.java:12)" this gives "com.x.Foo".
            String className = nameLine.substring(0, nameLine.lastIndexOf('.', methodIndex));
            // The default is "true". Boolean.valueOf accepts only "true" in any case, so any other
            // value disables the class.
            Boolean classTrace = Boolean.valueOf(System.getProperty(className+".TRACE", "true"));
            return classTrace.booleanValue();
        } else {
            return false;
        }
    }
    
    /**
     * Trasuje metodu, ktera tuto metodu zavolala. Napiseme
     * "package.Class.methodName(parameter) at (fileName.java:lineNumber)".
     */
    public static void method(String parameter) {
        if ((GlobalTrace.TRACE && tracing==null) || (tracing!=null && tracing.booleanValue())) {
            String nameLine = currentMethodFileLine();
            int methodIndex = nameLine.indexOf('(');
            String className = nameLine.substring(0, nameLine.lastIndexOf('.', methodIndex));
            Boolean classTrace = Boolean.valueOf(System.getProperty(className+".TRACE", "true"));
            if (classTrace.booleanValue()) {
                // Prints "com.x.Foo.bar(param) at (Foo.java:12)".
                out.print(nameLine.substring(0, methodIndex));
                out.print('('+parameter+')');
                out.println(" at "+nameLine.substring(methodIndex));
            }
        }
    }
    
    /**
     * Trasuje metodu, ktera tuto metodu zavolala. Napiseme
     * "package.Class.methodName(), at (fileName.java:lineNumber)".
     */
    public static void method() {
        if ((GlobalTrace.TRACE && tracing==null) || (tracing!=null && tracing.booleanValue())) {
            String nameLine = currentMethodFileLine();
            int methodIndex = nameLine.indexOf('(');
            String className = nameLine.substring(0, nameLine.lastIndexOf('.', methodIndex));
            Boolean classTrace = Boolean.valueOf(System.getProperty(className+".TRACE", "true"));
            if (classTrace.booleanValue()) {
                out.print(nameLine.substring(0, methodIndex));
                // Unlike method(String), this line puts a comma before "at".
                out.println("(), at " + nameLine.substring(methodIndex));
            }
        }
    }
    
    /**
     * Zapne trasovani bez ohledu na GlobalTrace.TRACE.
     **/
    public static void on() {
        // Stays in force until off() is called; GlobalTrace.TRACE is then ignored.
        tracing = new Boolean(true);
    }
    
    /**
     * Vypne trasovani bez ohledu na GlobalTrace.TRACE.
     **/
    public static void off() {
        tracing = new Boolean(false);
    }
    
    /**
     * Trasuje zpravu. Ziska nazev metody, ktera ji odeslala, a vypise
     * <tt>fullClassName.methodName(), message, at (fileName.java:lineNumber)</tt>.
     **/
    public static void trace(String message) {
        if ((GlobalTrace.TRACE && tracing==null) || (tracing!=null && tracing.booleanValue())) {
            String nameLine = currentMethodFileLine();
            int methodIndex = nameLine.indexOf('(');
            String className = nameLine.substring(0, nameLine.lastIndexOf('.', methodIndex));
            Boolean classTrace = Boolean.valueOf(System.getProperty(className+".TRACE", "true"));
            if (classTrace.booleanValue()) {
                out.print(nameLine.substring(0, methodIndex));
                out.print("(), "+message);
                out.println(", at " + nameLine.substring(methodIndex));
            }
        }
    }
}
