/*
 * Keeps an account's id and balance in public fields. Its lifecycle callbacks are empty. ejbCreate
 * sets only the id, so getBalance returns the field default of zero until something else assigns
 * the balance.
 */
package com.dallalin.ejb.wizard.sample;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

/** Sample container-managed entity bean for the deployer's checks. */
public class AccountBean implements EntityBean {
    public String id;
    public double balance;

    public void ejbCreate(String id) {
        this.id = id;
    }

    public void ejbPostCreate(String id) {
    }

    public double getBalance() {
        return balance;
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

    public void ejbLoad() {
    }

    public void ejbStore() {
    }
}
