package com.dallalin.generator.helpers;

import com.dallalin.util.ToolsException;

import java.io.Writer;

import javax.ejb.deployment.DeploymentDescriptor;

/**
 * Unlike the other helpers, which add fragments through a SourceCodeStyler, a comms helper writes
 * whole client and server classes to two writers. It must not close them, because the calling
 * generator owns both sinks. Whether clientPackage is applied depends on the implementation.
 */
public interface CommsCodeHelper extends CodeHelper {

	/**
		Generates client stub and server skeleton classes for the given
		EJBContainer using the the vendor specific mechanism. The
		vendor code generator calling this method must close the two sinks.

		@param stubName The name of the client stub class to generate.
		@param skelName The name of the server skeleton class to generate.
		@param interfaceClass The home or remote interface for which the client stub and server skeleton classes need to be generated.
		@param dd The DeploymentDescriptor that captures deployment details specific to one particular Bean implementation.
		@param clientSink The writer to which client code is written. Note that this writer is already opened.
		@param serverSink The writer to which server code is written. Note that this writer is already opened.
		@param clientPackage The name of the package in which the client code should reside (pl. check with the actual generator implementation to see if this is honored) .
		@exception ToolsException May be thrown by actual code generators
	
	*/	
	void generateStubsAndSkeletons (
		String stubName,
		String skelName,
		Class  interfaceClass,
		DeploymentDescriptor dd,
		Writer clientSink,
		Writer serverSink,
		String clientPackage) throws ToolsException;

}
