package com.dallalin.management;

import com.dallalin.management.event.RemoteObjectListener;

import java.rmi.RemoteException;

/**
 *
 *
 * RemoteObjects encapsulate specific instances of EJBObjects.
 *
 *
 * @see javax.ejb.EJBObject
 */
public interface RemoteObject {

	/**
	 * Add a RemoteObjectListener to the RemoteObject.
	 *
	 */
	public void addRemoteObjectListener(RemoteObjectListener remoteObjectListener);

	/**
	 * Remove a RemoteObjectListener from the RemoteObject.
	 *
	 */
	public void removeRemoteObjectListener(RemoteObjectListener remoteObjectListener);

	/**
	 * Get the PrimaryKey for this RemoteObject
	 *
	 */
	public Object getPrimaryKey() throws RemoteException;
}
