/*
 * PrintWriter on System.err that flushes on each println, shared as Info.out.
 */
package com.dallalin.util;

import java.io.PrintWriter;

public class Info
	extends PrintWriter 
{
	public Info()
	{
		super(System.err, true);
	}
	
	public static Info out = new Info();
}
