package com.dallalin.management;

import com.dallalin.management.event.ServerListener;

import java.util.Date;
import java.util.Hashtable;

/**
 * A server is the top-level organizational entity in an EJB server environment.
 * One or more containers can be instantiated on a server.
 *
 * @see Container
 *
 */
public interface Server {

	/**
	 * Get a collection of Container objects contained within the server. The Hashtable
	 * will contain entries that are keyed with a String representation of the container
	 * name.
	 *
	 */
	public Hashtable getContainers();

	/**
	 * Get a Container object from within the server.
	 *
	 */
	public Container getContainer(String name);

	/**
	 * Add a ServerListener to this server.
	 *
	 */
	public void addServerListener(ServerListener sl);

	/**
	 * Remove a ServerListener from this server.
	 *
	 */
	public void removeServerListener(ServerListener sl);

	/**
	 * Get the start date for this server.
	 *
	 */
	public Date getStartDate();
}
