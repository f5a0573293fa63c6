package com.dallalin.generator.helpers;

import com.dallalin.generator.DescriptorReflector;
import com.dallalin.generator.event.CodeGeneratorListener;
import com.dallalin.io.SourceCodeStyler;
import com.dallalin.util.ToolsException;
import com.dallalin.util.Trace;

import javax.swing.event.EventListenerList;

import org.xml.sax.HandlerBase;

/**
	Supplies default implementation. Subclasses are expected to override or extend
	the individual <i>code</i><em>XXXX</em> methods to add custom behavior
	that the Bean container should exhibit.
*/

public abstract class  HelperBase extends HandlerBase implements CodeHelper {
    /**
     * Every code hook below only traces, so subclasses override just the hooks they need. SAX
     * events fall back to HandlerBase's defaults.
     */
    protected EventListenerList listenerList = new EventListenerList();	

	/**
		Generates code for home interface parent class, typically used for overriding
		methods in the home interface implementation class  constructed by the tools.
	*/
	public void 	codeHomeFields(SourceCodeStyler scs, DescriptorReflector dd)throws ToolsException {
		Trace.method();
	}
	
	/**
		Generates code for home interface parent class constructor, typically used for giving 
		home interface constructor arguments and performing initialization.
	*/
	public void 	codeHomeConstructor(SourceCodeStyler scs, DescriptorReflector dd)throws ToolsException {
		Trace.method();
	}

	/**
		Generates code at end of the home interface parent class, typically used for adding
		more methods to the implementation.
	*/
	public void 	codeHomeClassEnd(SourceCodeStyler scs, DescriptorReflector dd)throws ToolsException {
		Trace.method();
	}		

	/**
		Generates code for remote interface parent class, typically used for adding
		instance variables to the remote interface implementation class constructed
		by the tools.
	*/
	public void 	codeRemoteFields(SourceCodeStyler scs, DescriptorReflector dd)throws ToolsException {
		Trace.method();
	}
	
	/**
		Generates code for remote interface parent class constructor, typically used for giving 
		remote interface constructor arguments and performing initialization.
	*/
	public void 	codeRemoteConstructor(SourceCodeStyler scs, DescriptorReflector dd)throws ToolsException {
		Trace.method();
	}

	/**
		Generates code at end of the remote interface parent class, typically used for overriding
		methods in the remote interface implementation class constructed by the tools.
	*/
	public void 	codeRemoteClassEnd(SourceCodeStyler scs, DescriptorReflector dd)throws ToolsException {
		Trace.method();
	}

	/**
		Generates code bean parent class, typically used for adding
		instance variables to the Bean implementation class constructed
		by the tools.
	*/
	public void 	codeBeanFields(SourceCodeStyler scs, DescriptorReflector dd)throws ToolsException {
		Trace.method();
	}
	
	/**
		Generates code for bean parent class constructor, typically used for giving 
		Bean implementation or EJB Implementation bean constructor arguments and performing initialization.
	*/
	public void 	codeBeanConstructor(SourceCodeStyler scs, DescriptorReflector dd)throws ToolsException {
		Trace.method();
	}

	/**
		Generates code at end of the bean parent class, typically used for overriding
		methods in the Bean implementation class constructed by the tools.
	*/
	public void 	codeBeanClassEnd(SourceCodeStyler scs, DescriptorReflector dd)throws ToolsException {
		Trace.method();
	}

    /**
     * Listeners are registered under the CodeGeneratorListener class; removal must use the same key.
     */
    public void addCodeGeneratorListener(CodeGeneratorListener cgl) {
        listenerList.add(CodeGeneratorListener.class,
						cgl);
    }
    
    public void removeCodeGeneratorListener(CodeGeneratorListener cgl) {
        listenerList.remove(CodeGeneratorListener.class,
						cgl);
    }


}
