package com.dallalin.sample.session;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface Hello extends EJBObject {
    String greet(String name) throws RemoteException;

    /** Adds a row to the table hello_log through the data source "sampleDB". */
    void log(String text) throws RemoteException;

    /** Logs the text through another Hello object, in the transaction this call runs in. */
    void relay(String text) throws RemoteException;

    /** Logs the text, then adds it twice to hello_once through the data source "onceDB". */
    void logOnce(String text) throws RemoteException;
}
