package com.dallalin.generator;

import com.dallalin.VendorConfiguration;
import com.dallalin.msg.Errors;
import com.dallalin.util.ToolsException;
import com.dallalin.util.Trace;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

import javax.ejb.deployment.ControlDescriptor;

/** Makes special cases involving some EJB methods such as create() and finders
  * easier */

public class MethodReflector {

	/** The DescriptorReflector */
	private DescriptorReflector dr;

	/** The interface method */
	private Method iMethod;

	/** The bean method */
	private Method bMethod;

	/** The ejbPostCreate method, only for entity beans **/
	private Method bPCMethod;

	/** The new thrown exceptions of this method */
	ExceptionSet      iExceptions;

	/** The kind of special EJB method this is (ejbCreate, finder, etc) */
	private int stype = NOT_SPECIAL;

	/* Make sure this "can't happen" values are actually less than EJBHOME_CREATE */
	/** Special type: a non-special method (a.k.a. business method) */
	public static final int NOT_SPECIAL = -1;

	/** Special type: an 'EJBHome.create()' method */
	public static final int EJBHOME_CREATE = 0;

	/** Special type: an 'EJBHome.find...()' method */
	public static final int EJBHOME_FINDER = 1;

	/** Special type: a 'EJBHome.remove(Object)' method */
	public static final int EJBHOME_REMOVE_OBJECT = 2;

	/** Special type: a 'EJBHome.remove(Handle)' method */
	public static final int EJBHOME_REMOVE_HANDLE = 3;

	/** Special type: the 'EJBHome.getEJBMetaData()' method */
	public static final int EJBHOME_METADATA = 4;

	/** Special type: the 'EJBObject.remove()' method */
	public static final int EJBOBJECT_REMOVE = 5;

	/** A method from javax.ejb.EJBObject */
	public static final int EJBOBJECT_METHOD = 6;

	/** A method unique to a particular bean */
	public static final int BUSINESS_METHOD = 7;

	/** The method is not transactional */
	public static final int METHOD_NOT_TRANSACTIONAL = -1;

	/**
	 * This is the exact complement of isRemoteMethod, so NOT_SPECIAL counts as a home method.
	 */
	public boolean isHomeMethod() {
		if (isRemoteMethod()) return false;
		return true;
	}
        
	public boolean isRemoteMethod() {
		// This relies on the constant order: home kinds are 0..4, remote kinds are 5..7, and
		// NOT_SPECIAL (-1) falls on the home side. A new kind must keep this split.
		if (stype <= EJBHOME_METADATA) return false;
		return true;
	}

