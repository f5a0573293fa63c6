/*
 * Receives a remote call on an SQLConnection, checks that the client's interface hash matches, and
 * maps the operation number to one of five no-argument methods. It runs that method on the server
 * object and writes the outcome back on the call's result stream. Only operation 3, prepare, sends
 * a value back.
 */
package com.dallalin.ejb;

import com.dallalin.ejb.ots.Vote;

import java.io.IOException;
import java.rmi.MarshalException;
import java.rmi.RemoteException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class SQLConnection_Skel
    implements Skeleton
{
    /**
     * Array position is the operation number: 0 is commit and 4 is rollback. The switch in
     * dispatch and the stub's array must use the same order.
     */
    private static Operation[] operations = {
	new Operation("void commit()"),
	new Operation("void commit_one_phase()"),
	new Operation("void forget()"),
	new Operation("com.dallalin.ejb.ots.Vote prepare()"),
	new Operation("void rollback()")
    };
    
    /**
     * Must equal the hash the stub sends; any other value makes dispatch throw
     * SkeletonMismatchException before the server object is touched.
     */
    private static final long interfaceHash = 3627213924322102851L;
    
    public Operation[] getOperations() {
	return operations;
    }
    
    public void dispatch(java.rmi.Remote obj, RemoteCall theCall, int opnum, long hash)
	throws RemoteException, Exception
    {
	// The check runs before the cast and before opnum is looked at.
	if (hash != interfaceHash)
	    throw new SkeletonMismatchException("Hash mismatch");
	
	SQLConnection server = (SQLConnection) obj;
	    
	switch (opnum) {
	case 0: // commit()
	    {
		// No method takes arguments, so the input stream is released before the server method
		// runs.
		theCall.releaseInputStream();
		server.commit();
		try {
		    // True marks a normal return. For void methods the result stream is opened and nothing
		    // is written to it.
		    theCall.getResultStream(true);
		} catch (IOException e) {
		    throw new MarshalException("Error marshaling return", e);
		}
		
		return;
	    }
	case 1: // commit_one_phase()
	    {
		theCall.releaseInputStream();
		server.commit_one_phase();
		try {
		    theCall.getResultStream(true);
		} catch (IOException e) {
		    throw new MarshalException("Error marshaling return", e);
		}
		
		return;
	    }
	case 2: // forget()
	    {
		theCall.releaseInputStream();
		server.forget();
		try {
		    theCall.getResultStream(true);
		} catch (IOException e) {
		    throw new MarshalException("Error marshaling return", e);
		}
		
		return;
	    }
	case 3: // prepare()
	    {
		theCall.releaseInputStream();
		Vote $result = server.prepare();
		try {
		    java.io.ObjectOutput out = theCall.getResultStream(true);
		    // The Vote is serialized into the stream, and the stub's prepare reads it back from
		    // there.
		    out.writeObject($result);
		} catch (IOException e) {
		    throw new MarshalException("Error marshaling return", e);
		}
		
		return;
	    }
	case 4: // rollback()
	    {
		theCall.releaseInputStream();
		server.rollback();
		try {
		    theCall.getResultStream(true);
		} catch (IOException e) {
		    throw new MarshalException("Error marshaling return", e);
		}
		
		return;
	    }
	default:
	    // Reached for any opnum outside 0 to 4.
	    throw new RemoteException("Method number out of range");
	}
    }
}
