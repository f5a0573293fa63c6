/*
 * Runs Text's main in a separate JVM with and without the tracing property, and checks the trace
 * lines printed for the replace call.
 */
package com.dallalin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.Test;

public class TextMainTest {
    /** Runs Text's main in a JVM of its own with the given options; returns what it printed. */
    static String runMain(String... options) throws Exception {
        // The command has four slots beyond the options: the java binary, -cp, the class path and
        // the class name. Options follow the binary so they act as JVM options; one option gives
        // java, -D…, -cp, path, Text.
        String[] command = new String[options.length + 4];
        command[0] = System.getProperty("java.home") + "/bin/java";
        System.arraycopy(options, 0, command, 1, options.length);
        command[options.length + 1] = "-cp";
        command[options.length + 2] = System.getProperty("java.class.path");
        command[options.length + 3] = "com.dallalin.util.Text";
        // Standard error is merged so trace output is caught on either stream; reading to the end
        // before waitFor keeps the child from blocking on a full pipe.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            in.transferTo(out);
        }
        assertEquals(0, process.waitFor());
        return out.toString();
    }

    @Test
    public void mainTracesTheReplaceCheckOnlyWhenTracingIsOn() throws Exception {
        String printed = runMain("-Dcom.dallalin.util.GlobalTrace.TRACE=true");
        assertTrue(printed, printed.contains(
            "com.dallalin.util.Text.replace(DELIVERY SYSTEMS,&,&amp;) at (Text.java:"));
        assertTrue(printed, printed.contains(
            "com.dallalin.util.Text.replace(), result: \"DELIVERY SYSTEMS\", at (Text.java:"));
        // Without the property, main prints nothing at all.
        assertEquals("", runMain());
    }
}
