package com.dallalin.generator;

import com.dallalin.VendorConfiguration;
import com.dallalin.io.SourceCodeStyler;
import com.dallalin.util.ToolsException;

import javax.ejb.deployment.SessionDescriptor;

public class StatefulSessionContainerCodeGenerator
    extends SessionContainerCodeGenerator
{

public StatefulSessionContainerCodeGenerator(VendorConfiguration vc, SessionDescriptor sd, String fileName) throws ToolsException {
	super(vc, sd, fileName);
}
/**
 * Output the declaration of the home class:
 * 
 * public class ... extends AbstractStatefulSessionHome implements ...
 * 
 */
public void codeHomeDeclaration(SourceCodeStyler styler, DescriptorReflector dr) throws ToolsException {
	styler.ib("public class " + vc.getHomeContainerClassName(sd) + " extends AbstractStatefulSessionHome implements " + dd.getHomeInterfaceClassName());
	styler.pp();
}
/**
 * Only the create method (special type 0) produces code. Any other home method type leaves the
 * styler untouched.
 */
public void codeHomeMethod(SourceCodeStyler styler, MethodReflector mr) throws ToolsException {
	switch (mr.getSpecialType()) {
		case MethodReflector.EJBHOME_CREATE:
			styler.ib(mr.toDeclaration());
			vc.getTracingCodeHelper().startMethod(styler, mr);
			anteTX(styler, mr);
			styler.decl(vc.getRemoteContainerClassName(sd), "remote", "(" + vc.getRemoteContainerClassName(sd) + ")createObject()");
			styler.assign("remote.instance", "(" + vc.getEnterpriseBeanContainerClassName(sd) + ")remote.beanctx.bean");
			// This is set before setSessionContext below, so the context is marked bean-managed
			// before the bean receives it.
			if (dr.isTxBeanManaged())
				styler.assign("remote.beanctx.beanManaged", "true");
			styler.tryb();
			// The context is handed to the bean before the bean's create method runs, then the
			// remote object is returned.
			styler.stmt("remote.instance.setSessionContext(remote.beanctx)");
			styler.stmt("remote.instance." + mr.getBeanMethodName() + mr.getInvocationParenthesis());
			styler.stmt("return remote");
			catchExceptions(styler, mr);
			styler.obp();
			break;
	}
}
/**
 * Declares the bean instance field of the remote class.
 */
public void codeRemoteFields(SourceCodeStyler styler, DescriptorReflector dr) throws ToolsException {
	super.codeRemoteFields(styler, dr);
	styler.stmt("public " + vc.getEnterpriseBeanContainerClassName(sd) + " instance");
	styler.pp();
}
/**
 * Outputs remove and business methods of the remote class; a passivated
 * instance is read back and activated before use.
 */
public void codeRemoteMethod(SourceCodeStyler styler, MethodReflector mr) throws ToolsException {
	// Only remove (type 5) and business methods (type 7) produce code. A null instance means the
	// bean is passivated.
	switch (mr.getSpecialType()) {
		case MethodReflector.EJBOBJECT_REMOVE:
			styler.ib(mr.toDeclaration());
			vc.getTracingCodeHelper().startMethod(styler, mr);
			anteTX(styler, mr);
			// In the try, so that a transaction the prologue began ends in its finally.
			styler.tryb();
			// A passivated bean is read back and activated before ejbRemove, so removal always
			// runs on a live instance.
			styler.ifb("instance==null");
			vc.getSessionPassivationCodeHelper().codeReadInstance(styler, mr, "instance");
			styler.stmt("instance.ejbActivate()");
			styler.stmt("instance.ctx.home=home");
			styler.stmt("instance.ctx.tx=null");
			styler.stmt("instance.ctx.ejbObject=this");
			styler.ob();
			// the transaction the instance is bound to, while it has not ended (active or marked)
			styler.stmt("if (instance.tx!=null && instance.tx.get_coordinator().get_status().value()<=Status._StatusMarkedRollback) throw new javax.ejb.RemoveException(\"Bean is participating in a transaction\")");
			styler.stmt("instance.ejbRemove()");
			// The instance reference is dropped before the remote object is deleted from the home.
			// Its context is not in the home's READY list, which pools stateless contexts only.
			styler.stmt("instance=null");
			styler.stmt("delete(\"Removed by client\")");
			styler.catchb("org.omg.CORBA.UserException ue");
			styler.stmt("throw new RemoteException(\"transaction service failure\",ue)");
			catchExceptions(styler, mr);
			styler.obp();
			break;
		case MethodReflector.BUSINESS_METHOD:
			styler.ib(mr.toDeclaration());
			vc.getTracingCodeHelper().startMethod(styler, mr);
			anteTX(styler, mr);
			// This check sits outside the try, so NoSuchObjectException is not routed through
			// catchExceptions.
			styler.stmt("if (removed) throw new java.rmi.NoSuchObjectException(reasonForRemoval)");
			styler.tryb();

			styler.ifb("instance==null");
			vc.getSessionPassivationCodeHelper().codeReadInstance(styler, mr, "instance");
			styler.stmt("instance.ejbActivate()");
			styler.stmt("instance.ctx.home=home");
			styler.stmt("instance.ctx.tx=null");
			styler.stmt("instance.ctx.ejbObject=this");
			styler.ob();

			// A binding to a transaction that has ended is dropped; a marked one has not ended.
			styler.ifb("instance.tx!=null && instance.tx.get_coordinator().get_status().value()>Status._StatusMarkedRollback");
			styler.stmt("instance.tx=null");
			styler.ob();
			// Once bound to a transaction, the instance accepts calls only in that same
			// transaction. Otherwise the caller's transaction, if any, binds it, and afterBegin is
			// emitted only for synchronized sessions, which are then told of its completion.
			styler.ifb("instance.tx!=null");
			styler.stmt("if (tx==null || !instance.tx.equals(tx)) throw new RemoteException(\"Attempt to invoke a method in a different or no transaction context\")");
			styler.elseb();
			styler.ifb("tx!=null");
			styler.stmt("instance.tx=tx");
			if (dr.isSynchronizedSession()) {
				styler.stmt("instance.afterBegin()");
				styler.stmt("tx.get_coordinator().register_synchronization(new SessionSynchronizationWrapper(instance))");
			}
			styler.ob();
			styler.ob();

			styler.stmt("home.touch(this)");
			styler.stmt((mr.returnsVoid() ? "" : "return ") + "instance." + mr.getMethodName() + mr.getInvocationParenthesis());
			// the transaction service's own failures
			styler.catchb("org.omg.CORBA.UserException ue");
			styler.stmt("throw new RemoteException(\"transaction service failure\",ue)");
			catchExceptions(styler, mr);
			styler.obp();
			break;
	}
}
/**
---------------------------------------------
public org.omg.CosTransactions.Control tx
---------------------------------------------
 */
public void codeBeanFields(SourceCodeStyler styler, DescriptorReflector dr) throws ToolsException {
	super.codeBeanFields(styler, dr);
	// The transaction the bean instance is bound to, or null.
	styler.decl("public org.omg.CosTransactions.Control", "tx");
}

}
