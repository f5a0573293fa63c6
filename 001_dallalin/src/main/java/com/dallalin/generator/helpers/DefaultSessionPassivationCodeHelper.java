package com.dallalin.generator.helpers;

import com.dallalin.generator.MethodReflector;
import com.dallalin.io.SourceCodeStyler;

/**
 * Both hooks emit only a placeholder comment into the generated code; no read or write statements
 * are produced.
 */
public class DefaultSessionPassivationCodeHelper extends HelperBase implements SessionPassivationCodeHelper {

	public void codeReadInstance(SourceCodeStyler scs, MethodReflector mr, String stream){
		scs.stmt("// TODO: read the instance from secondary storage");
	}
	public void codeWriteInstance(SourceCodeStyler scs, MethodReflector mr, String stream){
		scs.stmt("// TODO: write the instance to secondary storage");
	}
	
}
