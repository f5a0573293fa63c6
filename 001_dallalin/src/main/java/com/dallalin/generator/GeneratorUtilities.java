package com.dallalin.generator;

import com.dallalin.io.SourceCodeStyler;
import com.dallalin.msg.Errors;
import com.dallalin.util.Assert;
import com.dallalin.util.ToolsException;
import com.dallalin.util.Trace;

import java.lang.reflect.Method;

public class GeneratorUtilities {

	/**
	 * Find a class from the reflection mechanism
	 * @param name The full name of the class to find
	 */
	public static Class findClass(String name) throws ToolsException {
		Trace.method(name);
		Assert.isNotNull(name);
		try {
			return Class.forName(name);
		} catch (java.lang.ClassNotFoundException e) {
			throw new ToolsException (Errors.NO_CLASS_FOR_NAME,name);
		}
	}

	/**
	 * Returns the string representation of an object type.
	 * Handles array types (e.g. double[][]).
	 */
	public static String toArrayString(Class cl) {
		StringBuffer buf = new StringBuffer();
		Class c = cl;
		// Each array level adds "[]" and the component type is unwrapped until it is not an array.
		// The base name then goes in front, so double[][] gives "double[][]". A non-array class
		// gives its getName() unchanged.
		while (c.isArray()) {
			buf.append("[]");
			c = c.getComponentType();
		} // while
		buf.insert(0,c.getName());
		return buf.toString();
	}

	/**
	 * Converts a Method object to a readable string
	 * @param m the Method object
	 */
	public static String toReadableString(Method m) {
		StringBuffer buf = new StringBuffer();
		buf.append(m.getReturnType().getName());
		buf.append(" ");
		buf.append(m.getName());
		buf.append("(");
		Class pars[] = m.getParameterTypes();
		for (int i = 0; i < pars.length; i++) {
			if (i > 0) buf.append(",");
			String typeName = toArrayString(pars[i]);
			// Only parameter types lose the 10-character "java.lang." prefix, so java.lang.String
			// prints as String; the return type keeps its full name.
			if (typeName.startsWith("java.lang."))
				buf.append(typeName.substring(10));
			else
				buf.append(typeName);
		}
		buf.append(")");
		return buf.toString();
	}

	/**
	 * Just a convenience method that writes an Assert.isNotNull() guard
	 */
	public static void codeIsNotNull(SourceCodeStyler code, String obj) {
		StringBuffer buf = new StringBuffer();
		buf.append("com.dallalin.util.Assert.isNotNull(");
		buf.append(obj);
		buf.append(")");
		code.stmt(buf.toString());
	}

	/**
	 * Convenience method to "fill-in" MessageFormat-style parameters (%1,%2,...)
	 * in a String
	 */
	public static String expandArgs(String text, Object[] args) {
		// Null args returns the text untouched. An empty array skips the loop and does the same.
		if (args == null) return text;
		// Counting down replaces %10 before %1, so "%1" never matches the front of "%10". Only the
		// first occurrence of each marker is replaced. A missing marker is skipped, so "%1 %3"
		// with three args fills both.
		for (int i = args.length; i > 0; --i) {
			String formatArg = "%".concat("" + i);
			int firstArg = text.indexOf(formatArg);
			if (firstArg == -1) continue;
            String tmp = text.substring(0, firstArg);
			text = tmp + args[i-1] +
				text.substring(firstArg+formatArg.length());
		}
		return text;
	}

	/**
	 * Just a convenience method to "fill-in" a single MessageFormat-style
	 * parameter (%1) in a String
	 * @return The constructed String
	 */
	public static String expandArgs(String text, Object arg) {
		// A single argument can only fill %1.
		Object[] args = new Object[1];
		args[0] = arg;
		return expandArgs(text,args);
	}

	/**
	 * Escapes backslashes and double quotes, so the text keeps its value in a string literal
	 */
	public static String escape(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}
}
