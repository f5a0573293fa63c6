/*
 * Empty checked exception the coordinator stub passes through from register_subtran_aware.
 */
package com.dallalin.ejb.ots;

public class NotSubtransactionException extends Exception
{
}
