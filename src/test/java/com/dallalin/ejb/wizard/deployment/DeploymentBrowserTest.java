/*
 * Checks that DeploymentBrowser.readDescriptor rejects a serialised stream whose object is not a
 * deployment descriptor: a serialised Date must raise InvalidClassException.
 */
package com.dallalin.ejb.wizard.deployment;

import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.util.Date;

import org.junit.Test;

public class DeploymentBrowserTest {

    /** An ejb-jar entry or descriptor file that holds no deployment descriptor is not read. */
    @Test
    public void refusesAnEntryOfAnotherClass() throws Exception {
        // The stream is built in memory, so no file is needed.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(new Date());
        out.close();
        try {
            DeploymentBrowser.readDescriptor(new ByteArrayInputStream(bytes.toByteArray()));
            fail();
        } catch (InvalidClassException e) {
        }
    }
}
