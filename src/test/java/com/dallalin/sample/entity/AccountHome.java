/*
 * Creates an account from an id, an owner and a starting balance, and finds one by its string id.
 */
package com.dallalin.sample.entity;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

public interface AccountHome extends EJBHome {
    Account create(String id, String owner, int balance) throws RemoteException, CreateException;

    Account findByPrimaryKey(String id) throws RemoteException, FinderException;
}
