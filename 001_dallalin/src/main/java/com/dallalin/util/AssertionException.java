/*
 * Unchecked exception thrown by Assert's checks, carrying the failure message.
 */
package com.dallalin.util;

public class AssertionException 
	extends RuntimeException 
{
	public AssertionException(String message)
	{
		super(message);
	}
}
