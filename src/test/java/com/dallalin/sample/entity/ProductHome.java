/*
 * Creates a product from an id, a name and a price, and finds one by a ProductPK that wraps its
 * id.
 */
package com.dallalin.sample.entity;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

public interface ProductHome extends EJBHome {
    Product create(String id, String name, int price) throws RemoteException, CreateException;

    Product findByPrimaryKey(ProductPK pk) throws RemoteException, FinderException;
}
