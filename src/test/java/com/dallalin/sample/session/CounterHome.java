/*
 * Remote home through which a client creates a Counter whose count begins at start.
 */
package com.dallalin.sample.session;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface CounterHome extends EJBHome {
    Counter create(int start) throws RemoteException, CreateException;
}
