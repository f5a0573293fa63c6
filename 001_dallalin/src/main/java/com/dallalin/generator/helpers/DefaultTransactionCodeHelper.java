/*
 * Declares transaction variables in generated code. codeCurrent binds varName to
 * Current.getCurrent(), and codeControl binds it to the RemoteControl stored in
 * Current.remoteControls under the running thread.
 */
package com.dallalin.generator.helpers;

import com.dallalin.generator.MethodReflector;
import com.dallalin.io.SourceCodeStyler;

public class DefaultTransactionCodeHelper extends HelperBase
implements TransactionCodeHelper {

	public void 	codeCurrent(SourceCodeStyler scs, MethodReflector mr, String varName) {
		scs.decl("com.dallalin.jts.Current", varName, "com.dallalin.jts.Current.getCurrent()");
	}

	public void 	codeControl(SourceCodeStyler scs, MethodReflector mr, String varName) {
		scs.decl("com.dallalin.jts.rmi.RemoteControl", varName, "(com.dallalin.jts.rmi.RemoteControl)com.dallalin.jts.Current.remoteControls.get(Thread.currentThread())");
	}
}
