/*
 * Empty final checked exception that the coordinator stub rethrows unchanged.
 */
package com.dallalin.ejb.ots;

public final class InactiveException extends Exception
{
}
