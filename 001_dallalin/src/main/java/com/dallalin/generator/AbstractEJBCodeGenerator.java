/*
 * Generates Java source for the container classes of one enterprise bean: a home and a remote
 * implementation, a subclass of the bean class and a context class, and gets stubs and skeletons
 * from the vendor's comms helper. The home, remote and bean entry points write the vendor header,
 * an optional package line and imports, then call the declaration, field, constructor, per-method
 * (home and remote only) and class-end hooks in that order, then flush. Per-method code comes from
 * reflecting on the home or remote interface, one MethodReflector per method. A failing method is
 * reported to registered listeners and the remaining methods are still generated. Subclasses pair
 * anteTX with catchExceptions to wrap generated method bodies in transaction handling.
 */
package com.dallalin.generator;

import com.dallalin.VendorConfiguration;
import com.dallalin.generator.event.CodeGeneratorEvent;
import com.dallalin.generator.event.CodeGeneratorListener;
import com.dallalin.io.SourceCodeStyler;
import com.dallalin.msg.Errors;
import com.dallalin.util.ToolsException;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Method;

import javax.ejb.deployment.ControlDescriptor;
import javax.ejb.deployment.DeploymentDescriptor;
import javax.swing.event.EventListenerList;

public abstract class AbstractEJBCodeGenerator implements EJBContainerCode, CodeGeneratorListener {
	protected VendorConfiguration vc;
	protected DeploymentDescriptor dd;
	/**
	 * Built once in the constructor from dd and vc and handed to every hook, so all generated
	 * classes see the same resolved classes and transaction mode.
	 */
	protected DescriptorReflector dr;
	/**
	 * May be null or empty; codePackageDeclaration then writes no package line.
	 */
	protected String packageName;

	/**
	 * Building the DescriptorReflector loads the home, remote and bean classes and checks the
	 * descriptor; a ToolsException from it propagates, so no generator is built for a descriptor
	 * it rejects.
	 */
	public AbstractEJBCodeGenerator(VendorConfiguration vc, DeploymentDescriptor dd, String packageName) throws ToolsException {
		this.vc=vc;
		this.dd=dd;
		this.packageName=packageName;
		dr = new DescriptorReflector(dd,vc);
	} 

	/**
	 * The header goes straight to the raw writer, before the styler wraps it, so it sits above the
	 * package line; everything after it is written through the returned styler.
	 */
	protected SourceCodeStyler preamble(Writer out) throws IOException {
		out.write(vc.getHeader()+"\n");
		return vc.makeSourceCodeStyler(out);
	}
	
	public void codePackageDeclaration(SourceCodeStyler out, String packageName) {
		// With no package name the generated class stays in the default package and the pp()
		// spacing is skipped too.
		if (packageName==null || packageName.equals("")) return;
		out.stmt("package " + packageName);
		out.pp();
	}

	public void implementHomeInterface(Writer out) throws IOException, ToolsException {
		SourceCodeStyler sourceOut = preamble(out);

		codePackageDeclaration(sourceOut,packageName);

		sourceOut.stmt("import " + vc.getContainerSupportPackage() + ".*");
		sourceOut.stmt("import java.rmi.RemoteException");
		sourceOut.stmt("import javax.ejb.*");
		sourceOut.stmt("import org.omg.CosTransactions.*");
		sourceOut.pp();

		// Declaration comes before the members, and codeHomeClassEnd comes last because its obp()
		// closes the class body.
		codeHomeDeclaration(sourceOut,dr);
		codeHomeFields(sourceOut,dr);

		codeHomeConstructor(sourceOut,dr);

		// getMethods on an interface also returns methods inherited from its superinterfaces, so
		// those reach codeHomeMethod too.
		Method [] methods = GeneratorUtilities.findClass(dd.getHomeInterfaceClassName()).getMethods();

		for (int i=0;i<methods.length;i++) {
			try {
				codeHomeMethod(sourceOut,new MethodReflector(methods[i],dr));
			} catch (ToolsException e) {
				// A missing ejbPostCreate counterpart is only a warning; any other failure is an
				// error. In both cases the loop goes on, so one bad method stops neither the
				// remaining methods nor the class end.
				switch (e.getErrNo()) {
					case Errors.MR_EJBPOSTCREATE_METHOD_NOT_FOUND:
						warning(e);
						break;
					default:
					error(e);
				}
			}
		}

		codeHomeClassEnd(sourceOut,dr);

		// Only flushed, not closed: the caller keeps ownership of the writer.
		out.flush();
	}

