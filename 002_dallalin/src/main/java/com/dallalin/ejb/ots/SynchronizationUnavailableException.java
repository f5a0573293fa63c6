/*
 * Empty final checked exception the stub's register_synchronization passes through unchanged.
 */
package com.dallalin.ejb.ots;

public final class SynchronizationUnavailableException extends Exception
{
}
