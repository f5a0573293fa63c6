package com.dallalin.ejb.sample;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of the sample container-managed entity bean, a row of sample_account.
 */
public interface Account extends EJBObject {
    String getName() throws RemoteException;
    double getBalance() throws RemoteException;
    void deposit(double amount) throws RemoteException;
}
