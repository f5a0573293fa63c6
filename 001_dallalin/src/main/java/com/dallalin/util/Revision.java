/*
 * Returns the text between the first and last space, so "$Revision: 1.4 $" gives "1.4". With one
 * space or none, or null, it returns "0.0".
 */
package com.dallalin.util;

public class Revision 
{

	public Revision()
	{
	}

	public static String getVersion(String str)
	{
		try {
			return str.substring(str.indexOf(' ')+1, str.lastIndexOf(' '));
		}
		catch (Exception e) {
			return "0.0";
		}
	}
}
