/*
 * Sample container-managed entity bean: ejbCreate sets id and name, and deposit adds to balance.
 * Since the public fields are the whole state, every lifecycle callback is left empty.
 */
package com.dallalin.ejb.sample;

import java.rmi.RemoteException;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

/**
 * Its public fields id, name and balance are kept by the container (Generator's
 * containerManagedFields).
 */
public class AccountBean implements EntityBean {
    public int id;
    public String name;
    public double balance;

    /**
     * balance is not set here, so a new account starts at 0.0.
     */
    public void ejbCreate(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Takes the same arguments as ejbCreate, as EJB pairs them.
     */
    public void ejbPostCreate(int id, String name) {
    }

    public String getName() {
        return name;
    }

    public double getBalance() {
        return balance;
    }

    public void deposit(double amount) {
        // The amount is not checked, so a negative one lowers the balance.
        balance += amount;
    }

    public void setEntityContext(EntityContext ctx) {
    }

    public void unsetEntityContext() {
    }

    public void ejbRemove() {
    }

    public void ejbActivate() {
    }

    public void ejbPassivate() {
    }

    public void ejbLoad() throws RemoteException {
    }

    public void ejbStore() throws RemoteException {
    }
}
