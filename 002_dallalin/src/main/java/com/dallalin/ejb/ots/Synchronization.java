/*
 * Remote callback pair: before_completion takes nothing, and after_completion receives a Status;
 * the interface is also marked TransactionalObject.
 */
package com.dallalin.ejb.ots;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface Synchronization extends Remote, TransactionalObject
{
    void before_completion()
	throws RemoteException;
    void after_completion( Status status )
	throws RemoteException;
}
