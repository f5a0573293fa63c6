/*
 * Shared System.err writer that prints errors and warnings with a prefix and counts them. summary
 * reports the counts and reset zeroes them. The private constructor makes Error.out the only
 * instance.
 */
package com.dallalin.util;

import java.io.PrintWriter;

public class Error
	extends PrintWriter 
{
public int warnings;
public int errors;

	private Error()
	{
		super(System.err, true);
	}
	public void reset()
	{
		warnings = errors = 0;
	}
	public void error(Object object)
	{
		errors++;
		print("Error: ");
		super.println(object);
	}
	public void warning(Object object)
	{
		warnings++;
		print("Warning: ");
		super.println(object);
	}

	public void summary()
	{
		// For 1 error and 2 warnings this prints "1 error, 2 warnings".
		super.println(errors + " error" + (errors == 1?", ":"s, ") + warnings + " warning" + (warnings == 1?"":"s"));
	}
	
	public static Error out = new Error();
}
