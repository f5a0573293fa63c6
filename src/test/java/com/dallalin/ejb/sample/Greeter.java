package com.dallalin.ejb.sample;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of the sample stateless session bean.
 */
public interface Greeter extends EJBObject {
    String greet(String name) throws RemoteException;
    int[] lengths(String[] names) throws RemoteException;
}
