/*
 * Exposes the read-only part of Swing's TreeModel over RMI. Nodes passed in and returned cross the
 * wire, so they must be Serializable or remote objects.
 */
package com.dallalin.ejb;

import java.rmi.RemoteException;

public interface RemoteTreeModel extends java.rmi.Remote {
    public Object getRoot() throws RemoteException;
    public Object getChild(Object parent, int index) throws RemoteException;
    public int getChildCount(Object parent) throws RemoteException;
    public boolean isLeaf(Object node) throws RemoteException;
    public int getIndexOfChild(Object parent, Object child) throws RemoteException;
}
