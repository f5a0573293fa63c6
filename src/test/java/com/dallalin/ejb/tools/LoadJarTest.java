package com.dallalin.ejb.tools;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.ejb.deployment.ControlDescriptor;
import javax.ejb.deployment.SessionDescriptor;
import javax.naming.CompoundName;

import org.junit.Test;

/**
 * LoadJar given the file its dialog would return.
 */
public class LoadJarTest {
    /**
     * A SessionDescriptor of beans.HelloBean with what a descriptor carries: a home name,
     * environment properties and a control descriptor for a method.
     */
    static SessionDescriptor descriptor() throws Exception {
        SessionDescriptor descriptor = new SessionDescriptor();
        descriptor.setEnterpriseBeanClassName("beans.HelloBean");
        descriptor.setBeanHomeName(new CompoundName("Hello", System.getProperties()));
        descriptor.getEnvironmentProperties().put("key", "value");
        descriptor.setControlDescriptors(1, new ControlDescriptor(Object.class.getMethod("equals", Object.class)));
        return descriptor;
    }

    /**
     * An ejb-jar whose manifest marks beans/Hello.ser (the given object serialized) with the
     * given Enterprise-Bean value, and names beans/Hello.class, which the jar lacks, in an
     * unmarked section.
     */
    static File ejbJar(String enterpriseBean, Object content) throws Exception {
        File jar = File.createTempFile("ejb", ".jar");
        jar.deleteOnExit();
        String manifest = "Manifest-Version: 1.0\n\nName: beans/Hello.ser\nEnterprise-Bean: "
            + enterpriseBean + "\n\nName: beans/Hello.class\nJava-Bean: True\n\n";
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar),
                new java.util.jar.Manifest(new ByteArrayInputStream(manifest.getBytes())))) {
            out.putNextEntry(new JarEntry("beans/Hello.ser"));
            ObjectOutputStream objects = new ObjectOutputStream(out);
            objects.writeObject(content);
            objects.flush();
        }
        return jar;
    }

    /** What loadJar prints for the jar. */
    static String load(File jar) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(buffer, true));
        try {
            new LoadJar().loadJar(jar.getPath());
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }

    @Test
    public void printsTheManifestAndTheClassOfEachMarkedEntry() throws Exception {
        File jar = ejbJar("True", descriptor());
        String printed = load(jar);
        assertTrue(printed, printed.contains("Loading jar: " + jar.getPath()));
        assertTrue(printed, printed.contains("Name: beans/Hello.ser\r\nEnterprise-Bean: True"));
        assertTrue(printed, printed.contains(
            "beans/Hello.ser is class javax.ejb.deployment.SessionDescriptor"));
        // the unmarked section is listed, not read
        assertTrue(printed, printed.contains("beans/Hello.class null"));
    }

    /** A marked entry that holds no deployment descriptor is not read. */
    @Test
    public void refusesAnEntryOfAnotherClass() throws Exception {
        try {
            fail(load(ejbJar("True", new Date())));
        } catch (InvalidClassException e) {
        }
    }
}
