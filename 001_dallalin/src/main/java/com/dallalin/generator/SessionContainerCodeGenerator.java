package com.dallalin.generator;

import com.dallalin.VendorConfiguration;
import com.dallalin.io.SourceCodeStyler;
import com.dallalin.util.ToolsException;

import javax.ejb.deployment.SessionDescriptor;

/**
 * Base code generator for session bean containers: generates the home,
 * remote, bean container and context classes.
 */

public abstract class SessionContainerCodeGenerator extends AbstractEJBCodeGenerator {

	/** 
	 * The session descriptor 
	 */
	protected SessionDescriptor sd;

	/**
	 * Constructor: performs reflection on the EJB classes and builds instance
	 * representatives
	 * @param vc The VendorConfiguration object that contains references to 
	 * other important configuration objects from other modules
	 * @param sd The session descriptor on which the container will be built
	 * @param location The path to the destination directory of the source code
	 */

	public SessionContainerCodeGenerator(
		VendorConfiguration vc,
		SessionDescriptor sd,
		String location)
		throws ToolsException
	{
		// sd keeps the narrower SessionDescriptor type so session-only data such as the timeout is
		// reachable.
		super(vc,sd,location);
		this.sd = sd;
	}

	/** 
	 * Generates the Java code of the EJBHome wrapper's fields
	 * @param code The code to generate to
	 * @param dr The DescriptorReflector instance that has been initialised
	 * with the EJB classes to generate the code from
	 */

	@Override
	public void codeHomeFields(SourceCodeStyler code, DescriptorReflector dr)
	throws ToolsException {
		super.codeHomeFields(code,dr);
	}

	@Override
	public void codeHomeConstructor(SourceCodeStyler code, DescriptorReflector dr)
	throws ToolsException {

		// Constructor signature
		code.ib("public "+vc.getHomeContainerClassName(this.dd)+
		        "(javax.naming.Name name) throws RemoteException");
		// Class names here come from the generator's own dd field, while the JNDI code below
		// receives the dr parameter. The argument order is fixed: home, remote, bean container and
		// context classes, then 40, the JNDI name and the session timeout.
		code.stmt("super("+
		          vc.getHomeContainerClassName(this.dd)+".class,"+
		          vc.getRemoteContainerClassName(this.dd)+".class,"+
		          vc.getEnterpriseBeanContainerClassName(this.dd)+".class,"+
		          vc.getContextClassName(this.dd)+".class,"+
		          "40," +
		          "name,"+
                  sd.getSessionTimeout()+
				  ")");

		// Write JNDI context search code
		vc.codeHomeConstructor(code,dr);

		// Every code.ib(...) in this class is later matched by code.obp(), with the body emitted
		// in between.
		code.obp();

	}

	abstract public void codeHomeMethod(SourceCodeStyler code, MethodReflector mr)
	throws ToolsException;

	/** 
	 * Generates the Java class declaration of the EJBObject wrapper
	 * @param code The code to generate to
	 * @param dr The DescriptorReflector instance that has been initialised
	 * with the EJB classes to generate the code from
	 */
	public void codeRemoteDeclaration(SourceCodeStyler code, DescriptorReflector dr)
	throws ToolsException {
		// The generated remote class extends AbstractSessionRemote and implements the bean's
		// remote interface.
		code.ib("public class "+vc.getRemoteContainerClassName(this.dd)+
				" extends AbstractSessionRemote implements "+
				this.dd.getRemoteInterfaceClassName()
		);
		code.pp();
	}

	@Override
	public void codeRemoteFields(SourceCodeStyler code, DescriptorReflector dr)
	throws ToolsException {
		super.codeRemoteFields(code,dr);
	}

	public void codeRemoteConstructor(SourceCodeStyler code, DescriptorReflector dr)
	throws ToolsException {
		// The generated constructor has an empty body but still declares RemoteException.
		code.ib("public "+vc.getRemoteContainerClassName(this.dd)+"() throws RemoteException");
		code.obp();
	}

	abstract public void codeRemoteMethod(SourceCodeStyler code, MethodReflector mr)
	throws ToolsException;


	public void codeBeanConstructor(SourceCodeStyler code, DescriptorReflector dr)
	throws ToolsException {
		code.ib("public "+vc.getEnterpriseBeanContainerClassName(this.dd)+"() throws RemoteException");
		vc.codeBeanConstructor(code,dr);
		code.obp();
	}

	public void codeContext(SourceCodeStyler code, DescriptorReflector dr)
	throws ToolsException {

		code.ib("public class "+vc.getContextClassName(this.dd)+" extends AbstractSessionContext");
		code.pp();

		// The context holds a "remote" field typed by the session descriptor's remote interface.
		code.decl(sd.getRemoteInterfaceClassName(),"remote");

		// Fields
		vc.getSystemCodeHelper().codeContextFields(code,this.dd.getEnvironmentProperties());

		// getEnvironment method
		code.ib("public java.util.Properties getEnvironment()");
		vc.getSystemCodeHelper().codeContextGetEnvironmentMethod(code);
		code.obp();

		// The first obp above closes getEnvironment; this one closes the context class.
		code.obp();
	}

}