	public void implementRemoteInterface(Writer out) throws IOException, ToolsException {
		SourceCodeStyler sourceOut = preamble(out);

		codePackageDeclaration(sourceOut,packageName);

		sourceOut.stmt("import " + vc.getContainerSupportPackage() + ".*");
		sourceOut.stmt("import java.rmi.RemoteException");
		sourceOut.stmt("import org.omg.CosTransactions.*");

		sourceOut.pp();

		codeRemoteDeclaration(sourceOut,dr);
		codeRemoteFields(sourceOut,dr);
		codeRemoteConstructor(sourceOut,dr);

		Method [] methods = GeneratorUtilities.findClass(dd.getRemoteInterfaceClassName()).getMethods();

		for (int i=0;i<methods.length;i++) {
			try {
				codeRemoteMethod(sourceOut,new MethodReflector(methods[i],dr));
			} catch (ToolsException e) {
				// Unlike the home case, every method failure here is reported as an error.
				error(e);
			}
		}
		codeRemoteClassEnd(sourceOut,dr);
		out.flush();
	}

	/**
	 * No per-method loop here: the generated subclass gets only fields, a constructor and the
	 * class end.
	 */
	public void extendBeanClass(Writer out) throws IOException, ToolsException {
		SourceCodeStyler sourceOut = preamble(out);

		codePackageDeclaration(sourceOut,packageName);

		sourceOut.stmt("import " + vc.getContainerSupportPackage() + ".*");
		sourceOut.stmt("import java.rmi.RemoteException");
		sourceOut.stmt("import org.omg.CosTransactions.*");

		sourceOut.pp();

		codeBeanDeclaration(sourceOut, dr);
		codeBeanFields(sourceOut, dr);
		codeBeanConstructor(sourceOut, dr);
		codeBeanClassEnd(sourceOut, dr);
		out.flush();
	}

	public void implementComms(String stubName,String skelName, Class interfaceClass, DeploymentDescriptor dd,Writer stubOut, Writer skelOut) throws IOException, ToolsException {
		// Delegates entirely to the vendor's comms helper; the dd argument, not the field, is what
		// it receives, while packageName comes from this generator.
		vc.getCommsCodeHelper().generateStubsAndSkeletons(stubName,skelName,interfaceClass, dd,stubOut,skelOut,packageName);
	}

