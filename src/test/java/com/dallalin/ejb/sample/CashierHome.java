/*
 * Home of the sample Cashier session bean; create takes no arguments, matching
 * CashierBean.ejbCreate.
 */
package com.dallalin.ejb.sample;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface CashierHome extends EJBHome {
    Cashier create() throws CreateException, RemoteException;
}
