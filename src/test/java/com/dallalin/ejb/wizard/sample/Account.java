package com.dallalin.ejb.wizard.sample;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/** Remote interface of the sample entity bean. */
public interface Account extends EJBObject {
    double getBalance() throws RemoteException;
}