	/**
	 * Emits the transaction prologue of a generated method. The variables it declares (tx,
	 * clientTx, startNewTx, beanFailed) are read by the catch and finally clauses that
	 * catchExceptions emits, so both must be driven by the same MethodReflector.
	 */
	protected void anteTX(SourceCodeStyler out, MethodReflector mr) throws ToolsException {
		out.pp("// "+mr.getTransactionAttributeName());
		// Declares the variable named current that the cases below read.
		vc.getTransactionCodeHelper().codeCurrent(out,mr,"current");

		switch (mr.getTransactionAttribute()) {
			case MethodReflector.METHOD_NOT_TRANSACTIONAL:
				//fall through
			case ControlDescriptor.TX_NOT_SUPPORTED:
				// we don't support the current transaction; tx is declared for the code that
				// follows the prologue and reads it
				out.decl("Control","clientTxctrl","current.suspend()");
				out.decl("Control","tx","null");
			break;

			case ControlDescriptor.TX_BEAN_MANAGED:
				out.decl("Control","clientTx","current.suspend()");
				out.stmt("com.dallalin.util.Trace.trace(\"control: \"+clientTx)");
				out.decl("Control","tx","null");
			break;

			// Joins the caller's transaction, also one marked rollback-only, or begins one when the
			// thread has none; tx and clientTx then both name the current control, and startNewTx
			// tells which case it was.
			case ControlDescriptor.TX_REQUIRED:
				out.decl("boolean", "startNewTx", "false");
				out.decl("boolean", "beanFailed", "false");
				out.tryb();
				out.ifb("current.get_status().equals(Status.StatusNoTransaction)");
				out.stmt("current.begin()");
				out.assign("startNewTx", "true");
				out.ob();

				out.catchb("org.omg.CosTransactions.Unavailable unavailable");
				out.stmt("throw new java.rmi.RemoteException(\"transactions are unavailable\",unavailable)");

				out.catchb("org.omg.CosTransactions.SubtransactionsUnavailable subs");
				out.stmt("throw new java.rmi.RemoteException(\"nested transactions are not supported\",subs)");

				out.ob();

				// Read after the try so it names either the caller's control or the one just
				// begun.
				out.decl("Control","clientTx","current.get_control()");
				out.stmt("com.dallalin.util.Trace.trace(\"control: \"+clientTx)");
				out.decl("Control","tx","clientTx");
			break;
			
			case ControlDescriptor.TX_SUPPORTS:
				// get_control yields null when the caller has no transaction, so tx and clientTx
				// may both be null here.
				out.decl("Control","tx", "current.get_control()");
				out.decl("Control","clientTx", "tx");
				out.stmt("com.dallalin.util.Trace.trace(\"control: \"+clientTx)");
			break;

			// The caller's transaction is suspended into clientTx before a new one begins, and tx
			// is then set to the new control; startNewTx is fixed true because this attribute
			// begins one on every call.
			case ControlDescriptor.TX_REQUIRES_NEW:
				out.decl("Control", "tx");
				out.decl("Control", "clientTx");
				out.tryb();
				out.assign("clientTx", "current.suspend()");
				out.stmt("current.begin()");

				out.catchb("org.omg.CosTransactions.SubtransactionsUnavailable subs");
				out.stmt("throw new java.rmi.RemoteException(\"nested transactions are not supported\",subs)");

				out.ob();
				out.decl("boolean", "startNewTx", "true");
				out.decl("boolean", "beanFailed", "false");
				out.assign("tx", "current.get_control()");
				out.stmt("com.dallalin.util.Trace.trace(\"control: \"+tx)");
			break;
			
			
			case ControlDescriptor.TX_MANDATORY:
				out.decl("Control","tx", "current.get_control()");
				out.decl("Control","clientTx", "tx");
				// Fails the call in the prologue when the caller brought no transaction.
				out.stmt("if (tx==null) throw new javax.transaction.TransactionRequiredException()");
				out.stmt("com.dallalin.util.Trace.trace(\"control: \"+tx)");
			break;
			// Any other attribute gets no declarations at all.
			default:
			break;
		}

	}

