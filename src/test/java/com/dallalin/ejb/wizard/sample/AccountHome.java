/*
 * Lets clients create a sample account from its id and find one by its AccountPK key.
 */
package com.dallalin.ejb.wizard.sample;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

public interface AccountHome extends EJBHome {
    Account create(String id) throws CreateException, RemoteException;

    Account findByPrimaryKey(AccountPK key) throws FinderException, RemoteException;
}
