package com.dallalin.management;

import com.dallalin.management.event.HomeListener;

import java.util.Enumeration;

import javax.naming.Name;

/**
 *
 *
 * Homes encapsulate specific instances of EJBObjects.
 *
 *
 * @see javax.ejb.EJBHome
 */
public interface Home {

	/**
	 * Get a collection of EJBObject references held by this home.
	 *
	 */
	public Enumeration getEJBObjects();

	/**
	 * Get the set of EJB instances held by this home.
	 *
	 */
	public Enumeration getReadyInstances();

	/**
	 * Get the total number of references held by this home.
	 *
	 */
	public int getNumEJBObjects();

	/**
	 * Get the total number of ready instances held by this home.
	 */
	public int getNumReadyInstances();

	/**
	 * Get the Name of this Home.
	 *
	 */
	public Name getName();

	/**
	 * Add a HomeListener to the Home.
	 *
	 */
	public void addHomeListener(HomeListener homeListener);

	/**
	 * Remove a HomeListener from the Home.
	 *
	 */
	public void removeHomeListener(HomeListener homeListener);
}
