/*
 * Exported factory that builds each Control as a new ControlImpl.
 */
package com.dallalin.ejb.ots;

import com.dallalin.util.Trace;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Implementation of the TransactionFactory
 */
public class TransactionFactoryImpl extends UnicastRemoteObject implements TransactionFactory {

    public TransactionFactoryImpl() throws RemoteException {
    }

    public Control create(int timeout) throws RemoteException {

        Trace.method();
        return new ControlImpl(timeout);
    }

    public Control recreate(PropagationContext ctx) throws RemoteException {

        Trace.method();
        // Uses the coordinator and terminator in the context's current identity plus its timeout;
        // a null ctx or current throws NullPointerException.
        return new ControlImpl(ctx.current.coord, ctx.current.term, ctx.timeout);
    }
}
