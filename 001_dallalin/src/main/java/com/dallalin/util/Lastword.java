/*
 * Returns the text after the last dot; "a.b.C" gives "C", and a string without a dot comes back
 * whole.
 */
package com.dallalin.util;

public class Lastword
{
	public static String lastword(String s)
	{
		return s.substring(s.lastIndexOf(".")+1);
	}
}
