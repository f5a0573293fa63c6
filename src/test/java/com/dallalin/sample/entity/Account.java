package com.dallalin.sample.entity;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface Account extends EJBObject {
    String getOwner() throws RemoteException;

    int getBalance() throws RemoteException;

    /** Adds amount to the balance. */
    void deposit(int amount) throws RemoteException;

    /** Takes amount off the balance; one that would go below zero marks the transaction and gives false. */
    boolean withdraw(int amount) throws RemoteException;
}
