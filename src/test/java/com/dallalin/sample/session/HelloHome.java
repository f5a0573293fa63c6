/*
 * Remote home that creates Hello objects through a no-argument create, matching HelloBean's
 * ejbCreate.
 */
package com.dallalin.sample.session;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface HelloHome extends EJBHome {
    Hello create() throws RemoteException, CreateException;
}
