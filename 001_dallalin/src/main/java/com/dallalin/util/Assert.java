/*
 * Static checks that throw AssertionException. isNotNull adds the caller's location by printing a
 * fresh Throwable's stack trace into memory and reading it line by line. assertTrue throws with
 * the given message only.
 */
package com.dallalin.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;

public class Assert 
{

	public static void isNotNull(Object o, String message)
		throws AssertionException
	{

		if (o != null)
			return;

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		PrintStream p = new PrintStream(bos);

		new Throwable().printStackTrace(p);
		BufferedReader br = new BufferedReader(new StringReader(bos.toString()));
		try {
			br.readLine();
			String nextline = br.readLine();
			// Some JVMs report the Throwable constructor as its own frame; skip it.
			if (nextline.trim().equals("at java.lang.Throwable.<init>(Compiled Code)")) {
				br.readLine();
			}
			// For the message "x is null" and the frame "at Foo.bar(Foo.java:42)", the text is "x
			// is null at Foo.bar(Foo.java:42)". An empty message gets no leading space. Through
			// the one-argument overload, the frame read is that overload's own.
			throw new AssertionException(message
					+ (message.equals("") ? "" : " ")
					+ br.readLine().trim());
		}
		catch (IOException e) {
			throw new AssertionException(message
						+ " at unknown due to error");
		}
	}
	
    public static void isNotNull(Object o)
		throws AssertionException
	{
		isNotNull(o, "");
	}

    public static void assertTrue(boolean b, String message)
		throws AssertionException
	{
		if (!b)
			throw new AssertionException(message);
	}

    public static void assertTrue(boolean b)
		throws AssertionException
	{
		assertTrue(b, "");
	}
}
