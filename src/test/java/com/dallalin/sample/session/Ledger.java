package com.dallalin.sample.session;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface Ledger extends EJBObject {
    /**
     * Adds first to the table bmt_log in a transaction of its own that it marks and rolls back,
     * then second in one that it commits; returns the status in the first, getRollbackOnly once
     * marked and the status at the end.
     */
    String twice(String first, String second) throws RemoteException;
}
