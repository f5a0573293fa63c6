/*
 * Receives remote calls for the terminator, checks the interface hash, unmarshals the arguments
 * for the numbered operation, invokes commit or rollback on the server object and marks a normal
 * return. The operation numbers 0 and 1 follow the order of the operations array, which must match
 * the stub's.
 */
package com.dallalin.ejb.ots;

import java.io.IOException;
import java.io.ObjectInput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

/**
 * RMI skeleton for TerminatorImpl.
 */
public final class TerminatorImpl_Skel implements Skeleton {

    /**
     * Return an array of the Operation's for this skeleton.
     */
    public Operation[] getOperations() {
        return operations;
    }

    /**
     * Dispatch a remote calls from a Stub to its skeleton.
     */
    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash) throws RemoteException, Exception {

        // Stub and skeleton hold the same interfaceHash, and a caller built against a different
        // interface is rejected before any argument is read.
        if (hash != interfaceHash) {
            throw new SkeletonMismatchException("Hash mismatch");
        }

        TerminatorImpl server = (TerminatorImpl) obj;

        switch (opnum) {
        case 0:
            {
                boolean $param_boolean_1;

                try {
                    ObjectInput in = call.getInputStream();
                    $param_boolean_1 = in.readBoolean();
                }
                catch (IOException e) {
                    throw new UnmarshalException("Error unmarshaling arguments", e);
                } finally {
                    // Released in finally so the input stream is given back even when reading the
                    // boolean fails.
                    call.releaseInputStream();
                }

                server.commit($param_boolean_1);

                try {
                    // Passing true marks a normal return; commit has no result, so nothing is
                    // written. An exception from commit leaves dispatch before this point.
                    call.getResultStream (true);
                }
                catch (IOException e) {
                    throw new MarshalException("Error marshaling return", e);
                }

                break;
            }

        case 1:
            {
                call.releaseInputStream();
                server.rollback();

                try {
                    call.getResultStream (true);
                }
                catch (IOException e) {
                    throw new MarshalException("Error marshaling return", e);
                }

                break;
            }

        default:
            throw new RemoteException("Method number out of range");
        }
    }

    private static Operation[] operations = {
	new Operation("void commit(boolean)"),
	new Operation("void rollback()")
    };

    private static final long interfaceHash = 136970741537852849L;
}
