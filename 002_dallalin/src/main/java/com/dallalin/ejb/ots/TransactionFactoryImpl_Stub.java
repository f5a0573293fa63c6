/*
 * Acts as the client-side proxy for the transaction factory. Each method opens a call with its
 * operation number and the shared interface hash, writes its argument, invokes the remote method,
 * then reads back and casts the returned Control. Marshaling failures become MarshalException,
 * failures reading the result become UnmarshalException, and anything else unexpected becomes
 * UnexpectedException, while RemoteException passes through unchanged.
 */
package com.dallalin.ejb.ots;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * RMI stub for TransactionFactoryImpl.
 */
public final class TransactionFactoryImpl_Stub extends RemoteStub implements TransactionFactory, Remote {

    /**
     * No-arg constructor to allow instantiation on client from stub class name.
     */
    public TransactionFactoryImpl_Stub() {
        super();
    }

    /**
     * Constructor to reinstantiate new stub on client with specified RemoteRef.
     */
    public TransactionFactoryImpl_Stub(RemoteRef ref) {
        super(ref);
    }

    public Control create(int timeout) throws RemoteException {

        Control $result;
        ObjectInput in = null;

        int methodNumber = 0;
        RemoteRef ref = this.ref;
        // Operation 0 is create, matching index 0 of operations and case 0 in the skeleton.
        RemoteCall call = ref.newCall(this, operations, methodNumber, interfaceHash);

        try {
            ObjectOutput out = call.getOutputStream();
            out.writeInt(timeout);
        } catch (IOException e) {
            throw new MarshalException("Error marshaling arguments", e);
        }

        try {
            ref.invoke(call);
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Exception e) {
            throw new UnexpectedException("Unexpected exception", e);
        }

        // The result is read only after invoke returned normally.
        try {
            in = call.getInputStream();
            $result = (Control) in.readObject();
        } catch (IOException e) {
            throw new UnmarshalException("Error unmarshaling return", e);
        } catch (ClassNotFoundException e) {
            throw new UnmarshalException("Return value class not found", e);
        } catch (Exception e) {
            // This also catches a ClassCastException when the returned object is not a Control.
            throw new UnexpectedException("Unexpected exception", e);
        } finally {
            // Runs in finally, so the call is released whether reading the result succeeds or
            // fails.
            ref.done(call);
        }

        return $result;
    }

    public Control recreate(PropagationContext ctx) throws RemoteException {

        Control $result;
        ObjectInput in = null;

        // Operation 1 is recreate. The context is sent as a serialized object, so if any part of
        // it cannot be serialized, the resulting IOException becomes MarshalException.
        int methodNumber = 1;
        RemoteRef ref = this.ref;
        RemoteCall call = ref.newCall(this, operations, methodNumber, interfaceHash);

        try {
            ObjectOutput out = call.getOutputStream();
            out.writeObject(ctx);
        } catch (IOException e) {
            throw new MarshalException("Error marshaling arguments", e);
        }

        try {
            ref.invoke(call);
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Exception e) {
            throw new UnexpectedException("Unexpected exception", e);
        }

        try {
            in = call.getInputStream();
            $result = (Control) in.readObject();
        } catch (IOException e) {
            throw new UnmarshalException("Error unmarshaling return", e);
        } catch (ClassNotFoundException e) {
            throw new UnmarshalException("Return value class not found", e);
        } catch (Exception e) {
            throw new UnexpectedException("Unexpected exception", e);
        } finally {
            ref.done(call);
        }

        return $result;
    }

    /**
     * The order of these entries sets the operation numbers and must match the skeleton's list.
     */
    private static Operation[] operations = {
	new Operation("com.dallalin.ejb.ots.Control create(int)"),
	new Operation("com.dallalin.ejb.ots.Control recreate(com.dallalin.ejb.ots.PropagationContext)")
    };

    /**
     * Must equal the skeleton's interfaceHash, or the skeleton rejects every call.
     */
    private static final long interfaceHash = -3689187937347730064L;
}
