package com.dallalin.sample.session;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface Counter extends EJBObject {
    /** Adds n to the count and returns the new count. */
    int add(int n) throws RemoteException;
}
