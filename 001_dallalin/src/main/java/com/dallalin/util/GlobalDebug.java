package com.dallalin.util;

/**
 * DEBUG is true when the property is absent. Any value other than "true" (in any case) turns it
 * off.
 */
public interface GlobalDebug
{
	// check a property which may not have been set on the command line
	public static final boolean DEBUG = Boolean.valueOf(System.getProperty("com.dallalin.util.GlobalDebug.DEBUG", "true")).booleanValue();
}
