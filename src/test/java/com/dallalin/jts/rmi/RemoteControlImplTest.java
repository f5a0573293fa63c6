/*
 * Checks that a transaction's xid, written and read back through Java serialization, equals the
 * original. After commit, propagating the ended RemoteControl must not make its control the
 * thread's current one again.
 */
package com.dallalin.jts.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.dallalin.jts.Current;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.omg.CosTransactions.Control;

import org.junit.Test;

public class RemoteControlImplTest {

    /** A transaction's xid sent and received equals its own; once it ends its control is dropped. */
    @Test
    public void xidTravelsAndEndedControlIsDropped() throws Exception {
        Control tx = Current.begin();
        RemoteControl rc = (RemoteControl) Current.remoteControls.get(Thread.currentThread());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(rc.get_xid());
        assertEquals(rc.get_xid(), new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject());
        Current.commit(false);
        // rc's transaction has already committed, so propagating it must leave a control other
        // than tx as current.
        RemoteControlImpl.propagate(rc);
        assertNotSame(tx, Current.get_control());
        Current.forget();
    }
}