	/**
	 * Constructor: reflects the method
	 * @param m The method to reflect
	 * @param dr The descriptor reflector
	 */
    public MethodReflector(Method m,DescriptorReflector dr) throws ToolsException {
		// Classification results: an EJBHome subtype gives create, find*, remove or
		// getEJBMetaData, and any other name throws 1110. An EJBObject subtype gives remove(), an
		// inherited EJBObject method, or a business method. Anything else stays NOT_SPECIAL with
		// no checks. A business method must then list java.rmi.RemoteException itself, because
		// Vector.contains compares classes for equality, so a supertype such as Exception fails
		// with 1107.
		Trace.method(m.getName()+",dr");

		this.iMethod = m;
		this.dr      = dr;
		// Every exception added below must be assignable to one that m declares, or ToolsException
		// 1113 is thrown.
		iExceptions  = new ExceptionSet(this,m);

		/* determine if this is a special EJB method and what type (create,
		 * find etc.) it is */

		// First, check if we are looking at an EJBHome method
		if (javax.ejb.EJBHome.class.isAssignableFrom(m.getDeclaringClass())) {
			Trace.trace(m.getDeclaringClass().getName()+" is assignable from "+
				"javax.ejb.EJBHome");

			/* check the specific exceptions that the create() (and finder,
			* etc.) methods can throw */

			if (m.getName().equals("create")) {
				Trace.trace("create method");
				stype = EJBHOME_CREATE;

				// check and add exceptions
				// RemoteException and CreateException are added unconditionally, so the interface
				// create must declare them or a supertype.
				iExceptions.addException(java.rmi.RemoteException.class);

				iExceptions.addException(javax.ejb.CreateException.class);

				// Check if bean has an ejbCreate and store it for later generation
				try {
					// The bean needs a public ejbCreate with exactly the same parameter types,
					// inherited or declared; otherwise 1102.
					bMethod = dr.getBeanClass().
					            getMethod("ejbCreate",m.getParameterTypes());
				} catch (NoSuchMethodException ex) {
					throw new ToolsException(Errors.MR_EJBCREATE_METHOD_NOT_FOUND,
							GeneratorUtilities.toReadableString(m));
				}

				// add bean exceptions to exception list if not already there
				Class[] be = bMethod.getExceptionTypes();
				// Duplicates are skipped by exact class only, so a subclass of an exception
				// already listed is still added. Each one must still pass the interface's throws
				// check.
				for (int i=0; i<be.length; i++)
					if (!iExceptions.contains(be[i]))
						iExceptions.addException(be[i]);


				// Entity beans also need ejbPostCreate
				if (dr.isEntityBean()) {
					try {
						// Entity beans also need a public ejbPostCreate with the same parameters;
						// otherwise 1103. Its exceptions join the throws list.
						bPCMethod = dr.getBeanClass().
									getMethod("ejbPostCreate",m.getParameterTypes());
						// Add ejbPostCreate exceptions to exception list if not
						// already there
						Class[] pc = bPCMethod.getExceptionTypes();
						for (int i=0; i<pc.length; i++)
							if (!iExceptions.contains(pc[i]))
								iExceptions.addException(pc[i]);
					} catch (NoSuchMethodException ex) {
						throw new ToolsException(Errors.MR_EJBPOSTCREATE_METHOD_NOT_FOUND,
							GeneratorUtilities.toReadableString(m));
					}
				} // if entity bean

				// Check bean return/remote interface types
				if (!m.getReturnType().equals(dr.getRemoteInterface())) {
					throw new ToolsException(Errors.MR_ILLEGAL_CREATE_RETURN_TYPE,
						GeneratorUtilities.toReadableString(m));
				}

			} else if (m.getName().startsWith("find")) {
				Trace.trace("finder method");
				stype = EJBHOME_FINDER;

				// check and add exceptions
				iExceptions.addException(java.rmi.RemoteException.class);

				iExceptions.addException(javax.ejb.FinderException.class);

				// Check if bean has ejbFind
				if (!dr.isContainerManaged()) {
					try {
						// substring(4) drops "find", so findByPrimaryKey maps to
						// ejbFindByPrimaryKey.
						bMethod = dr.getBeanClass().
									getMethod("ejbFind"+m.getName().substring(4),
									m.getParameterTypes());
						// add bean exceptions to exception list if not already there
						Class[] be = bMethod.getExceptionTypes();
						for (int i=0; i<be.length; i++)
							if (!iExceptions.contains(be[i]))
								iExceptions.addException(be[i]);
					} catch (NoSuchMethodException ex) {
						throw new ToolsException(Errors.MR_EJBFINDER_METHOD_NOT_FOUND,
							GeneratorUtilities.toReadableString(m));
					}
				}

			} else if (m.getName().equals("remove")) {
				Trace.trace("remove method");

				// A remove with any other parameter count keeps stype NOT_SPECIAL and bMethod
				// null, but its exceptions are still added.
				Class[] paramTypes = m.getParameterTypes();
				if (paramTypes.length == 1) {
					// remove(Object) or remove(Handle)?
					// Handle is tested first; any other single parameter type counts as
					// remove(Object).
					stype = javax.ejb.Handle.class.isAssignableFrom(paramTypes[0]) ?
							EJBHOME_REMOVE_HANDLE : EJBHOME_REMOVE_OBJECT;
					// Check if bean has ejbRemove
					try {
						// Both remove variants map to the parameterless ejbRemove.
						bMethod = dr.getBeanClass().getMethod("ejbRemove");
					} catch (NoSuchMethodException ex) {
						throw new ToolsException(Errors.MR_EJBREMOVE_METHOD_NOT_FOUND,
							GeneratorUtilities.toReadableString(m));
					}
				}
				// Check exceptions
				iExceptions.addException(java.rmi.RemoteException.class);

				iExceptions.addException(javax.ejb.RemoveException.class);

			} else if (m.getName().equals("getEJBMetaData")) {
				// Check if it is the metadata getter
				stype = EJBHOME_METADATA;
				// Check exceptions
				iExceptions.addException(java.rmi.RemoteException.class);

			} else // none of the above! We have a problem: not a valid method
				throw new ToolsException(Errors.MR_ILLEGAL_METHOD_IN_HOME,
					GeneratorUtilities.toReadableString(m));

		} else {

			// Second, check if we are looking at an EJBObject method
			// Method.equals below also compares the declaring class, so only the remove() declared
			// by EJBObject itself matches.
			if (javax.ejb.EJBObject.class.isAssignableFrom(m.getDeclaringClass())) {
				Trace.trace(m.getDeclaringClass().getName()+" is assignable from "+
					"javax.ejb.EJBObject");
				/* check if we are in the EJBObject.remove() method or another
				* EJBObject method, or a business method */
				try {
					if (m.equals(javax.ejb.EJBObject.class
							.getMethod("remove"))) {
						stype = EJBOBJECT_REMOVE;
						Trace.trace("remove method");
						iExceptions.addException(javax.ejb.RemoveException.class);
						iExceptions.addException(java.rmi.RemoteException.class);

					} else {
						Trace.trace("business method");
						stype = BUSINESS_METHOD;
						// We need to check if this is an EJBObject method
						Method methods[] =
								javax.ejb.EJBObject.class
						                .getMethods();
						// Methods inherited from EJBObject need no bean method; they only require
						// RemoteException.
						for (int i=0; i<methods.length; i++) if (m.equals(methods[i])) {
							stype = EJBOBJECT_METHOD;
							// add exception: must be thrown by all EJBObject methods
							iExceptions.addException(java.rmi.RemoteException.class);
						}
						// Check if bean has business method, and extract bean method
						// and exceptions
						if (stype == BUSINESS_METHOD) {
							try {
								bMethod = dr.getBeanClass().
										getMethod(m.getName(),m.getParameterTypes());
							} catch (NoSuchMethodException ex) {
								throw new ToolsException(Errors.MR_BUSINESS_METHOD_NOT_FOUND,
									GeneratorUtilities.toReadableString(m));
							}
							// add interface method exceptions to exception list if not already there
							Class[] be = m.getExceptionTypes();
							for (int i=0; i<be.length; i++)
								if (!iExceptions.contains(be[i]))
									iExceptions.addException(be[i]);
						}
					} // business methods
				} catch (NoSuchMethodException ex) {
					// can't happen
					// (EJBObject always has a remove() method)
				}
			} // if remote interface
		} // if

		// Last, check that business methods throw RemoteException
		if (stype == BUSINESS_METHOD &&
				!iExceptions.contains(java.rmi.RemoteException.class))
			throw new ToolsException(Errors.MR_REMOTE_EXCEPTION_NOT_DECLARED,
				GeneratorUtilities.toReadableString(m));

	}