	/**
	 * Appends catch and finally clauses to a try block that must already be open in the output,
	 * and reads the variables anteTX declared for the same MethodReflector. Which clauses appear
	 * depends on mr: a RemoteException clause only for methods that declare it and may be
	 * transactional, a RuntimeException clause always, and a Throwable clause only when the method
	 * may begin its own transaction.
	 */
	protected void catchExceptions(SourceCodeStyler out, MethodReflector mr) throws ToolsException {
		out.pp("// "+getClass().getName()+".catchExceptions() -- START");

		if (mr.throwsRemoteException() && (mr.alwaysTransactional() || mr.sometimesTransactional())) {
			out.catchb("java.rmi.RemoteException ex");
			// beanFailed is assigned only when the method may begin a transaction, the same
			// condition under which finally reads it.
			if (!mr.neverStartsTx()) {
				out.assign("beanFailed", "true");
			}
			vc.getSystemCodeHelper().codeLogSystemException(out,mr,"ex","System exception thrown from bean");
			out.stmt("throw ex");
		}

		out.catchb("java.lang.RuntimeException ex");
		if (!mr.neverStartsTx()) {
			out.assign("beanFailed", "true");
		}

		vc.getSystemCodeHelper().codeLogSystemException(out,mr,"ex","Runtime exception thrown from bean");

		// A runtime exception makes the caller's transaction rollback-only; when the method only
		// sometimes runs in one, the generated code first checks clientTx for null.
		if (!mr.neverExecutesInClientTx()) {
			if (mr.sometimesExecutesInClientTx()) {
				out.ifb("clientTx!=null");
			}
			rollbackTx(out,mr,"clientTx");

			if (mr.sometimesExecutesInClientTx()) {
				out.ob();
			}
		}

		// A transaction this method began is marked rollback-only as well, so the commit in
		// finally rolls it back.
		if (!mr.neverStartsTx()) {
			if (mr.sometimesStartsTx()) {
				out.ifb("startNewTx");
			}
			// a failure to mark it is logged; the commit below then ends it
			out.tryb();
			out.stmt("tx.get_coordinator().rollback_only()");
			out.catchb("java.lang.Exception sex");
			vc.getSystemCodeHelper().codeLogSystemException(out,mr,"sex","rollback failure");
			out.ob();
			if (mr.sometimesStartsTx()) {
				out.ob();
			}
		}

		// These generated lines run only when the client-transaction block above did not already
		// throw; the exception then leaves wrapped in a RemoteException.
		out.stmt("com.dallalin.util.Trace.trace(\"An unchecked exception was thrown by the Bean instance, printing stack trace...\")");
		out.stmt("ex.printStackTrace()");
		out.stmt("throw new RemoteException(\"unchecked exception\",ex)");
		// any other exception from the bean, such as an application exception, is passed on as is
		if (!mr.neverStartsTx()) {
			out.catchb("java.lang.Throwable ex");
			out.assign("beanFailed", "true");
			out.stmt("throw ex");
		}
		out.ob("finally");

		// A transaction the method began is committed in finally on every path. When it rolls back
		// instead and the bean neither failed nor marked it rollback-only, the caller gets
		// TransactionRolledbackException (after the connection is closed); after other commit
		// failures, such as a heuristic outcome, a RemoteException.
		if (!mr.neverStartsTx()) {
			// rolledBack carries a commit failure past the connection close below, so it is thrown
			// only at the end of finally.
			out.decl("RemoteException", "rolledBack", "null");
			if (mr.sometimesStartsTx()) {
				out.ifb("startNewTx");
			}
			out.tryb();
			out.stmt("if (tx.get_coordinator().get_status().equals(Status.StatusMarkedRollback)) beanFailed=true");
			out.stmt("tx.get_terminator().commit(false)");
			out.catchb("org.omg.CORBA.TRANSACTION_ROLLEDBACK ex");
			vc.getSystemCodeHelper().codeLogSystemException(out,mr,"ex","commit failure");
			out.stmt("if (!beanFailed) rolledBack=new javax.transaction.TransactionRolledbackException(\"transaction rolled back instead of committing: \"+ex)");
			out.catchb("java.lang.Exception ex");
			vc.getSystemCodeHelper().codeLogSystemException(out,mr,"ex","commit failure");
			out.stmt("if (!beanFailed) rolledBack=new RemoteException(\"transaction did not commit cleanly: \"+ex)");
			out.ob();
			if (mr.sometimesStartsTx()) {
				out.ob();
			}
		}

		// Only container-managed entity beans get this close, so the generated method must have
		// declared conn in that case; an SQLException from closing is ignored.
		if (dr.isEntityBean() && dr.isContainerManaged()) {
			out.tryb();
			out.stmt("conn.close()");
			out.catchb("java.sql.SQLException ex");
			out.ob();
		}
		if (!mr.neverStartsTx()) {
			out.stmt("if (rolledBack!=null) throw rolledBack");
		}
		out.ob();
		out.pp("// "+getClass().getName()+".catchExceptions() -- END");
	}

	/**
	 * Emits a try that marks the transaction in txVar rollback-only and then throws a
	 * RemoteException, so a successful mark always leaves by throwing. Both failure clauses log
	 * and rethrow as RemoteException, except that an inactive transaction falls through when the
	 * method always executes in the client transaction, and control then continues with the code
	 * emitted after this. The generated text reads ex, so it must sit inside a catch clause that
	 * binds ex.
	 */
	protected void rollbackTx(SourceCodeStyler out, MethodReflector mr, String txVar) throws ToolsException {
		out.tryb();
		out.stmt(txVar+".get_coordinator().rollback_only()");
		out.stmt("throw new RemoteException(\"Transaction marked for rollback due to runtime exception: \"+ex)");

		out.catchb("Unavailable sex");
		String msg = "Client transactions cannot be rolled back as its coordinator is unavailable";
		vc.getSystemCodeHelper().codeLogSystemException(out,mr,"ex",msg);
		out.stmt("throw new RemoteException(\""+msg+"\",sex)");

		out.catchb("Inactive sex");
		msg = "Client transaction cannot be rolled back as it is no longer active";
		vc.getSystemCodeHelper().codeLogSystemException(out,mr,"ex",msg);

		if (!mr.alwaysExecutesInClientTx()) {
		out.stmt("throw new RemoteException(\""+msg+"\",sex)");
		}

		out.ob();
	}

	public void generateContext(Writer out) throws IOException, ToolsException {
		SourceCodeStyler sourceOut = preamble(out);
		codePackageDeclaration(sourceOut,packageName);
		sourceOut.stmt("import "+vc.getContainerSupportPackage()+".*");
		// Unlike the other entry points no blank line follows the import; codeContext writes
		// everything after it.
		codeContext(sourceOut, dr);
		out.flush();
	}

