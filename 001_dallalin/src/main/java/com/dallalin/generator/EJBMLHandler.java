package com.dallalin.generator;

import com.dallalin.VendorConfiguration;
import com.dallalin.generator.event.CodeGeneratorEvent;
import com.dallalin.generator.event.CodeGeneratorListener;
import com.dallalin.generator.event.GeneratorEvent;
import com.dallalin.generator.event.GeneratorListener;
import com.dallalin.generator.helpers.CodeHelper;
import com.dallalin.msg.Errors;
import com.dallalin.util.ToolsException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.ejb.deployment.ControlDescriptor;
import javax.ejb.deployment.DeploymentDescriptor;
import javax.ejb.deployment.EntityDescriptor;
import javax.ejb.deployment.SessionDescriptor;
import javax.naming.CompoundName;
import javax.naming.InvalidNameException;
import javax.swing.event.EventListenerList;

import org.xml.sax.AttributeList;
import org.xml.sax.DocumentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

import sun.tools.javac.Main;

/**<br>
 * An EJBML Parser Handler Class, which generates all the code and class files from the parsed EJBML script.<br>
 */

public class EJBMLHandler implements DocumentHandler, CodeGeneratorListener {
	private final static String SESSION_ELEMENT = "session-bean";
	private final static String ENTITY_ELEMENT = "entity-bean";
	VendorConfiguration vc;
	AbstractEJBCodeGenerator gen;
	SessionDescriptor sd;
	EntityDescriptor ed;
	DeploymentDescriptor dd;
	Vector cmpFields;
	Class beanClass;
	Properties env;
	CodeHelper[] codeHelpers;
	String descriptorName;
	String packageName;
	Vector sourceFiles;
	String outputDir;
	String classDir;
	boolean stateless;
	boolean stop;

	EventListenerList listenerList = new EventListenerList();
	EventListenerList codeGeneratorListenerList = new EventListenerList();

	private ResourceBundle resources =
		ResourceBundle.getBundle("com.dallalin.msg.ToolsMessages", Locale.getDefault());

	/**
	* Creates a new <code>EJBMLHandler</code> instance.
	*
	* @param configuration a <code>VendorConfiguration</code> value
	* @param outputDir a <code>String</code> value
	* @param classDir a <code>String</code> value
	*/
	public EJBMLHandler (VendorConfiguration configuration, String outputDir, String classDir) {
		this.vc = configuration;
		this.outputDir = outputDir;
		this.classDir = classDir;

		// Helpers are read once here. Every parser event is forwarded to each of them in array
		// order.
		this.codeHelpers = configuration.getCodeHelpers();
	}

	/**
	* Creates a new <code>EJBMLHandler</code> instance.
	*
	* @param configuration a <code>VendorConfiguration</code> value
	* @param outputDir a <code>String</code> value
	*/
	public EJBMLHandler (VendorConfiguration configuration, String outputDir) {
		// A null class directory leaves javac's output location at its default.
		this (configuration, outputDir, null);
	}

	/******************************************************************************
	* DocumentHandler Interface implementations
	******************************************************************************/

	/**
	* Method for event <code>startDocument</code> sent by the parser. Calls all code helpers to handle this event
	*
	* @exception SAXException SAX Exception
	*/
	public void startDocument() throws SAXException {
		com.dallalin.util.Trace.method();
		for (int i=0; i<this.codeHelpers.length ; i++)
			this.codeHelpers[i].startDocument();

	}

