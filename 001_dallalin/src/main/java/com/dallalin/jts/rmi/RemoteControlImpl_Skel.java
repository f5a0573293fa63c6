/*
 * Server-side dispatcher for RemoteControlImpl under the skeleton-based RMI call protocol: the
 * runtime hands dispatch an exported object, an open call, a method number and an interface hash.
 * After checking the hash, it picks the operation by number, runs it on the RemoteControlImpl and
 * writes the result to the call's result stream. None of the three operations takes arguments, so
 * the input stream is released before the server method runs.
 */
package com.dallalin.jts.rmi;

import java.io.IOException;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.UnmarshalException;

public final class RemoteControlImpl_Skel implements java.rmi.server.Skeleton {
    /**
     * The order here fixes the method numbers a caller must send: 0 is get_coordinator, 1 is
     * get_terminator and 2 is get_xid.
     */
    private static final java.rmi.server.Operation[] operations = new java.rmi.server.Operation[]{new java.rmi.server.Operation("com.dallalin.jts.rmi.RemoteCoordinator get_coordinator()"), new java.rmi.server.Operation("com.dallalin.jts.rmi.RemoteTerminator get_terminator()"), new java.rmi.server.Operation("com.dallalin.jts.rmi.RemoteXid get_xid()")
    };
    /**
     * Must equal the hash the caller sends with each call; any other value ends in
     * SkeletonMismatchException before the server object is touched.
     */
    private static final long interfaceHash = -4919256729500276385L;

    public java.rmi.server.Operation[] getOperations() {
        try {
            // A copy is returned so that callers cannot change the shared static array.
            return (java.rmi.server.Operation[]) operations.clone();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @SuppressWarnings({"unchecked"})
    public void dispatch(final java.rmi.Remote obj, final java.rmi.server.RemoteCall call, final int methodNumber, final long hash)
            throws Exception {

        if (hash != RemoteControlImpl_Skel.interfaceHash) {
            throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
        }

        final RemoteControlImpl server = (RemoteControlImpl) obj;

        switch (methodNumber) {
            case 0:
                call.releaseInputStream();
                // The returned RemoteCoordinatorImpl is an exported remote object, so writeObject
                // sends a remote reference to it rather than a copy; the same holds for the
                // terminator in case 1.
                final RemoteCoordinator coordinator = server.get_coordinator();
                try {
                    final ObjectOutput out = call.getResultStream(true);
                    out.writeObject(coordinator);
                    break;
                } catch (IOException ioException) {
                    throw new MarshalException("error marshalling return", ioException);
                }
            case 1:
                call.releaseInputStream();
                final RemoteTerminator terminator = server.get_terminator();
                try {
                    final ObjectOutput out = call.getResultStream(true);
                    out.writeObject(terminator);
                    break;
                } catch (IOException ioException) {
                    throw new MarshalException("error marshalling return", ioException);
                }
            case 2:
                call.releaseInputStream();
                // RemoteXid is Serializable and not remote, so the caller gets a copy; its equals
                // and toString match the original, which is what RemoteControlImpl.propagate
                // relies on for its lookup.
                final RemoteXid xid = server.get_xid();
                try {
                    final ObjectOutput out = call.getResultStream(true);
                    out.writeObject(xid);
                    break;
                } catch (IOException ioException) {
                    throw new MarshalException("error marshalling return", ioException);
                }
            default:
                // A method number of 3, for example, lands here.
                throw new UnmarshalException("invalid method number");
        }

    }

    // rethrows any throwable without declaring it
    @SuppressWarnings({"unchecked"})
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
