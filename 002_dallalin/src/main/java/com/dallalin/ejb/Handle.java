package com.dallalin.ejb;

import java.io.Serializable;
import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/*
 * the Handle interface defines the methods for allowing the user to store a
 * persistent reference to the EJBObject.
 */

public class Handle implements javax.ejb.Handle, java.io.Serializable {

    /**
     * Held for serialization only; getEJBObject ignores them and always returns null.
     */
    String url;
    Object primaryKey;

    /**
     * Always returns null.
     */
    public EJBObject getEJBObject() throws RemoteException {
        return null;
    }
}
