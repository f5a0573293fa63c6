/*
 * Checks that an AbstractEJBContext still gives a working UserTransaction after being written to
 * bytes and read back.
 */
package com.dallalin.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Properties;

import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.UserTransaction;

import org.junit.Test;

public class AbstractEJBContextTest {
    /**
     * The smallest concrete context: getEnvironment is the only member it supplies, and the test
     * never reads it.
     */
    static class Context extends AbstractEJBContext {
        public Properties getEnvironment() { return null; }
    }

    /** A context serializes, as for passivation; its UserTransaction then tells of a rollback. */
    @Test
    public void serializedContextsTransactionRollsBack() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(new Context());
        // From here on the test uses only this deserialized copy, never the original object.
        AbstractEJBContext ctx = (AbstractEJBContext) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        UserTransaction ut = ctx.getUserTransaction();
        ut.begin();
        // The mark goes through the context rather than through ut, so the failing commit shows
        // that both act on the same transaction.
        ctx.setRollbackOnly();
        try {
            ut.commit();
            fail();
        } catch (RollbackException e) {
        }
        // After the failed commit the transaction is over, not left marked for rollback.
        assertEquals(Status.STATUS_NO_TRANSACTION, ut.getStatus());
    }
}
