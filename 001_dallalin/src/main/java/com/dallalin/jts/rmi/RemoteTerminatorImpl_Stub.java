/*
 * Client-side proxy for RemoteTerminator: each method opens a call on the remote reference with
 * its operation number and the interface hash, writes any arguments, invokes the call and then
 * frees it. Its operation table and hash match RemoteTerminatorImpl_Skel, which decodes these
 * calls.
 */
package com.dallalin.jts.rmi;

import java.io.IOException;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.RemoteException;

public final class RemoteTerminatorImpl_Stub extends java.rmi.server.RemoteStub implements RemoteTerminator, java.rmi.Remote {

    private static final java.rmi.server.Operation[] operations = new java.rmi.server.Operation[]{new java.rmi.server.Operation("void commit(boolean)"), new java.rmi.server.Operation("void rollback()")};

    private static final long interfaceHash = -6966003735254730303L;

    public RemoteTerminatorImpl_Stub() {
    }

    @SuppressWarnings({"deprecation", "unchecked"})
    public RemoteTerminatorImpl_Stub(final java.rmi.server.RemoteRef r) {
        super(r);
    }

    @SuppressWarnings({"deprecation", "unchecked"})
    public void commit(final boolean report_heuristics) throws java.rmi.RemoteException {
        try {
            // Operation number 0 selects commit on the skeleton side.
            final java.rmi.server.RemoteCall call = ref.newCall(this, RemoteTerminatorImpl_Stub.operations, 0, RemoteTerminatorImpl_Stub.interfaceHash);
            try {
                final ObjectOutput out = call.getOutputStream();
                // Written with writeBoolean to match the skeleton's readBoolean.
                out.writeBoolean(report_heuristics);
            } catch (IOException ioException) {
                throw new MarshalException("error marshalling arguments", ioException);
            }
            ref.invoke(call);
            // done is reached only after invoke returns normally.
            ref.done(call);
        } catch (RuntimeException runtimeException) {
            // Runtime and remote exceptions pass through unchanged; any other checked exception,
            // which neither method declares, is wrapped in UnexpectedException.
            throw runtimeException;
        } catch (RemoteException remoteException) {
            throw remoteException;
        } catch (Exception exception) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", exception);
        }
    }

    @SuppressWarnings({"deprecation", "unchecked"})
    public void rollback() throws java.rmi.RemoteException {
        try {
            // Rollback sends no arguments, so invoke follows newCall directly.
            final java.rmi.server.RemoteCall call = ref.newCall(this, RemoteTerminatorImpl_Stub.operations, 1, RemoteTerminatorImpl_Stub.interfaceHash);
            ref.invoke(call);
            ref.done(call);
        } catch (RuntimeException runtimeException) {
            throw runtimeException;
        } catch (RemoteException remoteException) {
            throw remoteException;
        } catch (Exception exception) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", exception);
        }
    }
}
