/*
 * Dispatches RMI calls to a RemoteTerminatorImpl, reading the boolean argument of commit from the
 * call before invoking the matching terminator method. Both operations return void, so on success
 * only an empty normal-result stream is opened. Exceptions thrown by commit or rollback propagate
 * out of dispatch before any result stream is opened here.
 */
package com.dallalin.jts.rmi;

import java.io.IOException;
import java.io.ObjectInput;
import java.rmi.MarshalException;
import java.rmi.UnmarshalException;

public final class RemoteTerminatorImpl_Skel implements java.rmi.server.Skeleton {
    /**
     * Method number 0 is commit and 1 is rollback, the same order RemoteTerminatorImpl_Stub uses
     * when it sends calls.
     */
    private static final java.rmi.server.Operation[] operations = new java.rmi.server.Operation[]{new java.rmi.server.Operation("void commit(boolean)"), new java.rmi.server.Operation("void rollback()")};
    private static final long interfaceHash = -6966003735254730303L;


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

        if (hash != RemoteTerminatorImpl_Skel.interfaceHash) {
            throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
        }

        final RemoteTerminatorImpl server = (RemoteTerminatorImpl) obj;

        switch (methodNumber) {
            case 0:
                // Read with readBoolean because the stub writes the flag with writeBoolean; the
                // two must stay paired or the argument is misread.
                boolean reportHeuristics;
                try {
                    final ObjectInput in = call.getInputStream();
                    reportHeuristics = in.readBoolean();
                } catch (IOException ioexception) {
                    throw new UnmarshalException("error unmarshalling arguments", ioexception);
                } finally {
                    // The finally releases the input stream whether or not the read succeeded, so
                    // it is always released before commit runs.
                    call.releaseInputStream();
                }
                server.commit(reportHeuristics);
                try {
                    // Opening the result stream with true signals a normal return even though no
                    // value follows.
                    call.getResultStream(true);
                    break;
                } catch (IOException ioException) {
                    throw new MarshalException("error marshalling return", ioException);
                }
            case 1:
                call.releaseInputStream();
                // No arguments are read for rollback, so the input stream is released just before
                // the call.
                server.rollback();
                try {
                    call.getResultStream(true);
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
        throw (T) thrown;
    }
}
