/*
 * Client handle on one transaction. It holds that transaction's Control, Coordinator and
 * Terminator, creates them through a TransactionFactory found by RMI naming, and registers them in
 * CurrentTransactions. Each operation first reads the status from the coordinator to decide
 * whether it is allowed. Commit and rollback go through the terminator and, on the paths that call
 * it, clear the CurrentTransactions entry even when they fail. setRollbackOnly goes through the
 * coordinator.
 */
package com.dallalin.ejb;

import com.dallalin.ejb.ots.Control;
import com.dallalin.ejb.ots.ControlImpl;
import com.dallalin.ejb.ots.Coordinator;
import com.dallalin.ejb.ots.HeuristicHazardException;
import com.dallalin.ejb.ots.InactiveException;
import com.dallalin.ejb.ots.Terminator;
import com.dallalin.ejb.ots.TransactionFactory;
import com.dallalin.ejb.ots.UnavailableException;
import com.dallalin.util.Assert;
import com.dallalin.util.Trace;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.ServerException;

import javax.jts.HeuristicMixedException;
import javax.jts.HeuristicRollbackException;
import javax.jts.TransactionRolledbackException;
import javax.jts.UserTransaction;
import javax.transaction.Status;

/**
 * Implements javax.jts.UserTransaction.
 *
 */
public class UserTransactionImpl implements UserTransaction {
    /**
     * These three fields are set together, either by a constructor or by begin. A null control
     * reads as no transaction.
     */
    Control control;
    Coordinator coordinator;
    Terminator terminator;
    
    /**
     * Static, so every instance shares it. It is filled here or, failing that, on the first begin.
     */
    private static TransactionFactory tf;
    
    static {
	// A failed lookup is swallowed and leaves tf null. begin then looks the factory up again.
	try {
	    tf = lookupFactory();
	} catch (Exception e) {
	}
    }

    private static TransactionFactory lookupFactory() throws Exception {
	return (TransactionFactory) Naming.lookup("//:2727/TransactionFactory");
    }

    /**
     * Both lookups are remote calls and may throw, leaving the object partly built.
     */
    public UserTransactionImpl(Control control)
	throws RemoteException, UnavailableException {
	this.control = control;
	coordinator = control.get_coordinator();
	terminator = control.get_terminator();
    }
    
    /**
     * Reads the coordinator and terminator straight from the fields, with no remote call.
     */
    public UserTransactionImpl(ControlImpl control) {
	this.control = control;
	coordinator = control.coordinator;
	terminator = control.terminator;
    }
    
    public UserTransactionImpl() {
    }
    
    //
    // UserTransaction methods
    //

    public void begin() throws IllegalStateException {
	Trace.method();
	
	try {
	    // Only committed, rolled back and no transaction allow begin. Committed or rolled back is overwritten with no transaction and falls through.
	    switch (getStatus()) {
	    case Status.STATUS_ROLLEDBACK:
	    case Status.STATUS_COMMITTED:
		coordinator.get_status().value = Status.STATUS_NO_TRANSACTION;
	    case Status.STATUS_NO_TRANSACTION:
		break;
	    default: 
		throw new IllegalStateException();
	    } // end of switch
	} catch (RemoteException e) {
	    throw new IllegalStateException(e.toString());
	}
	
	// A second try at the factory when the static lookup failed. If this try also fails, begin
	// ends with IllegalStateException.
	if (tf == null) {
	    try {
		tf = lookupFactory();
	    } catch (Exception e) {
		throw new IllegalStateException("Transaction factory not available: " + e);
	    }
	}

	try {
	    // 100 is the timeout in seconds. setTransactionTimeout does not change it.
	    control = tf.create(100);
	    Trace.trace("Created transaction with timeout of 100 seconds");
	    coordinator = control.get_coordinator();
	    Trace.trace("Got coordinator: "+coordinator.toString());
	    terminator = control.get_terminator();
	    Trace.trace("Got terminator: "+terminator.toString());

	    // Registered two ways: by coordinator, mapping to this object, and as the current control.
	    // Both happen only after the three remote calls succeed.
	    CurrentTransactions.transactions.put(coordinator, this);
	    CurrentTransactions.put(control);
	} catch (UnavailableException e) {
	    Trace.trace("Failed to create transaction: "+e);
	    throw new IllegalStateException("Failed to create transaction: "+e);
	} catch (RemoteException e) {
	    Trace.trace("Failed to create transaction: "+e);
	    throw new IllegalStateException("Failed to create transaction: "+e);
	}
    }
    
    public void commit()
	throws TransactionRolledbackException, HeuristicMixedException,
	       HeuristicRollbackException, SecurityException,
	       IllegalStateException {
	System.out.println("COMMIT");
	Trace.method();
	
	// Any status not listed below, such as active or marked rollback, goes on to the terminator.
	int status = getStatus();
	Trace.trace("status, "+status);
	// Committed, no transaction and committing reject commit; no transaction also covers one never begun.
	switch (status) {
	case Status.STATUS_COMMITTED:
	case Status.STATUS_NO_TRANSACTION:
	case Status.STATUS_COMMITTING:
	    throw new IllegalStateException();
	default:
	    try {
		Assert.isNotNull(terminator);
		terminator.commit(false);
	    } catch (RemoteException e) {
		// A rollback in the server arrives as the detail of a ServerException
		Throwable t = (e instanceof ServerException ? e.detail : e);
		if (t instanceof TransactionRolledbackException)
		    throw (TransactionRolledbackException)t;
		// Else the outcome is not known: some of the work may have been committed
		throw new HeuristicMixedException(e.toString());
	    } catch (HeuristicHazardException e) {
		// commit does not declare HeuristicHazardException, so a hazard outcome is reported as
		// mixed.
		throw new HeuristicMixedException(e.toString());
	    } finally {
		// Runs on success and on failure, so the current entry is cleared either way.
		CurrentTransactions.remove();
	    }
	    break;
	}
    }
    
    public void rollback() throws IllegalStateException,
				  SecurityException {
	Trace.method();
	
	switch (getStatus()) {
	case Status.STATUS_COMMITTED:
	case Status.STATUS_NO_TRANSACTION:
	case Status.STATUS_COMMITTING:
	    throw new IllegalStateException();
	default: 
	    try {
		// A remote failure is only printed, and rollback still returns normally.
		terminator.rollback();
	    } catch (RemoteException e) {
		System.err.println(e);
	    } finally {
		CurrentTransactions.remove();
	    }
	    break;
	}
    }
    
    public void setRollbackOnly() throws IllegalStateException {
	Trace.method();
	
	switch (getStatus()) {
	case Status.STATUS_COMMITTED:
	case Status.STATUS_NO_TRANSACTION:
	case Status.STATUS_COMMITTING:
	    throw new IllegalStateException();
	default: 
	    try {
		// Inactive and remote failures are printed and not thrown to the caller.
		coordinator.rollback_only();
	    } catch (InactiveException e) {
		System.err.println(e);
	    } catch (RemoteException e) {
		System.err.println(e);
	    }
	    break;
	}
    }
    
    /**
     * The argument is ignored; begin always asks for a 100-second timeout.
     */
    public void setTransactionTimeout(int seconds) {
    }
    
    public int getStatus() {
	Trace.method();
	
	// True for an instance built with the empty constructor until begin sets control.
	if (control == null) {
	    return Status.STATUS_NO_TRANSACTION;
	}
	
	try {
	    // On a remote failure this returns unknown instead of throwing.
	    return coordinator.get_status().value;
	} catch (RemoteException e) {
	    System.err.println(e);
	    return Status.STATUS_UNKNOWN;
	}
    }
    
}
