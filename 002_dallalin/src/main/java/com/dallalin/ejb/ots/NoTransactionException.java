/*
 * Empty checked exception declared by Current's commit, rollback and rollback_only.
 */
package com.dallalin.ejb.ots;

public class NoTransactionException extends Exception
{
}
