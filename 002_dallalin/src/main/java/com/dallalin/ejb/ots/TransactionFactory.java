/*
 * Remote factory giving a Control for a new transaction with a timeout, or one rebuilt from a
 * propagation context.
 */
package com.dallalin.ejb.ots;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote interface of server-side transaction factory
 */
public interface TransactionFactory extends Remote {

    public Control	create(int timeout) throws RemoteException;
    public Control	recreate(PropagationContext ctx) throws RemoteException;
}
