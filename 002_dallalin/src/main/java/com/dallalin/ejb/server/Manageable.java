package com.dallalin.ejb.server;

import com.dallalin.ejb.RemoteTreeModel;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote interface for management interface
 */
public interface Manageable extends Remote {

    public void shutdown() throws RemoteException;

    public String getVersion() throws RemoteException;

    /**
     * Get a model representing this object
     */
    public RemoteTreeModel getManagementTree() throws RemoteException;
}