	public abstract void codeHomeDeclaration(SourceCodeStyler out, DescriptorReflector dr) throws ToolsException;
	public void codeHomeFields(SourceCodeStyler out, DescriptorReflector dr) throws ToolsException {
		vc.codeHomeFields(out,dr);
	}
	public abstract void codeHomeConstructor(SourceCodeStyler out, DescriptorReflector dr) throws ToolsException;
	public abstract void codeHomeMethod(SourceCodeStyler out, MethodReflector mr) throws ToolsException;
	/**
	 * The vendor's closing code goes inside the class body, and obp() then closes it.
	 */
	public void codeHomeClassEnd(SourceCodeStyler out, DescriptorReflector rs) throws ToolsException {
		vc.codeHomeClassEnd(out,rs);
		out.obp();
	}

	public abstract void codeRemoteDeclaration(SourceCodeStyler out, DescriptorReflector rs) throws ToolsException;
	public void codeRemoteFields(SourceCodeStyler out, DescriptorReflector rs) throws ToolsException {
		vc.codeRemoteFields(out, rs);
	}
	public abstract void codeRemoteConstructor(SourceCodeStyler out, DescriptorReflector rs) throws ToolsException;
	public abstract void codeRemoteMethod(SourceCodeStyler out, MethodReflector mr) throws ToolsException;
	public void codeRemoteClassEnd(SourceCodeStyler out, DescriptorReflector rs) throws ToolsException {
		vc.codeRemoteClassEnd(out, rs);
		out.obp();
	}

	public void codeBeanDeclaration(SourceCodeStyler out, DescriptorReflector dr) throws ToolsException {
		// The generated class extends the bean class itself, under a name the vendor configuration
		// derives from the descriptor.
		out.ib("public class " + vc.getEnterpriseBeanContainerClassName(dd) + " extends " + dd.getEnterpriseBeanClassName());
	}
	
	public void codeBeanFields(SourceCodeStyler out, DescriptorReflector dr) throws ToolsException {
		vc.codeBeanFields(out,dr);
		// Each generated instance creates its own context object in the public field ctx, declared
		// after the vendor's fields.
		out.decl("public "+vc.getContextClassName(dd),"ctx","new "+vc.getContextClassName(dd)+"()");
		out.pp();
	}
	
	public abstract void codeBeanConstructor(SourceCodeStyler out, DescriptorReflector dr) throws ToolsException;

	public void codeBeanClassEnd(SourceCodeStyler out, DescriptorReflector dr) throws ToolsException {
		vc.codeBeanClassEnd(out, dr);
		out.obp();
	}
	
	public abstract void codeContext(SourceCodeStyler out, DescriptorReflector dr) throws ToolsException;


	// code generator listener support

	EventListenerList codeGeneratorListenerList = new EventListenerList();

	public void addCodeGeneratorListener(CodeGeneratorListener listener) {
		// EventListenerList keys every entry by the listener class.
		codeGeneratorListenerList.add(CodeGeneratorListener.class,listener);
	}

	public void removeCodeGeneratorListener(CodeGeneratorListener listener) {
		codeGeneratorListenerList.remove(CodeGeneratorListener.class,listener);
	}

	/**
	 * Both the warning and error overloads relay to registered listeners, so a generator
	 * registered as a listener on another passes its events on.
	 */
	public void warning(ToolsException ex) {
		warning(new CodeGeneratorEvent(ex));
	}

	/**
	 * getListenerList holds class and listener in alternating slots, hence the step of two and the
	 * check of the class slot before the cast.
	 */
	public void warning(CodeGeneratorEvent cge) {
		// Guaranteed to return a non-null array
		Object[] listeners = codeGeneratorListenerList.getListenerList();

		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length-2; i>=0; i-=2) {
			if (listeners[i]==CodeGeneratorListener.class) {
				((CodeGeneratorListener)listeners[i+1]).warning(cge);
			}
		}
	}

	public void error(ToolsException ex) {
		error(new CodeGeneratorEvent(ex));
	}

	public void error(CodeGeneratorEvent cge) {
		// Guaranteed to return a non-null array
		Object[] listeners = codeGeneratorListenerList.getListenerList();

		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length-2; i>=0; i-=2) {
			if (listeners[i]==CodeGeneratorListener.class) {
				((CodeGeneratorListener)listeners[i+1]).error(cge);
			}
		}
	}
}
