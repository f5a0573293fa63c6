package com.dallalin.ejb.wizard.sample;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/** Remote interface of the sample session bean. */
public interface Greeter extends EJBObject {
    String greet(String name) throws RemoteException;
}
