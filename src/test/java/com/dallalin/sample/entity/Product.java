/*
 * Remote view of a product: read its id, name and price, and change its price.
 */
package com.dallalin.sample.entity;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface Product extends EJBObject {
    String getId() throws RemoteException;

    String getName() throws RemoteException;

    int getPrice() throws RemoteException;

    void setPrice(int price) throws RemoteException;
}
