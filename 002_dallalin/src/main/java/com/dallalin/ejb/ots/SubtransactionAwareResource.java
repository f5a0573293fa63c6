/*
 * Extends Resource with two calls: one receives the parent Coordinator, and the other takes no
 * arguments.
 */
package com.dallalin.ejb.ots;

import java.rmi.RemoteException;

public interface SubtransactionAwareResource extends Resource
{
    void commit_subtransaction( Coordinator parent )
	throws RemoteException;
    void rollback_subtransaction()
	throws RemoteException;
}