	/**
	 * Get the special type of the method
	 * @return The special type of the method (value should match the value of one
	 * of EJBHOME_WHATEVER, or BUSINESS_METHOD, or NOT_SPECIAL
	 */
	public int getSpecialType() {
		return stype;
	}

	/**
	 * Return the java.lang.reflect.Method object of this interface's method
	 */
	public Method getMethod() {
		return iMethod;
	}

	/**
	 * Return the interface's method name
	 */
	public String getMethodName() {
		return iMethod.getName();
	}

	/**
	 * Return the java.lang.reflect.Method object of this bean's method
	 */
	public Method getBeanMethod() {
		// A null result is expected for CMP finders, metadata, EJBObject methods and odd remove
		// arities; it is only logged.
		if (bMethod==null) {
			Trace.debug("bMethod is null, why?");
			Trace.debug("iMethod is "+GeneratorUtilities.toReadableString(iMethod));
		}
		return bMethod;
	}

	/**
	 * Return the bean's method name
	 */
	public String getBeanMethodName() {
		// Throws NullPointerException wherever bMethod is null; see getBeanMethod.
		return bMethod.getName();
	}

	/**
	 * Return the local VendorConfiguration implementation
	 */
	public VendorConfiguration getVendorConfiguration() {
		return dr.getVendorConfiguration();
	}

	/**
	 * Return the DescriptorReflector instance that has produced this
	 * MethodReflector instance
	 */
	public DescriptorReflector getDescriptorReflector() {
		return dr;
	}

