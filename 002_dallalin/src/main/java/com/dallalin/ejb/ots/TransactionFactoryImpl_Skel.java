/*
 * Dispatches server-side calls for the transaction factory. After checking the interface hash it
 * reads the argument for operation 0 (create, an int timeout) or 1 (recreate, a serialized
 * propagation context), calls the server, and writes the returned Control into the result stream.
 * The order of the operations array must match the stub's so both numbers select the same method.
 */
package com.dallalin.ejb.ots;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

/**
 * RMI skeleton for TransactionFactoryImpl.
 */
public final class TransactionFactoryImpl_Skel implements Skeleton {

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

        // A caller whose interface hash differs from this value, which the stub also holds, is
        // rejected before any argument is read.
        if (hash != interfaceHash) {
            throw new SkeletonMismatchException("Hash mismatch");
        }

        TransactionFactoryImpl server = (TransactionFactoryImpl) obj;

        switch (opnum) {
        case 0:
            {
                int $param_int_1;
                Control $result;

                try {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                }
                catch (IOException e) {
                    throw new UnmarshalException("Error unmarshaling arguments", e);
                } finally {
                    // Releasing in finally frees the input stream even when the read fails, before
                    // the server method runs.
                    call.releaseInputStream();
                }

                $result = server.create($param_int_1);

                try {
                    ObjectOutput out = call.getResultStream (true);
                    // Passing true marks a normal return before the Control is written; an
                    // exception thrown by create leaves dispatch before this point.
                    out.writeObject ($result);
                }
                catch (IOException e) {
                    throw new MarshalException("Error marshaling return", e);
                }

                break;
            }

        case 1:
            {
                PropagationContext $param_PropagationContext_1;
                Control $result;

                try {
                    ObjectInput in = call.getInputStream();
                    // A ClassNotFoundException from readObject or a failed cast is not caught here
                    // and leaves dispatch directly, unlike an IOException, which becomes
                    // UnmarshalException.
                    $param_PropagationContext_1 = (PropagationContext) in.readObject();
                }
                catch (IOException e) {
                    throw new UnmarshalException("Error unmarshaling arguments", e);
                } finally {
                    call.releaseInputStream();
                }

                $result = server.recreate($param_PropagationContext_1);

                try {
                    ObjectOutput out = call.getResultStream (true);
                    out.writeObject ($result);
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
	new Operation("com.dallalin.ejb.ots.Control create(int)"),
	new Operation("com.dallalin.ejb.ots.Control recreate(com.dallalin.ejb.ots.PropagationContext)")
    };

    private static final long interfaceHash = -3689187937347730064L;
}
