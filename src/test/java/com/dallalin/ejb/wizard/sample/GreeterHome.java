/*
 * Home through which clients create a Greeter with no arguments.
 */
package com.dallalin.ejb.wizard.sample;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface GreeterHome extends EJBHome {
    Greeter create() throws CreateException, RemoteException;
}
