package com.dallalin.generator.helpers;

import com.dallalin.generator.DescriptorReflector;
import com.dallalin.generator.MethodReflector;
import com.dallalin.io.SourceCodeStyler;
import com.dallalin.util.ToolsException;
import com.dallalin.util.Trace;

import org.xml.sax.AttributeList;
import org.xml.sax.DocumentHandler;
import org.xml.sax.SAXException;

/**
 * Delegates each persistence hook to the helper class named by the storage-helper attribute. Until
 * the bean's container-managed element has been seen, chosenHelper is null and every hook writes
 * nothing.
 */
public class DefaultPersistenceCodeHelper extends HelperBase implements PersistenceCodeHelper, DocumentHandler {

	protected PersistenceCodeHelper chosenHelper;

	/**
		Instantiates the storage helper named in the container-managed element
		and forwards element events to it.
	*/
	public void startElement(String name, AttributeList atl ) throws SAXException {
		Trace.method(name);
		// Each bean starts without one, so only a bean with a container-managed element of its
		// own gets persistence code.
		if (name.endsWith("-bean")) chosenHelper = null;
		// A later container-managed element replaces the current helper, so the last one parsed
		// wins.
		if (name.equals("container-managed")) {
			String requestedStorageHelper = atl.getValue("storage-helper");
			Trace.trace("sh: "+requestedStorageHelper);
			if (requestedStorageHelper == null) {
				// Error is unchecked, so it passes straight out of the parser rather than as a
				// SAXException.
				throw new Error("Must include storage-helper in container-managed section if using DefaultPersistenceCodeHelper");
			} else {
					try {
						// The named class needs an accessible no-argument constructor. A class
						// that does not implement PersistenceCodeHelper fails with an unwrapped
						// ClassCastException.
						chosenHelper =   (PersistenceCodeHelper) Class.forName(requestedStorageHelper).newInstance();
						Trace.trace("chosenHelper: "+chosenHelper);
					} catch(ClassNotFoundException cnfe) {
						throw new SAXHelperException(cnfe);
					} catch(InstantiationException ie) {
						throw new SAXHelperException(ie);
					} catch(IllegalAccessException iae) {
						throw new SAXHelperException(iae);
					}
			}
		}
		// This runs after creation, so the new helper also receives its own container-managed
		// element. Only startElement is forwarded; other SAX events keep HandlerBase's defaults.
		if (chosenHelper != null) {
		  if(DocumentHandler.class.isAssignableFrom(chosenHelper.getClass())) chosenHelper.startElement(name, atl);
		}
	}
		

	public void 	codeHomeFields(SourceCodeStyler scs, DescriptorReflector dd) throws HelperException {
		Trace.method();
		if (chosenHelper == null) return;
		try {
			// START and END marker comments name the delegate class in the generated source. If
			// the delegate throws, the END marker is never written.
			scs.stmt("// "+chosenHelper.getClass().getName()+" -- START(codeHomeFields)");
			chosenHelper.codeHomeFields(scs,dd);
			scs.stmt("// "+chosenHelper.getClass().getName()+" -- END(codeHomeFields)");
			scs.pp();
		} catch(ToolsException te) {
			// Any ToolsException from the delegate becomes HelperException 2001; only the number
			// is kept.
			throw new HelperException(2001);
		}
	}


	public void  codeHomeConstructor(SourceCodeStyler scs, DescriptorReflector dd) throws HelperException {
		Trace.method();
		if (chosenHelper == null) return;
		try {
			scs.stmt("// "+chosenHelper.getClass().getName()+" -- START(codeHomeConstructor)");
			chosenHelper.codeHomeConstructor(scs,dd);
			scs.stmt("// "+chosenHelper.getClass().getName()+" -- END(codeHomeConstructor)");
		} catch(ToolsException te) {
			// 2002 marks a failure in the home constructor step.
			throw new HelperException(2002);
		}
	}

