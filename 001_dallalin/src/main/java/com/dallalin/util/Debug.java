/*
 * PrintWriter on System.err that flushes on each println, shared as Debug.out.
 */
package com.dallalin.util;

import java.io.PrintWriter;

public class Debug
	extends PrintWriter 
{
	public Debug()
	{
		super(System.err, true);
	}
	
	public static Debug out = new Debug();

}
