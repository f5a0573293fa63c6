/*
 * Tracks which transaction each thread is in through static per-thread tables, and routes begin,
 * commit, rollback and status calls to that transaction's Control. begin binds a new ControlImpl
 * and its RemoteControl to the calling thread. propagate binds a thread that receives a
 * RemoteControl, reusing the local ControlImpl already recorded for that xid when there is one.
 * knownTx maps xid strings to controls, so every thread joining one transaction shares one
 * coordinator and its enlisted resources. forget, called when a transaction ends, removes the
 * thread bindings and the xid entry.
 */
package com.dallalin.jts;

import com.dallalin.jts.rmi.RemoteControl;
import com.dallalin.jts.rmi.RemoteControlImpl;
import com.dallalin.util.Trace;

import java.rmi.RemoteException;
import java.util.Hashtable;

import org.omg.CosTransactions.Control;
import org.omg.CosTransactions.HeuristicHazard;
import org.omg.CosTransactions.HeuristicMixed;
import org.omg.CosTransactions.Inactive;
import org.omg.CosTransactions.Status;
import org.omg.CosTransactions.SubtransactionsUnavailable;
import org.omg.CosTransactions.Unavailable;

// ---------------------------------------------------------------------------
public class Current {

	/**
	 * Keyed by thread: the remote control of the transaction the thread began or had propagated to
	 * it, which its calls to other beans carry.
	 */
	public static Hashtable remoteControls = new Hashtable();
	/**
	 * getCurrent returns this one instance; all state and methods are static, so it carries no
	 * state of its own.
	 */
	private static Current singleton = new Current();
	
	// -----------------------------------
	public static Current getCurrent() {
		return singleton;
	}
	
	// -----------------------------------
	private static Hashtable inProgress = new Hashtable(){
		public synchronized Object put(Object key,Object value){
			// Keys are threads and values their current Control; the trace calls key.hashCode and
			// value.toString, so neither may be null, which Hashtable refuses as well.
			Trace.method(key.hashCode()+","+value.toString()+" ["+value.getClass().getName()+"]");
			return super.put(key,value);
		}

		public synchronized Object remove(Object key){
			Trace.method(String.valueOf(key.hashCode()));
			return super.remove(key);
		}

		public synchronized Object get(Object key){
			Trace.method(String.valueOf(key.hashCode()));
			return super.get(key);
		}

	}; 


	/**
	 * Keyed by the xid string of a transaction, holding the ControlImpl that all threads here
	 * share for it.
	 */
	private static Hashtable knownTx = new Hashtable(){
		public synchronized Object put(Object key,Object value){
			Trace.method(key+","+value.toString()+" ["+value.getClass().getName()+"]");
			return super.put(key,value);
		}

		public synchronized Object remove(Object key){
			Trace.method(String.valueOf(key));
			return super.remove(key);
		}

		public synchronized Object get(Object key){
			Trace.method(String.valueOf(key));
			return super.get(key);
		}
	};


	private static Hashtable xids = new Hashtable(){

		public synchronized Object put(Object key,Object value){
			Trace.method(key.hashCode()+","+value.toString());
			return super.put(key,value);
		}

		public synchronized Object remove(Object key){
			Trace.method(String.valueOf(key.hashCode()));
			return super.remove(key);
		}

		public synchronized Object get(Object key){
			Trace.method(String.valueOf(key.hashCode()));
			return super.get(key);
		}

	}; 


	// -----------------------------------
	public static Control begin() throws SubtransactionsUnavailable {
		Trace.method();
		// nested transactions are not supported
		if(inProgress.get(Thread.currentThread()) != null) {
			throw new SubtransactionsUnavailable();
		}
		// The timeout is fixed at 100; set_timeout records nothing.
		ControlImpl control = new ControlImpl(100);
		inProgress.put(Thread.currentThread(), control);
		try {
			RemoteControl remoteControl = new RemoteControlImpl(control);
			remoteControls.put(Thread.currentThread(), remoteControl);
			knownTx.put(remoteControl.get_xid().toString(), control);
		} catch (RemoteException e) {
			// On RemoteException the control stays bound to the thread but has no RemoteControl
			// entry and no knownTx entry, so propagate cannot find it by xid.
			e.printStackTrace();
		}
		return control;
	}

	// -----------------------------------
	public static void commit(boolean reportHeuristics) throws HeuristicMixed, HeuristicHazard {
		Trace.method();
		Control c = null;
		c = get_control();
		try {
			// Heuristic outcomes are traced and passed on to the caller; a terminator this thread
			// may not have is NO_PERMISSION.
			c.get_terminator().commit(reportHeuristics);
		} catch (Unavailable e1) {
			Trace.trace("System Exception: "+e1);
			throw new org.omg.CORBA.NO_PERMISSION(e1.toString());
		} catch (HeuristicHazard e1) {
			Trace.trace("System Exception: "+e1);
			throw e1;
		} catch (HeuristicMixed e1) {
			Trace.trace("System Exception: "+e1);
			throw e1;
		}
	}

