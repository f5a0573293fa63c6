/*
 * Keeps the status of one transaction and the resources and synchronizations enlisted in it.
 * TerminatorImpl later walks these two vectors in order and moves the status through preparing,
 * committing or rolling back. Registration and rollback_only refuse only the no-transaction
 * status. A coordinator built with a remote parent is a subordinate copy of a transaction begun
 * elsewhere, while the no-argument constructor starts a top-level one with a generated name. The
 * relation and hash queries return fixed values rather than comparing transactions.
 */
package com.dallalin.jts;

import com.dallalin.jts.rmi.RemoteCoordinator;
import com.dallalin.transaction.XAResourceImpl;
import com.dallalin.util.Trace;

import java.util.Vector;

import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CosTransactions.Control;
import org.omg.CosTransactions.Coordinator;
import org.omg.CosTransactions.Inactive;
import org.omg.CosTransactions.NotSubtransaction;
import org.omg.CosTransactions.PropagationContext;
import org.omg.CosTransactions.RecoveryCoordinator;
import org.omg.CosTransactions.Resource;
import org.omg.CosTransactions.Status;
import org.omg.CosTransactions.SubtransactionAwareResource;
import org.omg.CosTransactions.SubtransactionsUnavailable;
import org.omg.CosTransactions.Synchronization;
import org.omg.CosTransactions.SynchronizationUnavailable;
import org.omg.CosTransactions.Unavailable;

// ---------------------------------------------------------------------------
public class CoordinatorImpl extends ObjectImpl implements Coordinator {
	/**
	 * Both constructors set this to StatusActive, and the switches below dereference it.
	 */
	public Status status;
	public RemoteCoordinator parent;
	public String name;
	public Vector synchronizations = new Vector();
	public Vector resources = new Vector();
	

	// -----------------------------------
	public Status get_status() {
		Trace.method();
		return status;
	}

	// -----------------------------------
	public Status get_parent_status() { Trace.method(); return get_status(); }

	// -----------------------------------
	public Status get_top_level_status() { Trace.method(); return get_status(); }

	// -----------------------------------
	public boolean is_same_transaction(Coordinator tc) { Trace.method(); return false; }

	// -----------------------------------
	public boolean is_related_transaction(Coordinator tc) { Trace.method(); return false; }

	// -----------------------------------
	public boolean is_ancestor_transaction(Coordinator tc) { Trace.method(); return false; }

	// -----------------------------------
	public boolean is_descendant_transaction(Coordinator tc) { Trace.method(); return false; }

	// -----------------------------------
	public boolean is_top_level_transaction() { Trace.method(); if(parent != null) { return false;} else { return true;} }

	// -----------------------------------
	public int hash_transaction() { Trace.method(); return 0; }

	// -----------------------------------
	public int hash_top_level_tran() { Trace.method(); return 0; }

	// -----------------------------------
	public RecoveryCoordinator register_resource(Resource r) throws Inactive {
		Trace.method();
		// Only StatusNoTransaction is refused; any other status, even committed or rolled back,
		// still appends the resource. The same resource registered twice is prepared twice, and
		// null is returned in place of a recovery coordinator.
		switch(status.value()) {
			case Status._StatusNoTransaction:
				Trace.trace("Status._StatusNoTransaction"); throw new Inactive(); 
		}
		if(r instanceof XAResourceImpl) {
			Trace.trace("Registering an XAResourceImpl");
		}
		resources.addElement(r);
		return null;
	}

	// -----------------------------------
	public void register_synchronization(Synchronization sync) throws Inactive, SynchronizationUnavailable {
		Trace.method();
		switch(status.value()) {
			case Status._StatusNoTransaction:	throw new Inactive();
		}
		Trace.trace("Adding "+sync+" to synchronizations in coordinator "+this);
		synchronizations.addElement(sync);
	}

	// -----------------------------------
	public void register_subtran_aware(SubtransactionAwareResource r) throws Inactive, NotSubtransaction {
		Trace.method();
	}

	// -----------------------------------
	public void rollback_only() throws Inactive {
		Trace.method();
		switch(status.value()) {
			case Status._StatusNoTransaction:	throw new Inactive();
		}
		// Any other status, even committed, is overwritten, and TerminatorImpl.commit then takes
		// its rollback path.
		status = Status.StatusMarkedRollback;
	}

	// -----------------------------------
	public String get_transaction_name() {
		Trace.method();
		return name;
	}

	// -----------------------------------
	public Control create_subtransaction() throws SubtransactionsUnavailable, Inactive {
		Trace.method();
		return null;
	}

	// -----------------------------------
	public PropagationContext get_txcontext() throws Unavailable {
		Trace.method();
		return null;
	}

	// -----------------------------------
	public CoordinatorImpl() {
		Trace.method();
		Trace.trace("Coordinator created: "+this);
		status = Status.StatusActive;
		// idseq starts at 1 and is incremented before use, so the first top-level coordinator is
		// named 100.2 and the next 100.3.
		name = "100."+(++idseq);
	}

	// -----------------------------------
	public CoordinatorImpl(RemoteCoordinator parent) {
		Trace.method();
		Trace.trace("Subcoordinator created: "+this);
		// A subordinate gets no name, so get_transaction_name returns null for it.
		this.parent = parent;
		status = Status.StatusActive;
	}
	
	// -----------------------------------
	public String[] _ids() {
		return null;
	}
	
	private static int idseq = 1;
}
//CoordinatorImpl
// ---------------------------------------------------------------------------
