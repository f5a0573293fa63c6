/*
 * Dispatches RMI calls to a RemoteTransactionFactoryImpl; its single operation, create, reads an
 * int timeout from the call, asks the factory for a new transaction's control and writes that
 * control back as the result.
 */
package com.dallalin.jts.rmi;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.UnmarshalException;

public final class RemoteTransactionFactoryImpl_Skel implements java.rmi.server.Skeleton {
    private static final java.rmi.server.Operation[] operations = new java.rmi.server.Operation[]{new java.rmi.server.Operation("com.dallalin.jts.rmi.RemoteControl create(int)")};
    /**
     * Must match the hash sent by the caller's stub; otherwise dispatch throws
     * SkeletonMismatchException before touching the server.
     */
    private static final long interfaceHash = 8681866012512529730L;

    public java.rmi.server.Operation[] getOperations() {
        try {
            return (java.rmi.server.Operation[]) operations.clone();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @SuppressWarnings({"deprecation","unchecked"})
    public void dispatch(final java.rmi.Remote obj, final java.rmi.server.RemoteCall call, final int methodNumber, final long hash)
            throws Exception {

        if (hash != RemoteTransactionFactoryImpl_Skel.interfaceHash) {
            throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
        }

        final RemoteTransactionFactoryImpl server = (RemoteTransactionFactoryImpl) obj;

        switch (methodNumber) {
            case 0:
                int timeout;
                try {
                    final ObjectInput in = call.getInputStream();
                    // Read with readInt, so the caller must write the timeout as an int; create
                    // receives it but does not use it.
                    timeout = in.readInt();
                } catch (IOException ioexception) {
                    throw new UnmarshalException("error unmarshalling arguments", ioexception);
                } finally {
                    // Released in finally so the stream is freed even when reading fails.
                    call.releaseInputStream();
                }
                // create returns null when subtransactions are unavailable, and writeObject then
                // sends null, so a caller must check for it. Otherwise the new RemoteControlImpl
                // is already exported and goes out as a remote reference.
                final RemoteControl control = server.create(timeout);
                try {
                    final ObjectOutput out = call.getResultStream(true);
                    out.writeObject(control);
                    break;
                } catch (IOException ioException) {
                    throw new MarshalException("error marshalling return", ioException);
                }
            default:
                // Any method number other than 0 lands here.
                throw new UnmarshalException("invalid method number");
        }

    }

    // rethrows any throwable without declaring it
    @SuppressWarnings({"unchecked"})
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
