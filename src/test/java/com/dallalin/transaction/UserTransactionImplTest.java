/*
 * Tests how UserTransactionImpl handles a commit or rollback whose remote terminator fails. bind
 * puts into Current.remoteControls, for the current thread, a fake RemoteControl whose terminator
 * throws a RemoteException wrapping the given cause. The test checks that each failure reaches the
 * caller and leaves the thread with no transaction. It also checks that a HeuristicMixed cause
 * comes out as HeuristicMixedException.
 */
package com.dallalin.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dallalin.jts.Current;
import com.dallalin.jts.rmi.RemoteControl;
import com.dallalin.jts.rmi.RemoteCoordinator;
import com.dallalin.jts.rmi.RemoteTerminator;
import com.dallalin.jts.rmi.RemoteXid;

import java.rmi.RemoteException;

import javax.transaction.HeuristicMixedException;
import javax.transaction.Status;

import org.omg.CosTransactions.HeuristicMixed;

import org.junit.Test;

public class UserTransactionImplTest {

    /** The thread's transaction, whose terminator fails with the given cause. */
    static void bind(final Exception cause) {
        // Keyed by thread, so only transaction calls made from this thread see the fake.
        Current.remoteControls.put(Thread.currentThread(), new RemoteControl() {
            public RemoteCoordinator get_coordinator() { return null; }
            public RemoteXid get_xid() { return null; }
            public RemoteTerminator get_terminator() {
                return new RemoteTerminator() {
                    public void commit(boolean h) throws RemoteException { throw new RemoteException("lost", cause); }
                    public void rollback() throws RemoteException { throw new RemoteException("lost", cause); }
                };
            }
        });
    }

    /** A commit or rollback that fails says so and frees the thread. */
    @Test
    public void failedEndIsThrownAndFreesTheThread() throws Exception {
        UserTransactionImpl ut = new UserTransactionImpl();
        bind(null);
        try {
            ut.commit();
            fail();
        } catch (RuntimeException e) {
        }
        assertEquals(Status.STATUS_NO_TRANSACTION, ut.getStatus());
        // Bound again because the failed commit left the thread with no transaction, as the status
        // check above shows.
        bind(null);
        try {
            ut.rollback();
            fail();
        } catch (RuntimeException e) {
        }
        assertEquals(Status.STATUS_NO_TRANSACTION, ut.getStatus());
        // A CORBA HeuristicMixed cause must reach the caller as the javax.transaction exception,
        // not as a plain RuntimeException.
        bind(new HeuristicMixed());
        try {
            ut.commit();
            fail();
        } catch (HeuristicMixedException e) {
        }
    }
}
