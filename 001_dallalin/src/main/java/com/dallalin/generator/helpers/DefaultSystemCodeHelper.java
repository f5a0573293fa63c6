/*
 * Generates a private static Properties field named env, filled in a static initializer from the
 * given properties, and a method body that returns it. System exception logging writes nothing.
 */
package com.dallalin.generator.helpers;

import com.dallalin.generator.GeneratorUtilities;
import com.dallalin.generator.MethodReflector;
import com.dallalin.io.SourceCodeStyler;

import java.util.Enumeration;
import java.util.Properties;

public class DefaultSystemCodeHelper extends HelperBase implements SystemCodeHelper {


	public void 	codeLogSystemException(SourceCodeStyler scs, MethodReflector mr, String result, String exception) 
	throws HelperException{
		// no-op
	}

	public void 	codeContextFields(SourceCodeStyler scs, Properties properties) throws HelperException{
			Enumeration keys = properties.keys();
			scs.decl("private static java.util.Properties","env", "new java.util.Properties()");
			scs.ib("static");
				// One put statement is written per key, in the order the Properties enumeration
				// yields them. Keys and values pass through GeneratorUtilities.escape before being
				// placed between quotes.
				while (keys.hasMoreElements()) {
					String key = (String) keys.nextElement();
					String value = properties.getProperty(key);
					scs.stmt("env.put(\""+GeneratorUtilities.escape(key)+"\",\""+GeneratorUtilities.escape(value)+"\")");
				}
			scs.obp();


	}


	/**
	 * The returned env only exists if codeContextFields wrote it into the same generated class.
	 */
	public void 	codeContextGetEnvironmentMethod(SourceCodeStyler scs) throws HelperException{
			scs.stmt("return env");

	}


}
