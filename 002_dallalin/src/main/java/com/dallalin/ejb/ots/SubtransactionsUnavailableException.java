/*
 * Empty final checked exception raised through create_subtransaction and declared by
 * Current.begin.
 */
package com.dallalin.ejb.ots;

public final class SubtransactionsUnavailableException extends Exception
{
}
