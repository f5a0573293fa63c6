/*
 * Comms helper holding a vendor configuration. Its stub and skeleton generation returns without
 * writing to either sink, and the calling generator still closes them.
 */
package com.dallalin.generator.helpers;

import com.dallalin.VendorConfiguration;
import com.dallalin.util.ToolsException;

import java.io.Writer;

import javax.ejb.deployment.DeploymentDescriptor;

public class IIOPCommsCodeHelper extends HelperBase implements CommsCodeHelper {

	VendorConfiguration vc;

	public IIOPCommsCodeHelper(VendorConfiguration vc){
		this.vc = vc;
	}

	public 
	void 	generateStubsAndSkeletons (
		String stubName,
		String skelName,
		Class  interfaceClass,
		DeploymentDescriptor dd,
		Writer 	clientSink,		
		Writer 	serverSink,
		String  clientPackage) throws ToolsException{



	}

}