	/**
	 * Return the java.lang.reflect.Method object of the bean's ejbPostCreate
	 * method (entity beans only)
	 */

	public Method getBeanPostCreateMethod() {
		return bPCMethod;
	}

	/**
	 * Returns a string representation of this method's return type
	 */
	public String getReturnTypeString() {
		return GeneratorUtilities.toArrayString(iMethod.getReturnType());
	}

	/**
	 * Is this method a void method?
	 */
	public boolean returnsVoid() {
		// toArrayString(void.class) yields "void".
		return getReturnTypeString().equals("void");
	}

	/**
	 * Is the method unique the bean (a.k.a. a business method)
	 */
	public boolean isBusinessMethod() {
		if (getSpecialType() != BUSINESS_METHOD) return false;
		return true;
	}

	/**
	 * Is the method a collection finder ?
	 */
	public boolean isCollectionFinder() {
		// Only an exact java.util.Enumeration return type marks a collection finder; a subtype
		// does not.
		if (stype == EJBHOME_FINDER &&
				 iMethod.getReturnType().
				 equals(Enumeration.class)
		) return true;
		return false;
	}

	/**
	 * Generates the Java declaration statement for this method
	 * @return The Java declaration statement
	 */
	public String toDeclaration() {

		Trace.method();

		StringBuffer buf = new StringBuffer();

		// public
		buf.append("public ");
		// optional synchronized
		if ((stype == EJBOBJECT_REMOVE)
		||  (stype == EJBOBJECT_METHOD)
		||  (stype == BUSINESS_METHOD))
			buf.append("synchronized ");
		// return type
		buf.append(GeneratorUtilities.toArrayString(iMethod.getReturnType()));
		buf.append(" ");
		// method name
		buf.append(iMethod.getName());
		// method parameters
		buf.append(getDeclarationParenthesis());
		buf.append(" ");
		// exceptions
		buf.append(getThrowsClause());

		return buf.toString();
	}

	/**
	 * Generates the Java throws statement for this method, thrown exceptions,
	 * comma-separated
	 * @return The throws statement (empty string if none)
	 */
	public String getThrowsClause() {
		Trace.method();
		Trace.trace("iExceptions.size() is: "+iExceptions.size());
		StringBuffer buf = new StringBuffer();
		// With no exceptions this returns "", so toDeclaration ends with a trailing space. Classes
		// appear in insertion order, e.g. "throws
		// java.rmi.RemoteException,javax.ejb.CreateException".
		if (iExceptions.size() > 0) {
			buf.append("throws ");
			for (int i = 0; i < iExceptions.size(); i++) {
				if (i > 0) buf.append(",");
				buf.append(((Class)iExceptions.elementAt(i)).getName());
			}
		}
		return buf.toString();
	}

	/**
	 * Generates the Java method declaration part between the parenthesis (thus
	 * including the parenthesis: "(...)"
	 * @return The part between the parenthesis, with local parameter identifiers
	 */
	public String getDeclarationParenthesis() {

		StringBuffer buf = new StringBuffer();

		buf.append("(");

		// method parameters
		Class[] paramTypes = iMethod.getParameterTypes();
		// Parameter names come from the vendor configuration by index and must match
		// getInvocationParenthesis. Unlike toReadableString, types keep "java.lang.".
		for (int i = 0; i < paramTypes.length; i++) {
			buf.append(GeneratorUtilities.toArrayString(paramTypes[i]));
			buf.append(" ");
			buf.append(dr.getVendorConfiguration().
					getMethodParameterIdentifier(i));
			if (i < paramTypes.length-1) buf.append(", ");
		}

		buf.append(")");

		return buf.toString();
	}

	/**
	 * Generates the Java method invocation part between the parenthesis (thus
	 * including the parenthesis: "(...)". This does not include exception
	 * catching at all.
	 * @return The part between the parenthesis, with local parameter identifiers
	 */
	public String getInvocationParenthesis() {

		StringBuffer buf = new StringBuffer();

		buf.append("(");

		// method parameters
		Class[] paramTypes = iMethod.getParameterTypes();
		// Uses the same indexed identifiers as the declaration, so arguments are forwarded in
		// order.
		for (int i = 0; i < paramTypes.length; i++) {
			buf.append(dr.getVendorConfiguration().
					getMethodParameterIdentifier(i));
			if (i < paramTypes.length-1) buf.append(", ");
		}

		buf.append(")");

		return buf.toString();
	}

