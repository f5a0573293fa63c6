/*
 * Remote home that creates Ledger objects through a no-argument create.
 */
package com.dallalin.sample.session;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface LedgerHome extends EJBHome {
    Ledger create() throws RemoteException, CreateException;
}