	/**
	* Method for event sent by the parser: <code>startElement</code>. Indicates that an Element has been found in the document.  :)<br>
	* Information about the element found including attributes will be passed in Parameters.
	* Calls all code helpers to handle this event as well
	*
	* @param name a <code>String</code> value
	* @param attr an <code>AttributeList</code> value
	* @exception SAXException SAX Exception, possibly including a ToolsException if the element could not be processed.
	*/
	public void startElement (String name, AttributeList attr) throws SAXException {
		com.dallalin.util.Trace.method (name);
		try {
			if (name.equals(SESSION_ELEMENT) || name.equals(ENTITY_ELEMENT)) {
				// dd always aliases whichever of ed or sd was just created. The other keeps its
				// value from an earlier bean and is read only for its own kind.
				if (name.equals(ENTITY_ELEMENT))
					this.dd = this.ed = new EntityDescriptor();
				if (name.equals(SESSION_ELEMENT))
					this.dd = this.sd = new SessionDescriptor();
				// A fresh list per bean, so endElement compiles only this bean's generated files.
				this.sourceFiles = new Vector();
				// The descriptor attribute is stored but not used by this handler.
				this.descriptorName = attr.getValue("descriptor");
				fireDeployingComponent (attr.getValue("name"));

				if (attr.getValue("tx-attribute")!=null) {
				        String txAttr = attr.getValue("tx-attribute");
					ControlDescriptor cd = new ControlDescriptor();
					if (txAttr.equalsIgnoreCase("TX_BEAN_MANAGED"))
						cd.setTransactionAttribute(ControlDescriptor.TX_BEAN_MANAGED);
					else if (txAttr.equalsIgnoreCase ("TX_MANDATORY"))
						cd.setTransactionAttribute(ControlDescriptor.TX_MANDATORY);
					else if (txAttr.equalsIgnoreCase ("TX_NOT_SUPPORTED"))
						cd.setTransactionAttribute(ControlDescriptor.TX_NOT_SUPPORTED);
					else if (txAttr.equalsIgnoreCase ("TX_REQUIRED"))
						cd.setTransactionAttribute(ControlDescriptor.TX_REQUIRED);
					else if (txAttr.equalsIgnoreCase ("TX_REQUIRES_NEW"))
						cd.setTransactionAttribute(ControlDescriptor.TX_REQUIRES_NEW);
					else if (txAttr.equalsIgnoreCase ("TX_SUPPORTS"))
						cd.setTransactionAttribute(ControlDescriptor.TX_SUPPORTS);
					// Appends the control descriptor at the index equal to the current length, or
					// at 0 when none exist yet.
					if (this.dd.getControlDescriptors()==null)
						this.dd.setControlDescriptors(0,cd);
					else
					        this.dd.setControlDescriptors(this.dd.getControlDescriptors().length,cd);
				}
				this.packageName = attr.getValue("package");
				this.env = new Properties();
				this.dd.setHomeInterfaceClassName(attr.getValue("home"));
				com.dallalin.util.Trace.trace("home interface: "+attr.getValue("home"));
				
				this.dd.setRemoteInterfaceClassName (attr.getValue("remote"));
				com.dallalin.util.Trace.trace("remote interface: "+attr.getValue("remote"));
				{
				    String beanClassName = attr.getValue("bean");
				    com.dallalin.util.Trace.trace("bean class: "+attr.getValue("bean"));
				    this.dd.setEnterpriseBeanClassName(beanClassName);
				}
				// The JNDI name syntax comes from the system properties. An unparsable name raises
				// InvalidNameException, wrapped in a SAXException below.
				this.dd.setBeanHomeName(new CompoundName(attr.getValue("name"), System.getProperties()));
				if (name.equalsIgnoreCase(ENTITY_ELEMENT)) {
					com.dallalin.util.Trace.trace("primary-key: "+attr.getValue("primary-key"));
					this.ed.setPrimaryKeyClassName(attr.getValue("primary-key"));
				}
				else if (name.equalsIgnoreCase(SESSION_ELEMENT)) {
				    // A session bean must declare a timeout; a missing one raises ToolsException
				    // 1203. A non-numeric value throws NumberFormatException, which is logged and
				    // rethrown unwrapped below.
				    if (attr.getValue("timeout")!=null)
            					this.sd.setSessionTimeout(Integer.parseInt(attr.getValue("timeout")));
				    else
				        throw new ToolsException (Errors.TIMEOUT_REQUIRED);
				}
				try {
					// The bean class is loaded in this JVM because "field" elements are resolved
					// on it by reflection. getField finds only public fields, including inherited
					// ones.
					this.beanClass = Class.forName(attr.getValue("bean"));
				}
				catch (java.lang.ClassNotFoundException cnfe) {
					throw new ToolsException (Errors.BEAN_CLASS_NOT_FOUND, attr.getValue("bean"));
				}

				if (name.equals(SESSION_ELEMENT)) {
				    // Any type other than exactly "stateless", case-sensitive, yields a stateful
				    // generator. A missing type attribute throws NullPointerException.
				    this.stateless = attr.getValue("type").equals("stateless");
				}
			}

			else if (name.equals("container-managed")) {
				this.cmpFields = new Vector();
			}

			else if (name.equals("field")) {
				String fieldName = attr.getValue("name");
				try {
					// A "field" element relies on beanClass from the enclosing bean element and on
					// cmpFields from a preceding "container-managed" element.
					this.cmpFields.addElement(this.beanClass.getField(fieldName));
				}
				catch (NoSuchFieldException nsfe) {
					throw new ToolsException (Errors.CMP_FIELD_NOT_IN_BEAN_CLASS,
									fieldName,
									this.beanClass.getName());
				}
			}

			else if (name.equals("property")) {
				String key = attr.getValue("name");
				String value = attr.getValue("value");
				this.env.put (key,value);
			}
		}
		catch (InvalidNameException inme) {
			throw new SAXException (inme);
		}
		catch (ToolsException te) {
			throw new SAXException (te);
		}
		catch (RuntimeException rte) {
			System.out.println ("RT Exception! "+rte);
			rte.printStackTrace();
			throw rte;
		}
		// Helpers see an element only after this handler has processed it; if processing threw,
		// they never see it.
		for (int i=0; i<this.codeHelpers.length ; i++)
			this.codeHelpers[i].startElement (name, attr);
	}

