package com.dallalin.ejb.tools;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.ejb.deployment.SessionDescriptor;

import org.junit.Test;

/**
 * LoadJar given the file its dialog would return.
 */
public class LoadJarTest {
    /**
     * An ejb-jar whose manifest marks beans/Hello.ser (a serialized SessionDescriptor of
     * beans.HelloBean) with the given Enterprise-Bean value, and names beans/Hello.class, which
     * the jar lacks, in an unmarked section.
     */
    static File ejbJar(String enterpriseBean) throws Exception {
        File jar = File.createTempFile("ejb", ".jar");
        jar.deleteOnExit();
        String manifest = "Manifest-Version: 1.0\n\nName: beans/Hello.ser\nEnterprise-Bean: "
            + enterpriseBean + "\n\nName: beans/Hello.class\nJava-Bean: True\n\n";
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar),
                new java.util.jar.Manifest(new ByteArrayInputStream(manifest.getBytes())))) {
            out.putNextEntry(new JarEntry("beans/Hello.ser"));
            SessionDescriptor descriptor = new SessionDescriptor();
            descriptor.setEnterpriseBeanClassName("beans.HelloBean");
            ObjectOutputStream objects = new ObjectOutputStream(out);
            objects.writeObject(descriptor);
            objects.flush();
        }
        return jar;
    }

    @Test
    public void printsTheManifestAndTheClassOfEachMarkedEntry() throws Exception {
        File jar = ejbJar("True");
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(buffer, true));
        try {
            new LoadJar().loadJar(jar.getPath());
        } finally {
            System.setOut(out);
        }
        String printed = buffer.toString();
        assertTrue(printed, printed.contains("Loading jar: " + jar.getPath()));
        assertTrue(printed, printed.contains("Name: beans/Hello.ser\r\nEnterprise-Bean: True"));
        assertTrue(printed, printed.contains(
            "beans/Hello.ser is class javax.ejb.deployment.SessionDescriptor"));
        // the unmarked section is listed, not read
        assertTrue(printed, printed.contains("beans/Hello.class null"));
    }
}
