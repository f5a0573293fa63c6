/*
 * Writes com.dallalin.util.Trace calls into generated methods. startMethod writes Trace.method,
 * with the caller's argument text inserted verbatim when given. info writes Trace.trace with a
 * quoted message. endMethod writes nothing.
 */
package com.dallalin.generator.helpers;

import com.dallalin.generator.MethodReflector;
import com.dallalin.io.SourceCodeStyler;

public class DefaultTracingCodeHelper extends HelperBase implements TracingCodeHelper {
	
	public void 	startMethod(SourceCodeStyler scs, MethodReflector mr){
		scs.stmt("com.dallalin.util.Trace.method()");
	}

	public void 	startMethod(SourceCodeStyler scs, MethodReflector mr, String args){
		scs.stmt("com.dallalin.util.Trace.method("+args+")");
	}
	public void 	startMethod(SourceCodeStyler scs){
		scs.stmt("com.dallalin.util.Trace.method()");
	}

	public void 	startMethod(SourceCodeStyler scs, String args){
		scs.stmt("com.dallalin.util.Trace.method("+args+")");
	}

	/**
	 * args goes between quotes without escaping, so a double quote inside it would end the
	 * generated string literal early.
	 */
	public void 	info(SourceCodeStyler scs, String args){
		scs.stmt("com.dallalin.util.Trace.trace(\""+args+"\")");		
	}	

	public void 	endMethod(SourceCodeStyler scs, MethodReflector mr){
		
	}
	
}
