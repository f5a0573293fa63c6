/*
 * Client-side proxy for a Resource on another host. Each method opens a call on the RemoteRef with
 * its operation number and the shared interface hash, then invokes it. The exceptions the method
 * declares are rethrown unchanged, and any other checked exception is wrapped in
 * UnexpectedException. Only prepare reads a result, a Vote, back from the call.
 */
package com.dallalin.ejb;

import com.dallalin.ejb.ots.HeuristicHazardException;
import com.dallalin.ejb.ots.NotPreparedException;
import com.dallalin.ejb.ots.Resource;
import com.dallalin.ejb.ots.Vote;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

import javax.jts.HeuristicCommitException;
import javax.jts.HeuristicMixedException;
import javax.jts.HeuristicRollbackException;

public final class SQLConnection_Stub
    extends RemoteStub
    implements Resource
{
    public SQLConnection_Stub() {
    }
  
    /**
     * This RemoteRef carries every call that the five methods make.
     */
    public SQLConnection_Stub(RemoteRef ref) {
	super(ref);
    }
 
    /**
     * Position in this array is the operation number passed to newCall, from 0 for commit to 4 for
     * rollback. It must match the skeleton's order.
     */
    private static Operation[] operations = { 
	new Operation("void commit()"),
	new Operation("void commit_one_phase()"),
	new Operation("void forget()"),
	new Operation("com.dallalin.ejb.ots.Vote prepare()"),
	new Operation("void rollback()")
    };
    
    /**
     * Sent with every call. The skeleton rejects the call when this value differs from its own.
     */
    private static final long interfaceHash = 3627213924322102851L;
    
    public void commit() throws HeuristicHazardException, NotPreparedException, RemoteException, HeuristicMixedException, HeuristicRollbackException 
    {
	// Operation 0 is commit. The call carries no arguments, so nothing is written before invoke.
	RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
	try {
	    ref.invoke(call);
	} catch (HeuristicHazardException e) {
	    throw e;
	} catch (NotPreparedException e) {
	    throw e;
	} catch (HeuristicMixedException e) {
	    throw e;
	} catch (HeuristicRollbackException e) {
	    throw e;
	} catch (RemoteException e) {
	    // The declared exceptions pass through in the order of these clauses. Only what reaches
	    // the last clause is turned into UnexpectedException.
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("Unexpected exception", e);
	}
	// On a normal return done frees the call. No result stream is read because commit returns
	// nothing.
	ref.done(call);
    }
    
    public void commit_one_phase() throws HeuristicHazardException, RemoteException 
    {
	// Operation 1 is commit_one_phase, which declares only HeuristicHazardException besides
	// RemoteException.
	RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
	try {
	    ref.invoke(call);
	} catch (HeuristicHazardException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("Unexpected exception", e);
	}
	ref.done(call);
    }
    
    public void forget() throws RemoteException 
    {
	// Operation 2 is forget, which declares only RemoteException.
	RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
	try {
	    ref.invoke(call);
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("Unexpected exception", e);
	}
	ref.done(call);
    }
    
    public Vote prepare() throws HeuristicHazardException, RemoteException, HeuristicMixedException 
    {
	// Operation 3 is prepare, the only call whose result stream is read.
	RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
	try {
	    ref.invoke(call);
	} catch (HeuristicHazardException e) {
	    throw e;
	} catch (HeuristicMixedException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("Unexpected exception", e);
	}
	
	try {
	    java.io.ObjectInput in = call.getInputStream();
	    // If the server wrote some other type, the cast throws ClassCastException, and the last
	    // catch wraps it as UnexpectedException.
	    return (Vote) in.readObject();
	} catch (IOException e) {
	    throw new UnmarshalException("Error unmarshaling return", e);
	} catch (ClassNotFoundException e) {
	    throw new UnmarshalException("Return value class not found", e);
	} catch (Exception e) {
	    throw new UnexpectedException("Unexpected exception", e);
	} finally {
	    // Placed in finally, so the call is freed whether reading the Vote succeeds or fails.
	    ref.done(call);
	}
    }
    
    public void rollback() throws HeuristicHazardException, RemoteException, HeuristicCommitException, HeuristicMixedException 
    {
	// Operation 4 is rollback.
	RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);
	try {
	    ref.invoke(call);
	} catch (HeuristicHazardException e) {
	    throw e;
	} catch (HeuristicCommitException e) {
	    throw e;
	} catch (HeuristicMixedException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("Unexpected exception", e);
	}
	ref.done(call);
    }
}
