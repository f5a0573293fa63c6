package com.dallalin.management;

import com.dallalin.management.event.ContainerListener;

import java.util.Hashtable;

/**
 *
 *
 * A container is a logical grouping of EJBHomes. Applications running on the server
 * can either exist within a single container or belong to a multi-component application
 * spanning multiple containers.
 *
 *
 * @see Home
 *
 */
public interface Container {

	/**
	 * Get the systemwide unique name associated with this container.
	 *
	 */
	public String getName();

	/**
	 * Get a collection of EJBHome objects managed by this container. The Hashtable
	 * will contain entries that are keyed with a String representation of the home name.
	 *
	 */
	public Hashtable getHomes();

	/**
	 * Get an EJBHome object managed by this container. The parameter String is used to
	 * identify the EJBHome object to obtain.
	 *
	 */
	public Home getHome(String name);

	/**
	 * Add a home to this container. The parameter String is used to later identify the
	 * EJBHome object.
	 *
	 */
	public void addHome(String name, Home home);

	/**
	 * Add a ContainerListener to the container.
	 *
	 */
	public void addContainerListener(ContainerListener containerListener);

	/**
	 * Remove a ContainerListener from the container.
	 *
	 */
	public void removeContainerListener(ContainerListener containerListener);
}