	/**
	 * Returns the transaction attribute of the method, according to the
	 * deployment descriptor (or, in the case of session methods, the EJB
	 * specification)
	 */
	public int getTransactionAttribute() {

		// Session bean lifecycle methods are not transactional
		if (dr.isSessionBean()) {
			// For session beans these names return -1 before the descriptor is read, so no control
			// descriptor can override them.
			if (iMethod.getName().equals("setSessionContext")) return METHOD_NOT_TRANSACTIONAL;
			if (iMethod.getName().equals("ejbCreate")) return METHOD_NOT_TRANSACTIONAL;
			if (iMethod.getName().equals("ejbRemove")) return METHOD_NOT_TRANSACTIONAL;
			if (iMethod.getName().equals("ejbPassivate")) return METHOD_NOT_TRANSACTIONAL;
			if (iMethod.getName().equals("finalize")) return METHOD_NOT_TRANSACTIONAL;
			if (iMethod.getName().equals("ejbActivate")) return METHOD_NOT_TRANSACTIONAL;
			if (iMethod.getName().equals("afterCompletion")) return METHOD_NOT_TRANSACTIONAL;
		}

		// Optional tx attribute
		ControlDescriptor[] cd = dr.getDescriptor().getControlDescriptors();
		// A null array is skipped and the first matching descriptor wins. Without a match, the
		// bean-wide attribute applies.
		if (cd!=null)
			for (int i=0; i<cd.length; i++) {
				if (iMethod.equals(cd[i].getMethod()))
	                return cd[i].getTransactionAttribute();
		}

		// Default
		return dr.getTransactionAttribute();
	}

	/**
	 * Return the name of the enabled transaction attribute
	 */
	public String getTransactionAttributeName() {
		// The codes run 0..5; any other value except -1 reports "TX_NOT_YET".
		switch (getTransactionAttribute()) {
			case METHOD_NOT_TRANSACTIONAL : return "Method is not transactional";
			case ControlDescriptor.TX_NOT_SUPPORTED : return "TX_NOT_SUPPORTED";
			case ControlDescriptor.TX_BEAN_MANAGED : return "TX_BEAN_MANAGED";
			case ControlDescriptor.TX_REQUIRED : return "TX_REQUIRED";
			case ControlDescriptor.TX_SUPPORTS : return "TX_SUPPORTS";
			case ControlDescriptor.TX_REQUIRES_NEW : return "TX_REQUIRES_NEW";
			case ControlDescriptor.TX_MANDATORY : return "TX_MANDATORY";
			default : return "TX_NOT_YET";
		}
	}

	/**
	 * Indicates if the transaction attribute is TX_BEAN_MANAGED or TX_SUPPORTS
	 * @return <b>true</b> if a tx may or may not be used
	 */
	public boolean sometimesTransactional() {
		switch (getTransactionAttribute()) {
			case ControlDescriptor.TX_BEAN_MANAGED :
			case ControlDescriptor.TX_SUPPORTS : return true;
			default : return false;
		}
	}

	/**
	 * Indicates if the transaction attribute requires an uninterruptible tx
	 * @return <b>true</b> if TX is always needed
	 */
	public boolean alwaysTransactional() {
		switch (getTransactionAttribute()) {
			case ControlDescriptor.TX_REQUIRED :
			case ControlDescriptor.TX_REQUIRES_NEW :
			case ControlDescriptor.TX_MANDATORY : return true;
			default : return false;
		}
	}

	/**
	 * Indicates if the transaction attribute uses no transaction at all
	 * @return <b>true</b> if TX is never used
	 */
	public boolean notTransactional() {
		// Also true for -1, 0 (TX_NOT_SUPPORTED) and any unknown code.
		if (!sometimesTransactional() && !alwaysTransactional()) return true;
		return false;
	}

	/**
	 * Indicates whether a transaction under the client thread will
	 * possibly be active during the execution of the method or not
	 * @return <b>true</b> if client tx will be active
	 */
	public boolean sometimesExecutesInClientTx() {
		switch (getTransactionAttribute()) {
			case ControlDescriptor.TX_REQUIRED :
			case ControlDescriptor.TX_SUPPORTS : return true;
			default : return false;
		}
	}