	/**
	* Method for event <code>characters</code> sent by the parser. Calls all code helpers to handle this event
	*
	* @param ch a <code>char[]</code> value
	* @param start an <code>int</code> value
	* @param length an <code>int</code> value
	* @exception SAXException a <code>SAXException</code> value
	*/
	public void characters (char[] ch, int start, int length) throws SAXException {
		for (int i=0; i<this.codeHelpers.length ; i++)
			this.codeHelpers[i].characters (ch, start,length);

	}

	/**
	* Method for event sent by the parser: <code>endElement</code>. Indicates that an Element has ended.  :)<br>
	* Calls all code helpers to handle this event as well
	*
	* @param name a <code>String</code> value
	* @exception SAXException a SAXException, which may contain a ToolsException if code generation failed
	*/
	public void endElement (String name) throws SAXException {
		com.dallalin.util.Trace.method(name);
		// Here the code helpers run before generation, whereas startElement runs them after its
		// own processing.
		for (int i=0; i<this.codeHelpers.length ; i++)
			this.codeHelpers[i].endElement (name);
		try {
			if (name.equals(ENTITY_ELEMENT) || name.equals(SESSION_ELEMENT)) {

				// The properties gathered from "property" elements inside this bean become its
				// environment.
				this.dd.setEnvironmentProperties(this.env);
				if (name.equals(ENTITY_ELEMENT))
					this.gen = new EntityContainerCodeGenerator (this.vc, this.ed, this.packageName);
				else if (this.stateless)
					this.gen = new StatelessSessionContainerCodeGenerator (this.vc, this.sd, this.packageName);
				else
					this.gen = new StatefulSessionContainerCodeGenerator (this.vc, this.sd, this.packageName);
				// Registering this handler relays the generator's warnings and errors to this
				// handler's own code-generator listeners.
				this.gen.addCodeGeneratorListener (this);
				fireGeneratingComponent (this.vc.getHomeContainerClassName(this.dd));
				// openSourceFile both opens the writer and records the path, so every file written
				// here is compiled below.
				this.gen.implementHomeInterface (openSourceFile(this.vc.getHomeContainerClassName(this.dd)));
				fireGeneratedComponent(this.vc.getHomeContainerClassName(this.dd));
				fireGeneratingComponent (this.vc.getRemoteContainerClassName(this.dd));
				this.gen.implementRemoteInterface (openSourceFile(this.vc.getRemoteContainerClassName(this.dd)));
				fireGeneratedComponent(this.vc.getRemoteContainerClassName(this.dd));
				fireGeneratingComponent (this.vc.getEnterpriseBeanContainerClassName(this.dd));
				this.gen.extendBeanClass (openSourceFile(this.vc.getEnterpriseBeanContainerClassName(this.dd)));
				fireGeneratedComponent(this.vc.getEnterpriseBeanContainerClassName(this.dd));
				fireGeneratingComponent (this.vc.getContextClassName(this.dd));
				this.gen.generateContext (openSourceFile(this.vc.getContextClassName(this.dd)));
				fireGeneratedComponent(this.vc.getContextClassName(this.dd));

				// Only point where stop() takes effect: the four container sources are already
				// written but nothing is compiled or deployed. The flag is never cleared, so every
				// later bean in the document also halts here.
				if (this.stop)
					return;		// process stopped!!

				fireImplementingComms ("Home Stubs & Skels");
				// The interface named in the descriptor must be resolvable by
				// GeneratorUtilities.findClass.
				this.gen.implementComms (this.vc.getHomeStubClassName(this.dd),
								this.vc.getHomeSkeletonClassName(this.dd),
								GeneratorUtilities.findClass (this.dd.getHomeInterfaceClassName()),
								this.dd,
								openSourceFile (this.vc.getHomeStubClassName(this.dd)),
								openSourceFile (this.vc.getHomeSkeletonClassName(this.dd)));
				fireImplementedComms ("Home Stubs & Skels");

				fireImplementingComms ("Remote Stubs & Skels");
				this.gen.implementComms (this.vc.getRemoteStubClassName(this.dd),
								this.vc.getRemoteSkeletonClassName(this.dd),
								GeneratorUtilities.findClass (this.dd.getRemoteInterfaceClassName()),
								this.dd,
								openSourceFile (this.vc.getRemoteStubClassName(this.dd)),
								openSourceFile (this.vc.getRemoteSkeletonClassName(this.dd)));
				fireImplementedComms ("Remote Stubs & Skels");

				// Each recorded source gets its own compiler instance and output buffer. Files
				// compile in the order they were opened: home, remote, bean and context
				// containers, then the home stub and skeleton, then the remote stub and skeleton.
				Enumeration en = this.sourceFiles.elements();
				while (en.hasMoreElements()) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					PrintStream out = new PrintStream (baos, true);
					Main compiler = new Main (out, "javac");
					Vector args = new Vector();
					// Without a class directory no -d is passed, and javac writes each class file
					// next to its source.
					if (this.classDir!=null) {
						args.addElement ("-d");
						args.addElement (this.classDir);
					}
					args.addElement ("-classpath");
					// Generated code is compiled against this tool's own classpath, so the bean
					// and its interfaces must be reachable there; the output directory goes first,
					// so each file finds the other generated sources of its bean.
					args.addElement ((this.outputDir == null ? System.getProperty ("user.dir") : this.outputDir)
						+ File.pathSeparator + System.getProperty("java.class.path"));
					String sourceName = (String)en.nextElement();
					args.addElement (sourceName);
					String[] argArray = new String[args.size()];

					fireCompilingComponent (new File(sourceName).getName());
					args.copyInto (argArray);
					// The first failed compile aborts the loop, so later sources are left
					// uncompiled. The compiler's captured output travels in ToolsException 1140.
					boolean ok = compiler.compile (argArray);
					if (!ok) {
						out.close();
						throw new ToolsException (
							Errors.COMPILE_ERROR,
							baos.toString());
					}
					fireCompiledComponent (new File(sourceName).getName());
				}
				fireDeployedComponent (this.dd.getBeanHomeName().toString());
			}


			else if (name.equals("container-managed")) {
				// The field Vector is copied into an array because the descriptor setter takes
				// Field[]. An empty section gives a zero-length array.
				Field[] fields = new Field[this.cmpFields.size()];
				this.cmpFields.copyInto (fields);
				this.ed.setContainerManagedFields (fields);
			}
		}
		catch (Exception e) {
			throw new SAXException (e);
		}
	}

	/**
	* Method for event <code>endDocument</code> sent by the parser. Calls all code helpers to handle this event
	*
	* @exception SAXException a SAXException
	*/
	public void endDocument() throws SAXException {
		for (int i=0; i<this.codeHelpers.length ; i++)
			this.codeHelpers[i].endDocument();
	}

	/**
	* DocumentHandler Implementation method.<br>
	*
	* @param loc a <code>Locator</code> value
	*/
	public void setDocumentLocator (Locator loc) {
		for (int i=0; i<this.codeHelpers.length ; i++)
			this.codeHelpers[i].setDocumentLocator(loc);
	}

	/**Stops the active run before the stubs and skeletons are generated and compiled.
	*/
	public void stop() {
		this.stop=true;
	}

	/**
	* Event sent by parser. Retransmitted to registered code-helpers as well
	*
	* @param ch a <code>char[]</code> value
	* @param start an <code>int</code> value
	* @param length an <code>int</code> value
	* @exception SAXException a SAXException
	*/
	public void ignorableWhitespace (char[] ch, int start, int length) throws SAXException {
		for (int i=0; i<this.codeHelpers.length ; i++)
			this.codeHelpers[i].ignorableWhitespace(ch, start, length);
	}

	/**Event sent by the parser. Retransmitted to the code-helpers as well.
	*
	* @param target a <code>String</code> value
	* @param data a <code>String</code> value
	* @exception SAXException a SAXException
	*/
	public void processingInstruction (String target, String data) throws SAXException {
		for (int i=0; i<this.codeHelpers.length ; i++)
			this.codeHelpers[i].processingInstruction (target, data);
	}

	/****************************************************************************************************************************************************
	* Tools Logic and retransmission
	****************************************************************************************************************************************************/

	/**
	* Opens a FileWriter for a file to be generated. Adds a entry to sourceFiles as well (for compiling later).
	*
	* @param className a <code>String</code> value
	* @exception IOException an <code>IOException</code> value
	* @return a <code>FileWriter</code> value
	*/
	protected FileWriter openSourceFile (String className) throws IOException {
		String dirName;

		if (this.outputDir == null)
			dirName = System.getProperty ("user.dir");
		else
			dirName = this.outputDir;
		String packageDir = dirName+File.separator+packageName.replace('.',File.separatorChar);
		// The recorded path uses the same directory and name as the File created below, so the
		// compile loop finds the written file.
		this.sourceFiles.addElement (packageDir+File.separatorChar+className+".java");
		File dir = new File (packageDir);
		if (!dir.exists())
			dir.mkdirs();
		File file = new File (packageDir,className+".java");
		return new FileWriter (file);
	}

	private void fireCodeGeneratorWarning (ToolsException te) {
		Object[] list = this.codeGeneratorListenerList.getListenerList();
		CodeGeneratorEvent event = new CodeGeneratorEvent (te);

		// EventListenerList stores pairs of (class, listener). Stepping back by two from the end
		// notifies the most recently added listener first.
		for (int i= list.length - 2; i>=0 ; i-=2) {
			if (list[i]==CodeGeneratorListener.class)
			((CodeGeneratorListener)list[i+1]).warning (event);
		}
	}

	private void fireCodeGeneratorError (ToolsException te) {
		Object[] list = this.codeGeneratorListenerList.getListenerList();
		CodeGeneratorEvent event = new CodeGeneratorEvent (te);

		for (int i= list.length - 2; i>=0 ; i-=2) {
			if (list[i]==CodeGeneratorListener.class)
			((CodeGeneratorListener)list[i+1]).error (event);
		}
	}

	private void fireDeployingComponent (String componentName) {
		fireDeployingComponent (new GeneratorEvent (componentName));
	}

	private void fireDeployingComponent (GeneratorEvent event) {
		Object[] list = this.listenerList.getListenerList();

		for (int i= list.length - 2; i>=0 ; i-=2) {
			if (list[i]==GeneratorListener.class)
			((GeneratorListener)list[i+1]).deployingComponent (event);
		}
	}

	private void fireDeployedComponent (String componentName) {
		fireDeployedComponent (new GeneratorEvent (componentName));
	}

	private void fireDeployedComponent (GeneratorEvent event) {
		Object[] list = this.listenerList.getListenerList();

		for (int i= list.length - 2; i>=0 ; i-=2) {
			if (list[i]==GeneratorListener.class)
			((GeneratorListener)list[i+1]).deployedComponent (event);
		}
	}

	private void fireCompilingComponent (String componentName) {
		fireCompilingComponent (new GeneratorEvent (componentName));
	}

	private void fireCompilingComponent (GeneratorEvent event) {
		Object[] list = this.listenerList.getListenerList();

		for (int i= list.length - 2; i>=0 ; i-=2) {
			if (list[i]==GeneratorListener.class)
			((GeneratorListener)list[i+1]).compilingComponent (event);
		}
	}

	private void fireCompiledComponent (String componentName) {
		fireCompiledComponent (new GeneratorEvent (componentName));
	}

	private void fireCompiledComponent (GeneratorEvent event) {
		Object[] list = this.listenerList.getListenerList();

		for (int i= list.length - 2; i>=0 ; i-=2) {
			if (list[i]==GeneratorListener.class)
			((GeneratorListener)list[i+1]).compiledComponent (event);
		}
	}

	private void fireGeneratingComponent (String componentName) {
		fireGeneratingComponent (new GeneratorEvent (componentName));
	}

	private void fireGeneratingComponent (GeneratorEvent event) {
		Object[] list = this.listenerList.getListenerList();

		for (int i= list.length - 2; i>=0 ; i-=2) {
			if (list[i]==GeneratorListener.class)
			((GeneratorListener)list[i+1]).generatingComponent (event);
		}
	}

	private void fireGeneratedComponent (String componentName) {
		fireGeneratedComponent (new GeneratorEvent (componentName));
	}

	private void fireGeneratedComponent (GeneratorEvent event) {
		Object[] list = this.listenerList.getListenerList();

		for (int i= list.length - 2; i>=0 ; i-=2) {
			if (list[i]==GeneratorListener.class)
			((GeneratorListener)list[i+1]).generatedComponent (event);
		}
	}

	private void fireImplementingComms (String componentName) {
		fireImplementingComms (new GeneratorEvent (componentName));
	}

	private void fireImplementingComms (GeneratorEvent event) {
		Object[] list = this.listenerList.getListenerList();

		for (int i= list.length - 2; i>=0 ; i-=2) {
			if (list[i]==GeneratorListener.class)
			((GeneratorListener)list[i+1]).implementingComms (event);
		}
	}

	private void fireImplementedComms (String componentName) {
		fireImplementedComms (new GeneratorEvent (componentName));
	}

	private void fireImplementedComms (GeneratorEvent event) {
		Object[] list = this.listenerList.getListenerList();

		for (int i= list.length - 2; i>=0 ; i-=2) {
			if (list[i]==GeneratorListener.class)
			((GeneratorListener)list[i+1]).implementedComms (event);
		}
	}

	/**
	 * Registers a listener for progress events: deploying, generating, compiling and deployed.
	 */
	public void addGeneratorListener (GeneratorListener gl) {
		this.listenerList.add (GeneratorListener.class, gl);
	}

	public void removeGeneratorListener (GeneratorListener gl) {
		this.listenerList.remove (GeneratorListener.class, gl);
	}

	public void addCodeGeneratorListener (CodeGeneratorListener cl) {
		this.codeGeneratorListenerList.add (CodeGeneratorListener.class, cl);
	}

	public void removeCodeGeneratorListener (CodeGeneratorListener cl) {
		this.codeGeneratorListenerList.remove (CodeGeneratorListener.class, cl);
	}

	/**
	 * Relays a warning from the active generator to all registered code-generator listeners,
	 * newest first.
	 */
	public void warning (CodeGeneratorEvent e) {
		Object[] list = this.codeGeneratorListenerList.getListenerList();

		for (int i= list.length - 2; i>=0 ; i-=2) {
			if (list[i]==CodeGeneratorListener.class)
			((CodeGeneratorListener)list[i+1]).warning (e);
		}
	}

	/**
	 * Relays an error from the active generator the same way as warning.
	 */
	public void error (CodeGeneratorEvent e) {
		Object[] list = this.codeGeneratorListenerList.getListenerList();

		for (int i= list.length - 2; i>=0 ; i-=2) {
			if (list[i]==CodeGeneratorListener.class)
			((CodeGeneratorListener)list[i+1]).error (e);
		}
	}
}
