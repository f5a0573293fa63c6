/*
 * Writes Java source for the home and remote container classes of a stateless session bean,
 * filling in the hooks of SessionContainerCodeGenerator through the SourceCodeStyler. The emitted
 * home create only makes a remote object, and the emitted remove only deletes it. The bean is
 * built inside the emitted business method. Each business method takes a context from the home, or
 * builds a new bean, context and ejbCreate call when none comes back. It then calls the bean
 * through that context and hands the context back with home.add.
 */
package com.dallalin.generator;

import com.dallalin.VendorConfiguration;
import com.dallalin.io.SourceCodeStyler;
import com.dallalin.util.ToolsException;

import javax.ejb.deployment.SessionDescriptor;

public class StatelessSessionContainerCodeGenerator
    extends SessionContainerCodeGenerator
{

public StatelessSessionContainerCodeGenerator(VendorConfiguration vc, SessionDescriptor sd, String fileName) throws ToolsException {
	super(vc, sd, fileName);
}
/**
 * Output the declaration of the home class:
 * 
 * public class ... extends AbstractStatelessSessionHome implements ...
 * 
 */
public void codeHomeDeclaration(SourceCodeStyler styler, DescriptorReflector dr) throws ToolsException {
	// The home class extends AbstractStatelessSessionHome, so it inherits createObject,
	// removeLRUContext, newInstance, newContext, touch and add, which the emitted code below
	// calls.
	styler.ib("public class " + vc.getHomeContainerClassName(sd) + " extends AbstractStatelessSessionHome implements " + dd.getHomeInterfaceClassName());
	styler.pp();
}
public void codeHomeMethod(SourceCodeStyler styler, MethodReflector mr) throws ToolsException {
	switch (mr.getSpecialType()) {
		case MethodReflector.EJBHOME_CREATE:
			styler.ib(mr.toDeclaration());
			vc.getTracingCodeHelper().startMethod(styler, mr);
			// No bean or transaction prologue is emitted here; the bean instance is made by the
			// business method when the home has no context to give.
			styler.decl(vc.getRemoteContainerClassName(sd), "remote", "(" + vc.getRemoteContainerClassName(sd) + ")createObject()");
			styler.stmt("return remote");
			styler.obp();
			break;
	}
}
public void codeRemoteMethod(SourceCodeStyler styler, MethodReflector mr) throws ToolsException {
	switch (mr.getSpecialType()) {
		case MethodReflector.EJBOBJECT_REMOVE:
			styler.ib(mr.toDeclaration());
			vc.getTracingCodeHelper().startMethod(styler, mr);
			// The emitted remove calls no bean callback, because the remote object keeps no bean
			// of its own between calls.
			styler.stmt("delete(\"Removed by client\")");
			styler.obp();
			break;
		case MethodReflector.BUSINESS_METHOD: // reuse a pooled context or create a new bean
			styler.ib(mr.toDeclaration());
			vc.getTracingCodeHelper().startMethod(styler, mr);
			anteTX(styler, mr);
			// A null result from removeLRUContext sends the emitted code down the branch that
			// builds a new bean and context.
			styler.decl("AbstractSessionContext", "ctx", "(AbstractSessionContext)home.removeLRUContext()");
			styler.ifb("ctx==null");
			styler.decl(sd.getEnterpriseBeanClassName(), "bi", "(" + sd.getEnterpriseBeanClassName() + ")home.newInstance()");
			styler.assign("ctx", "home.newContext(bi)");
			styler.stmt("bi.setSessionContext(ctx)");
			// The business method does not declare what ejbCreate may throw (e.g. CreateException),
			// so it reaches the client as a RemoteException.
			styler.tryb();
			styler.stmt("bi.ejbCreate()");
			styler.catchb("java.lang.Exception ex");
			styler.stmt("throw new RemoteException(\"ejbCreate failed\",ex)");
			styler.ob();
			// The bean-managed flag is set only on newly built contexts; a context taken from the
			// home keeps the flag it already had.
			if (dr.isTxBeanManaged())
				styler.assign("ctx.beanManaged", "true");
			styler.ob();
			// The context is bound to this remote object on every call, since a reused context may
			// last have served another one.
			styler.assign("ctx.ejbObject", "this");
			styler.stmt("if (removed) throw new java.rmi.NoSuchObjectException(reasonForRemoval)");
			styler.tryb();
			// A non-void result is held in a local, so that touch and add run before the value is
			// returned.
			if (mr.returnsVoid())
				styler.stmt("((" + vc.getEnterpriseBeanContainerClassName(sd) + ")(ctx.bean))." + mr.getMethodName() + mr.getInvocationParenthesis());
			else
				styler.decl(mr.getReturnTypeString(), "result", "((" + vc.getEnterpriseBeanContainerClassName(sd) + ")(ctx.bean))." + mr.getMethodName() + mr.getInvocationParenthesis());
			styler.stmt("home.touch(this)");
			styler.stmt("home.add(ctx)");
			if (!mr.returnsVoid())
				styler.stmt("return result");
			catchExceptions(styler, mr);
			styler.obp();
			break;
	}
}
}
