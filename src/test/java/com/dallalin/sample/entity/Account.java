package com.dallalin.sample.entity;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface Account extends EJBObject {
    String getOwner() throws RemoteException;

    int getBalance() throws RemoteException;

    /** Adds amount to the balance. */
    void deposit(int amount) throws RemoteException;
}
