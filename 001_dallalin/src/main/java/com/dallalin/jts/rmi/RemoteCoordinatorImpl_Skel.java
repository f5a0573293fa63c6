/*
 * Dispatches incoming RMI calls to a RemoteCoordinatorImpl: it checks the interface hash, selects
 * the operation by method number, runs it and writes its return value to the call's result stream.
 */
package com.dallalin.jts.rmi;

import java.io.IOException;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.UnmarshalException;

public final class RemoteCoordinatorImpl_Skel implements java.rmi.server.Skeleton {

    /**
     * One operation is listed, so 0 is the only method number dispatch accepts; any other number
     * ends in UnmarshalException.
     */
    private static final java.rmi.server.Operation[] operations = new java.rmi.server.Operation[]{new java.rmi.server.Operation("java.lang.String get_transaction_name()")
    };
    private static final long interfaceHash = -4264490450365185195L;

    public java.rmi.server.Operation[] getOperations() {
        try {
            return (java.rmi.server.Operation[]) operations.clone();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @SuppressWarnings({"unchecked"})
    public void dispatch(final java.rmi.Remote obj, final java.rmi.server.RemoteCall call, final int methodNumber, final long hash)
            throws Exception {
        if (hash != RemoteCoordinatorImpl_Skel.interfaceHash) throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
        final RemoteCoordinatorImpl server = (RemoteCoordinatorImpl) obj;
        switch (methodNumber) {
            case 0:
                // get_transaction_name takes no arguments, so the input stream is freed before the
                // server method runs.
                call.releaseInputStream();
                String transactionName = server.get_transaction_name();
                try {
                    // Passing true marks a normal return; an IOException while writing the name
                    // becomes a MarshalException.
                    ObjectOutput out = call.getResultStream(true);
                    out.writeObject(transactionName);
                    break;
                } catch (IOException ioException) {
                    throw new MarshalException("error marshalling return", ioException);
                }
            default:
                throw new UnmarshalException("invalid method number");
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings({"unchecked"})
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets getOperations throw any Throwable without declaring it.
        throw (T) thrown;
    }
}
