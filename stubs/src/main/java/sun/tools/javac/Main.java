/*
 * Stand-in for the JDK 1.1 compiler entry sun.tools.javac.Main, which later JDKs no longer have.
 * It hands the compile on to the JDK's own compiler through javax.tools.
 */
package sun.tools.javac;

import java.io.OutputStream;

import javax.tools.ToolProvider;

public class Main {
    private OutputStream out;

    public Main(OutputStream out, String program) {
        this.out = out;
    }

    /**
     * Compiles with the given javac arguments; the compiler's messages go to the stream given
     * at construction. Returns whether the compile succeeded.
     */
    public boolean compile(String[] argv) {
        return ToolProvider.getSystemJavaCompiler().run(null, out, out, argv) == 0;
    }
}
