package com.dallalin.ejb.server;

import com.dallalin.ejb.RemoteTreeModel;
import com.dallalin.ejb.RemoteTreeModelImpl;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Remote interface for a Manageable object.
 * <p>Integrators should extend this class when implementing remote objects.
 */
public abstract class ManageableSupport extends UnicastRemoteObject implements Manageable {

    protected DefaultMutableTreeNode root;
    protected RemoteTreeModel managementTree;

    /**
     * Make acessible remotely ...
     */
    public ManageableSupport(String serviceName) throws RemoteException {
        super();
        root = new DefaultMutableTreeNode(new String(serviceName));
        managementTree = new RemoteTreeModelImpl(new DefaultTreeModel(root));
    }

    /**
     * Default implementation here does nothing
     */
    public void shutdown() throws RemoteException {
    }

    /**
     * Version stamp
     */
    public abstract String getVersion();

    /**
     * Get a model representing this object
     */
    public RemoteTreeModel getManagementTree() throws RemoteException {
        return managementTree;
    }
}