	/**
	 * Indicates whether a transaction under the client thread will
	 * always be active during the execution of the method or not
	 * @return <b>true</b> if client tx will always be active
	 */
	public boolean alwaysExecutesInClientTx() {
		switch (getTransactionAttribute()) {
			case ControlDescriptor.TX_MANDATORY : return true;
			default : return false;
		}
	}

	/**
	 * Indicates whether a transaction under the client thread will
	 * never be active during the execution of the method
	 * @return <b>true</b> if client tx will never be active
	 */
	public boolean neverExecutesInClientTx() {
		// True for -1, 0, 1 and 4 (TX_REQUIRES_NEW) as well as unknown codes.
		if (!sometimesExecutesInClientTx() && !alwaysExecutesInClientTx()) return true;
		return false;
	}

	/**
	 * Indicates whether a transaction will
	 * possibly be started in the method or not
	 * @return <b>true</b> if tx will be started
	 */
	public boolean sometimesStartsTx() {
		switch (getTransactionAttribute()) {
			case ControlDescriptor.TX_REQUIRED : return true; // when the caller has none
			default                                  : return false;
		}
	}

	/**
	 * Indicates whether a transaction will
	 * always be started in the method or not
	 * @return <b>true</b> if tx will always be started
	 */
	public boolean alwaysStartsTx() {
		switch (getTransactionAttribute()) {
			case ControlDescriptor.TX_REQUIRES_NEW : return true;
			default                                  : return false;
		}
	}

	/**
	 * Indicates whether a transaction will never be started in the method
	 * @return <b>true</b> if no tx will be started
	 */
	public boolean neverStartsTx() {
		if (!sometimesStartsTx() && !alwaysStartsTx()) return true;
		return false;
	}

	/**
	 * Returns the list of application-level (non RemoteException, non everyday
	 * exceptions) exceptions,as a java.util.Enumeration of java.lang.Class
	 * @return Application-level exceptions
	 */
	public Enumeration getApplicationLevelExceptions() {
		// The interface's declared exceptions are used, for the container throws them too (a
		// home's remove a RemoveException that ejbRemove need not declare). Only exact
		// RemoteException and Exception are dropped, so their subclasses stay.
		Vector v = new Vector();
		Class cls[] = iMethod.getExceptionTypes();
		Class cl;
		for (int i=0; i<cls.length; i++) {
			cl = cls[i];
			// Ignore RemoteException
			if (cl.equals(java.rmi.RemoteException.class)) continue;
			// Ignore Exception
			if (cl.equals(Exception.class)) continue;
			v.addElement(cl);
		}
		return v.elements();
	}

	/**
	 * Returns <b>true</b> if bMethod throws a RemoteException
	 */
	public boolean throwsRemoteException() {
		Trace.method();
		if (bMethod==null) return false;
		Class cls[] = bMethod.getExceptionTypes();
		for (int i=0; i<cls.length; i++)
			if (cls[i].equals(java.rmi.RemoteException.class))
                return true;
        return false;
	}

	/**
	 * An ordered list of Class objects whose order becomes the generated throws clause.
	 * addException does not reject duplicates; callers check contains first.
	 */
	static class ExceptionSet extends Vector {

		private MethodReflector reflector;
		private Method iMethod;

		public ExceptionSet(MethodReflector reflector, Method iMethod) {
			this.reflector = reflector;
			this.iMethod = iMethod;
		}

		/**
		 * Adds cl to the list of exceptions, if cl  is an instance of one of the 
		 * legal exceptions of iMethod
		 */
		public void addException(Class cl) throws ToolsException {
			Class[] c = iMethod.getExceptionTypes();
			boolean ok = false;
			// An interface that declares Exception accepts any exception class; one with an empty
			// throws list rejects every add.
			for (int i=0; i<c.length; i++)
				if (c[i].isAssignableFrom(cl))
					ok = true;
			if (!ok) throw new ToolsException(Errors.MR_APP_EXCEPTION_NOT_THROWN_IN_IFACE,
					cl.getName(),
					GeneratorUtilities.toReadableString(iMethod));
			addElement(cl);
		}

	} // class ExceptionSet

}