	public void codeCreateBean(SourceCodeStyler scs, MethodReflector mr,
							String result, String keySignatureName) 
							throws HelperException  {
		Trace.method();
		if (chosenHelper == null) return;
		// A HelperException from the delegate propagates unchanged here and in the methods below.
		scs.stmt("// "+chosenHelper.getClass().getName()+" -- START(codeCreateBean)");
		chosenHelper.codeCreateBean(scs,mr,result,keySignatureName);
		scs.stmt("// "+chosenHelper.getClass().getName()+" -- END(codeCreateBean)");
	}



	public void  codeFindBeanBPK(SourceCodeStyler scs, MethodReflector mr,String result,
								String bpkVariable, String primaryKey) 
								throws HelperException 
	{
			Trace.method();
			if (chosenHelper == null) return;

			scs.stmt("// "+chosenHelper.getClass().getName()+" -- START(codeFindBeanBPK)");
			chosenHelper.codeFindBeanBPK(scs,mr,result,bpkVariable,primaryKey);
			scs.stmt("// "+chosenHelper.getClass().getName()+" -- END(codeFindBeanBPK)");

	}

	public void 	codeEstablishConnection(SourceCodeStyler scs, MethodReflector mr) throws HelperException {
		Trace.method();
		if (chosenHelper == null) return;

		scs.stmt("// "+chosenHelper.getClass().getName()+" -- START(codeEstablishConnection)");
		chosenHelper.codeEstablishConnection(scs,mr);
		scs.stmt("// "+chosenHelper.getClass().getName()+" -- END(codeEstablishConnection)");
	}	
	/**
		Generates code for transferring the data from the persistent store
		attached to the EJBContainer to the EJBContainer's fields.
	*/

	public void codePreLoad(SourceCodeStyler scs, MethodReflector mr,
							 String keySignatureName) throws HelperException {
		Trace.method();
		if (chosenHelper == null) return;
		scs.stmt("// "+chosenHelper.getClass().getName()+" -- START(codePreLoad)");
		chosenHelper.codePreLoad(scs,mr,keySignatureName);
		scs.stmt("// "+chosenHelper.getClass().getName()+" -- END(codePreLoad)");

	}

	/**
		Generates code for transferring the data from the EJBContainer to the persistent store
		attached to the EJBContainer.
	*/

	public void  codePreStore(SourceCodeStyler scs, MethodReflector mr,  
							String keySignatureName) throws HelperException {
		Trace.method();
		if (chosenHelper == null) return;
		scs.stmt("// "+chosenHelper.getClass().getName()+" -- START(codePreStore)");
		chosenHelper.codePreStore(scs,mr,keySignatureName);
		scs.stmt("// "+chosenHelper.getClass().getName()+" -- END(codePreStore)");
	}

	/**
		Generates code bean parent class, typically used for adding
		instance variables to the Bean implementation class constructed
		by the tools.
	*/
	public void 	codeBeanFields(SourceCodeStyler scs, DescriptorReflector dd) throws ToolsException {
		Trace.method();
		if (chosenHelper == null) return;
		scs.stmt("// "+chosenHelper.getClass().getName()+" -- START(codeBeanFields)");
		chosenHelper.codeBeanFields(scs, dd);
		scs.stmt("// "+chosenHelper.getClass().getName()+" -- END(codeBeanFields)");
	}






	/**
		Generates code atEnd of the bean parent class, typically used for overriding
		methods in the Bean implementation class constructed by the tools.
	*/
	public void 	codeBeanClassEnd(SourceCodeStyler scs, DescriptorReflector dd) throws ToolsException {
		Trace.method();
		if (chosenHelper == null) return;
		scs.stmt("// "+chosenHelper.getClass().getName()+" -- START(codeBeanClassEnd)");
		chosenHelper.codeBeanClassEnd(scs, dd);
		scs.stmt("// "+chosenHelper.getClass().getName()+" -- END(codeBeanClassEnd)");
	}

}
