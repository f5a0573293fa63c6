/*
 * Empty checked exception declared by Current.resume; unlike several siblings, it is not final.
 */
package com.dallalin.ejb.ots;

public class InvalidControlException extends Exception
{
}
