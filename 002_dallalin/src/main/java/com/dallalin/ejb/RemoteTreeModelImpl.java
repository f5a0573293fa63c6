/*
 * Exports a Swing DefaultTreeModel for remote clients, forwarding each RemoteTreeModel call
 * unchanged to the wrapped model.
 */
package com.dallalin.ejb;

import javax.swing.tree.DefaultTreeModel;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class RemoteTreeModelImpl extends UnicastRemoteObject 
                                 implements RemoteTreeModel {
    protected DefaultTreeModel model;
    /**
     * Keeps the model by reference, so later changes to it show up in remote calls; the superclass
     * constructor exports this object.
     */
    public RemoteTreeModelImpl(DefaultTreeModel model) throws RemoteException {
        this.model = model;
    }
    public Object getRoot() throws RemoteException {
        return model.getRoot();
    }
    public Object getChild(Object parent, int index) throws RemoteException {
        return model.getChild(parent, index);
    }
    public int getChildCount(Object parent) throws RemoteException {
        return model.getChildCount(parent);
    }
    public boolean isLeaf(Object node) throws RemoteException {
        return model.isLeaf(node);
    }
    public int getIndexOfChild(Object parent, Object child) 
    throws RemoteException {
        // DefaultTreeModel returns -1 when either argument is null or the child is not found under
        // the parent.
        return model.getIndexOfChild(parent, child);
    }
}
