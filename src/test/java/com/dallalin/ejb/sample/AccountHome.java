/*
 * Home of the sample Account: create takes the int id and name that AccountBean.ejbCreate takes,
 * and findByPrimaryKey finds one by its AccountPK.
 */
package com.dallalin.ejb.sample;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

public interface AccountHome extends EJBHome {
    Account create(int id, String name) throws CreateException, RemoteException;
    Account findByPrimaryKey(AccountPK key) throws FinderException, RemoteException;
}
