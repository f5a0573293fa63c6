/*
 * Tests the container generator by running it in a separate JVM and matching what it prints, and
 * once by calling generateRemote directly on a descriptor built in memory. generate and sample are
 * shared helpers, and EJBServerTest uses them to build the containers it serves.
 */
package com.dallalin.ejb.tools;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.ejb.deployment.SessionDescriptor;

import org.junit.Test;

public class GeneratorTest {

    /**
     * Runs Generator in a JVM of its own in the given language, as its users run it; returns what
     * it printed.
     */
    public static String generate(String language, String... args) throws Exception {
        // The child JVM gets this JVM's class path, so Generator and the sample classes load as
        // they do in the tests; -Duser.language chooses the language of its messages.
        List<String> command = new ArrayList<String>(Arrays.asList(
            System.getProperty("java.home") + "/bin/java", "-Duser.language=" + language,
            "-cp", System.getProperty("java.class.path"), Generator.class.getName()));
        command.addAll(Arrays.asList(args));
        // Only standard output goes to the temporary file, which is read back once waitFor
        // returns; the exit code is not checked.
        File out = File.createTempFile("generator", ".txt");
        new ProcessBuilder(command).redirectOutput(out).start().waitFor();
        return new String(Files.readAllBytes(out.toPath()));
    }

    /** The path of a file of the sample beans' package. */
    public static String sample(String name) throws Exception {
        // new File(URI) accepts only a file: URL, so the sample resources must lie in a directory,
        // not inside a jar.
        return new File(GeneratorTest.class.getResource("/com/dallalin/ejb/sample/" + name).toURI()).getPath();
    }

    @Test
    public void missingClassIsReportedInGerman() throws Exception {
        // The bare name NoSuch makes the generator look for NoSuchHome, as the expected error text
        // shows; the banner is German while the error lines stay in English.
        String out = generate("de", "NoSuch");
        assertTrue(out, out.contains("EJB Container Generator v0.2.1\nDeutsch Version\n"));
        assertTrue(out, out.contains("Error 214: Could not find class.: NoSuchHome\nError 216: Have you forgotten"));
    }

    @Test
    public void undeclaredBeanExceptionIsReportedInFrench() throws Exception {
        String dir = Files.createTempDirectory("gen").toString();
        // Home, remote and bean class are given one by one on the command line instead of through
        // a properties file.
        String out = generate("fr", "-d", dir, "com.dallalin.ejb.sample.GreeterHome",
            "com.dallalin.ejb.sample.Greeter", "com.dallalin.ejb.sample.UnfitGreeterBean");
        assertTrue(out, out.contains("Version francaise\nProduction home...fini\n"));
        assertTrue(out, out.contains("Error 233: Every exception thrown by a bean method"));
        // The IOException declared by UnfitGreeterBean.greet is expected on the line after the
        // error message.
        assertTrue(out, out.contains(":\njava.io.IOException"));
    }

    /** These transaction attributes give remote methods of their own, which must compile. */
    @Test
    public void containersCompileUnderOtherTransactionAttributes() throws Exception {
        String dir = Files.createTempDirectory("gen").toString();
        File attribute = new File(dir, "attribute.properties");
        // The same file is rewritten for each attribute and passed as a second -f, after the
        // account sample's properties.
        for (String name : new String[] {"TX_NOT_SUPPORTED", "TX_BEAN_MANAGED", "TX_MANDATORY"}) {
            try (FileWriter w = new FileWriter(attribute)) {
                w.write("transactionAttribute=" + name + "\n");
            }
            String out = generate("en", "-d", dir, "-f", sample("account.properties"),
                "-f", attribute.getPath());
            assertTrue(name + "\n" + out, out.contains("Compiling source code...done"));
        }
    }

    /** Without a transaction attribute a remote method ends as under TX_SUPPORTS. */
    @Test
    public void remoteMethodsEndWithoutATransactionAttribute() throws Exception {
        SessionDescriptor descriptor = new SessionDescriptor();
        descriptor.setHomeInterfaceClassName("com.dallalin.ejb.sample.GreeterHome");
        descriptor.setRemoteInterfaceClassName("com.dallalin.ejb.sample.Greeter");
        descriptor.setEnterpriseBeanClassName("com.dallalin.ejb.sample.GreeterBean");
        StringWriter remote = new StringWriter();
        IndentedStream out = new IndentedStream(remote);
        // These Properties are backed by Generator.defaults but set nothing, so no
        // transactionAttribute is given; the stream is closed before the StringWriter's text is
        // read.
        new Generator(new Properties(Generator.defaults), descriptor).generateRemote(out);
        out.close();
        assertTrue(remote.toString(), remote.toString().contains("} finally {"));
    }
}
