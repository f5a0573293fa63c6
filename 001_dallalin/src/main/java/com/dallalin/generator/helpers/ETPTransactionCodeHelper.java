/*
 * Extends the default Current declaration with explicit propagation. After declaring varName, it
 * scans the reflected method's parameter types and emits a propagate call for each Control
 * argument.
 */
package com.dallalin.generator.helpers;

import com.dallalin.VendorConfiguration;
import com.dallalin.generator.MethodReflector;
import com.dallalin.io.SourceCodeStyler;
import com.dallalin.util.Assert;

import java.lang.reflect.Method;

public class ETPTransactionCodeHelper extends DefaultTransactionCodeHelper
implements TransactionCodeHelper {

	public void 	codeCurrent(SourceCodeStyler scs, MethodReflector mr, String varName) {
		scs.decl("com.dallalin.jts.Current", varName, "com.dallalin.jts.Current.getCurrent()");
		// The method is required because its parameter types decide which propagate calls get
		// written.
		Method m = mr.getMethod();
		Assert.isNotNull(m);
		VendorConfiguration vc = mr.getVendorConfiguration();
		Class[] params = m.getParameterTypes();
		// propagate the transaction for every Control argument of the method
		for(int i=0;  i<params.length;i++) {
			Class param = params[i];
			// Only an exact Control class matches; for a method taking (String, Control), only
			// parameter index 1 gets a try block.
			if(param.equals(org.omg.CosTransactions.Control.class)) {
			scs.pp("// "+vc.getMethodParameterIdentifier(i)+" identifies a transaction");
			scs.pp("// This is temporary measure to propagate transactions explicitly through method arguments");
			scs.tryb();
			scs.stmt(varName+".propagate("+vc.getMethodParameterIdentifier(i)+")");
			// In generated code, Unavailable from propagate is rethrown as a RemoteException
			// carrying the original exception.
			scs.catchb("org.omg.CosTransactions.Unavailable ex");
			scs.stmt("throw new RemoteException(\"Transaction propagation error\",ex)");
			scs.ob();
			}
		}
	}
}