	// -----------------------------------
	public static void rollback() {
		Trace.method();
		Control c = null;
		c = get_control();
		try {
			// Unavailable is only traced, and the caller gets no error.
			c.get_terminator().rollback();
		} catch (Unavailable e1) {
			Trace.trace("System Exception: "+e1);
		}
	}

	// -----------------------------------
	public static void rollback_only() {
		Trace.method();
		Control c = null;
		c = get_control();
		try {
			c.get_coordinator().rollback_only();
		} catch (Unavailable e1) {
			Trace.trace("System Exception: "+e1);
		} catch (Inactive e1) {
			Trace.trace("System Exception: "+e1);
		}
	}

	// -----------------------------------
	public static boolean isRollbackOnly() {
		Trace.method();
		try {
			// With no bound control, get_status gives StatusNoTransaction, so the answer is false,
			// as it is for every status except marked rollback.
			return get_status().value() == Status._StatusMarkedRollback;
		} catch (Unavailable e1) {
			Trace.trace("System Exception: "+e1);
			return false;
		}
	}

	// -----------------------------------
	public static Status get_status() throws Unavailable {
		Trace.method();
		Control c = get_control();
		if(c == null) {
			return Status.StatusNoTransaction;
		} else {
			return c.get_coordinator().get_status();
		}
	}

	// -----------------------------------
	public static String get_transaction_name() throws Unavailable {
		Trace.method();
		return get_control().get_coordinator().get_transaction_name();
	}

	// -------------------------------------
	public static void set_timeout(int timeout) {
		Trace.method();
	}

	// -------------------------------------
	public static Control get_control() {
		Trace.method();
		return (Control) inProgress.get(Thread.currentThread());
	}

	// -------------------------------------
	public static Control suspend() {
		Trace.method();
		// Both thread bindings are dropped, but knownTx keeps the xid entry, so a later propagate
		// of the same xid finds this control again.
		Control c = (Control) inProgress.remove(Thread.currentThread());
		remoteControls.remove(Thread.currentThread());
		return c;
	}

	// -------------------------------------
	public static void resume(Control control) {
		Trace.method();
		// Null clears only the Control binding; resume never restores the RemoteControl that
		// suspend removed.
		if(control == null) {
			inProgress.remove(Thread.currentThread());
			return;
		}
		inProgress.put(Thread.currentThread(), control);
	}

	// -------------------------------------
	public static void forget() {
		// Called at the end of TerminatorImpl.commit, also when it rolls back; drops both the
		// thread binding and the xid entry.
		Trace.method();
		Object c = inProgress.remove(Thread.currentThread());
		remoteControls.remove(Thread.currentThread());
		// Only a ControlImpl carries an xid to unbind; a Control of another type leaves knownTx
		// unchanged.
		if(c instanceof ControlImpl) {
			knownTx.remove(((ControlImpl)c).xid.toString());
		}
	}

	// -----------------------------------
	public static void propagate(Control control, RemoteControl remoteControl) throws RemoteException {
		Trace.method(control+","+remoteControl);
		remoteControls.put(Thread.currentThread(), remoteControl);
		// A null control means the caller has only the remote side; a non-null one is bound as
		// given, and knownTx is not touched.
		if(control == null) {
			if(knownTx.containsKey(remoteControl.get_xid().toString())) {
				Trace.trace("we know about this transaction");
				inProgress.put(Thread.currentThread(),knownTx.get(remoteControl.get_xid().toString()));
				return;
			}
			Trace.trace("we don't know about this transaction");
			// For example, the first call carrying xid X builds a ControlImpl with a subordinate
			// coordinator and records it under X. A second thread propagating X then gets that
			// same control, so the resources it registers join the same vector.
			com.dallalin.jts.ControlImpl ourControl = new com.dallalin.jts.ControlImpl(remoteControl);
			inProgress.put(Thread.currentThread(), ourControl);
			knownTx.put(remoteControl.get_xid().toString(), ourControl);
		} else {
			inProgress.put(Thread.currentThread(), control);
		}
	}

	// -----------------------------------
	public static void propagate(RemoteControl remoteControl) throws RemoteException {
		// Behaves the same as the null-control case of the method above.
		Trace.method(String.valueOf(remoteControl));
		Trace.trace("xid is: "+remoteControl.get_xid());
		remoteControls.put(Thread.currentThread(), remoteControl);
		if(knownTx.containsKey(remoteControl.get_xid().toString())) {
			Trace.trace("we know about this transaction");
			inProgress.put(Thread.currentThread(),knownTx.get(remoteControl.get_xid().toString()));
			return;
		}
		Trace.trace("we don't know about this transaction");
		com.dallalin.jts.ControlImpl ourControl = new com.dallalin.jts.ControlImpl(remoteControl);
		inProgress.put(Thread.currentThread(), ourControl);
		knownTx.put(remoteControl.get_xid().toString(), ourControl);
	}
}
//Current
// ---------------------------------------------------------------------------
