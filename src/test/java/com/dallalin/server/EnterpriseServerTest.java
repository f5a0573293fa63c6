/*
 * One test starts a real server in its own process and talks to it over RMI; the other checks that
 * the server refuses a home directory lacking conf. The first waits for the log line saying the
 * transaction factory is ready, then points JNDI at the server's port through system properties.
 * It runs two transactions in a row from the same UserTransaction. Its finally block stops the
 * process even when an assertion fails.
 */
package com.dallalin.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dallalin.ServerProcess;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.transaction.UserTransaction;

import org.junit.Test;

public class EnterpriseServerTest {

    /**
     * The server starts on a port other than 1099, logs to logs/server.log and binds the
     * transaction factory there; a client's UserTransaction from JNDI begins and commits.
     */
    @Test
    public void startsAndServesClientTransactions() throws Exception {
        ServerProcess server = new ServerProcess().start();
        try {
            // Waiting for this line means the factory is announced as bound before the lookup is
            // tried.
            String log = server.waitForLog("remote transaction factory ready.");
            assertTrue(log, log.contains("RMI registry on port " + server.port + ", has started."));

            System.setProperty(Context.INITIAL_CONTEXT_FACTORY,
                "com.dallalin.naming.spi.rmi.RMIInitCtxFactory");
            // Set before the InitialContext is built, since the system properties are passed to
            // it; server.port, not 1099, is where the registry listens.
            System.setProperty("com.dallalin.naming.spi.rmi.port", "" + server.port);
            Context ctx = new InitialContext(System.getProperties());
            UserTransaction ut = (UserTransaction) ctx.lookup("javax.transaction.UserTransaction");
            ut.begin();
            ut.commit();
            // the thread is free again, so a second transaction begins
            ut.begin();
            ut.rollback();
            assertTrue(server.isAlive());
        } finally {
            server.stop();
        }
    }

    @Test
    public void homeWithoutConfIsRefused() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        try {
            new EnterpriseServer(home);
            fail();
        } catch (FileNotFoundException e) {
            // The message must be exactly the path of the missing conf directory under home.
            assertEquals(new File(home, "conf").toString(), e.getMessage());
        }
    }
}
