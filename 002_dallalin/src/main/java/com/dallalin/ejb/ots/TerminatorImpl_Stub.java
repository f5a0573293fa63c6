/*
 * Acts as the client-side proxy for the terminator. Each method opens a call on the remote
 * reference with its operation number and the shared interface hash, writes any arguments,
 * invokes, and closes the call. Neither method reads a result because both return void.
 */
package com.dallalin.ejb.ots;

import java.io.IOException;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

import javax.jts.HeuristicMixedException;

/**
 * RMI stub for TerminatorImpl.
 */
public final class TerminatorImpl_Stub extends RemoteStub implements Terminator, Remote {

    /**
     * No-arg constructor to allow instantiation on client from stub class name.
     */
    public TerminatorImpl_Stub() {
        super();
    }

    /**
     * Constructor to reinstantiate new stub on client with specified RemoteRef.
     */
    public TerminatorImpl_Stub(RemoteRef ref) {
        super(ref);
    }

    public void commit(boolean reportHeuristics) throws HeuristicHazardException, RemoteException, HeuristicMixedException {

        ObjectOutput out = null;

        int methodNumber = 0;
        RemoteRef ref = this.ref;
        // Operation 0 is commit, matching index 0 of the operations array and case 0 on the
        // skeleton side.
        RemoteCall call = ref.newCall(this, operations, methodNumber, interfaceHash);

        try {
            out = call.getOutputStream();
            out.writeBoolean(reportHeuristics);
        } catch (IOException e) {
            throw new MarshalException("Error marshaling arguments", e);
        }

        // HeuristicHazardException and RemoteException pass through unchanged; any other exception
        // raised during invoke reaches the caller wrapped in UnexpectedException.
        try {
            ref.invoke(call);
        }
        catch (HeuristicHazardException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Exception e) {
            throw new UnexpectedException("Unexpected exception", e);
        }

        // Reached only after a successful invoke, and releases the call.
        ref.done(call);
    }

    public void rollback() throws RemoteException {

        // Rollback takes no arguments, so no output stream is opened before invoking.
        int methodNumber = 1;
        RemoteRef ref = this.ref;
        RemoteCall call = ref.newCall(this, operations, methodNumber, interfaceHash);

        try {
            ref.invoke(call);
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Exception e) {
            throw new UnexpectedException("Unexpected exception", e);
        }

        ref.done(call);
    }

    private static Operation[] operations = {
	new Operation("void commit(boolean)"),
	new Operation("void rollback()")
    };

    private static final long interfaceHash = 136970741537852849L;
}
