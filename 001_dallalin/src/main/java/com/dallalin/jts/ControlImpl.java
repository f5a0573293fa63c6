/*
 * Bundles the coordinator, terminator, timeout and remote transaction id of one transaction as the
 * Control that Current binds to threads. The int constructor makes a fresh top-level transaction
 * whose terminator commits through the coordinator it shares. The RemoteControl constructor
 * mirrors a transaction begun elsewhere and takes that transaction's xid. Equality and hashing
 * follow the xid when one is set.
 */
package com.dallalin.jts;

import com.dallalin.jts.rmi.RemoteControl;
import com.dallalin.jts.rmi.RemoteXid;
import com.dallalin.util.Trace;

import java.rmi.RemoteException;

import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CosTransactions.Control;
import org.omg.CosTransactions.Coordinator;
import org.omg.CosTransactions.Terminator;
import org.omg.CosTransactions.Unavailable;

// ---------------------------------------------------------------------------
public class ControlImpl extends ObjectImpl implements Control {
	public Terminator terminator;
	public Coordinator coordinator;
	public int timeout;
	public String originator;
	public RemoteXid xid;

	public boolean equals(Object other) {
		if(xid == null) {
			return super.equals(other);
		}
		// Two separate ControlImpl objects whose xids print the same string count as equal.
		return xid.toString().equals(((ControlImpl)other).xid.toString());
	}

	public int hashCode() {
		if(xid == null) {
			return super.hashCode();
		}
		Trace.trace("xid.hashCode() is "+xid.hashCode());
		return xid.hashCode();
	}
	
	// -----------------------------------
	public Terminator get_terminator() throws Unavailable {
		Trace.method();
		return terminator;
	}

	// -----------------------------------
	public Coordinator get_coordinator() throws Unavailable {
		Trace.method();
		return coordinator;
	}

	// -----------------------------------
	public ControlImpl(int timeout) {
		Trace.method(String.valueOf(timeout));
		this.timeout=timeout;
		// The coordinator is created first because the terminator takes it, cast to
		// CoordinatorImpl, and commits through it.
		coordinator=new CoordinatorImpl();
		terminator=new TerminatorImpl(this, (CoordinatorImpl)coordinator);
		xid = new RemoteXid();
	}

	// -----------------------------------
	public ControlImpl(Coordinator coordinator, Terminator terminator, int timeout) {
		Trace.method(coordinator+","+terminator+","+timeout);
		// Leaves xid null, so equals and hashCode fall back to the inherited ObjectImpl behaviour.
		this.timeout=timeout;
		this.coordinator=coordinator;
		this.terminator=terminator;
	}
	
	// -----------------------------------
	public ControlImpl(RemoteControl remoteControl) throws RemoteException {
		Trace.method(String.valueOf(remoteControl));
		// The coordinator gets the remote coordinator as its parent; terminator stays null and
		// timeout stays 0.
		this.coordinator = new CoordinatorImpl(remoteControl.get_coordinator());
		this.xid = remoteControl.get_xid();
	}
	
	// -----------------------------------
	public String[] _ids() {
		Trace.method();
		return null;
	}
}
//ControlImpl
// ---------------------------------------------------------------------------
