/*
 * Drives a ControlImpl transaction by hand to check that a SessionSynchronizationWrapper
 * registered with its coordinator turns a failing beforeCompletion into a rollback and still tells
 * the bean.
 */
package com.dallalin.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dallalin.jts.ControlImpl;

import java.rmi.RemoteException;

import javax.ejb.SessionSynchronization;

import org.omg.CORBA.TRANSACTION_ROLLEDBACK;

import org.junit.Test;

public class SessionSynchronizationWrapperTest {

    /** A bean whose beforeCompletion fails has its transaction rolled back. */
    @Test
    public void failedBeforeCompletionRollsBack() throws Exception {
        final StringBuilder log = new StringBuilder();
        ControlImpl tx = new ControlImpl(100);
        tx.coordinator.register_synchronization(new SessionSynchronizationWrapper(new SessionSynchronization() {
            public void afterBegin() {}
            public void beforeCompletion() throws RemoteException { throw new RemoteException("refused"); }
            public void afterCompletion(boolean committed) { log.append(committed); }
        }));
        try {
            // The terminator reports the rollback as the CORBA system exception
            // TRANSACTION_ROLLEDBACK.
            tx.terminator.commit(false);
            fail();
        } catch (TRANSACTION_ROLLEDBACK e) {
        }
        // The log reads "false" exactly once: afterCompletion ran a single time, with committed
        // false.
        assertEquals("false", log.toString());
    }
}
