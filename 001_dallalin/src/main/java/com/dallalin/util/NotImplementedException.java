/*
 * Unchecked exception whose toString prefixes the stored message; the no-argument form shows
 * "NotImplementedException: null".
 */
package com.dallalin.util;

public class NotImplementedException
	extends RuntimeException
{
	private String msg;
	
	public NotImplementedException()
	{
	}

	public NotImplementedException(String m)
	{
		msg = m;
	}

	public String toString()
	{
		return "NotImplementedException: " + msg;
	}
}
