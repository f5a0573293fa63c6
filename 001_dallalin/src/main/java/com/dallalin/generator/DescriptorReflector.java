/*
 * Loads the classes a deployment descriptor names and checks the descriptor once, in the
 * constructor, so generators can read the results through getters. It fixes whether transactions
 * are bean-managed; for a session bean it requires a create method on the home interface and
 * records whether the bean class implements SessionSynchronization. For an entity bean it requires
 * a Serializable primary key class and keeps the container-managed fields not named in that class.
 * A failed check throws ToolsException.
 */
package com.dallalin.generator;

import com.dallalin.VendorConfiguration;
import com.dallalin.msg.Errors;
import com.dallalin.util.ToolsException;
import com.dallalin.util.Trace;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.ejb.deployment.ControlDescriptor;
import javax.ejb.deployment.DeploymentDescriptor;
import javax.ejb.deployment.EntityDescriptor;
import javax.ejb.deployment.SessionDescriptor;

/**
 * Introspection over a deployment descriptor for
 * Generator classes.
 *
 */
public class DescriptorReflector 
{

	protected DeploymentDescriptor dd;
	/**
	 * True only when every control descriptor is TX_BEAN_MANAGED; set once by the constructor.
	 */
	private boolean txBeanManaged;
	private boolean sessionSynchronized;
	private Class homeInterface;
	private Class remoteInterface;
	private Class beanClass;
	/**
	 * Set only for entity beans, like nonpkFields; both stay null for session beans.
	 */
	private Class pkClass;
	private Field [] nonpkFields;
	
	private VendorConfiguration vc;

	/**
	* Ctor for reflection introspection over Enterprise Java Beans
	*/
	public DescriptorReflector(DeploymentDescriptor dd, VendorConfiguration vc) throws ToolsException {
		Trace.method();

		this.dd=dd;
		this.vc=vc;
		
		//lookup the home and remote interfaces specified by the descriptor
		homeInterface = GeneratorUtilities.findClass(dd.getHomeInterfaceClassName());
		remoteInterface = GeneratorUtilities.findClass(dd.getRemoteInterfaceClassName());

		boolean bean = false;
		boolean container = false;

		// A null array counts as container-managed, but an empty one sets neither flag, so it is
		// rejected below just like a mix: false^false and true^true both fail the check.
		ControlDescriptor[] cd = dd.getControlDescriptors();

		if (cd != null) {
			for (int i=0;i<cd.length;i++) {
				// attribute 1 marks bean-managed transactions
				if (cd[i].getTransactionAttribute()==ControlDescriptor.TX_BEAN_MANAGED) {
					bean=true;
				} else {
					container=true;
				}
			}
		} else {
			container=true;
		}
		
		// to enforce mutual exclusivity of TX attributes
		if (!(bean^container)) throw new ToolsException(Errors.DR_MIXED_TX_BEAN_MANAGED);

		txBeanManaged=bean;

		beanClass = GeneratorUtilities.findClass(dd.getEnterpriseBeanClassName());

		Trace.trace("beanClass: "+beanClass);

		if (isSessionBean()) {

			Method [] methods = homeInterface.getMethods();

			int i=0;
			boolean found=false;

			// Only the name is checked, so any create overload, with any parameters, satisfies it.
			while (i<methods.length) {
				if (methods[i].getName().equals("create")) {
					found=true;
					break;
				}
				i++;
			}

			if (!found) {
				throw new ToolsException(Errors.DR_SESSION_BEAN_NO_CREATE);
			}

			Class sessionBeanClass = GeneratorUtilities.findClass(dd.getEnterpriseBeanClassName());

			sessionSynchronized = javax.ejb.SessionSynchronization.class.isAssignableFrom(sessionBeanClass);
			
		} else if (isEntityBean()) {

			EntityDescriptor entityDescriptor = getEntityDescriptor();

			pkClass = GeneratorUtilities.findClass(entityDescriptor.getPrimaryKeyClassName());

			if (!java.io.Serializable.class.isAssignableFrom(pkClass)) {
				throw new ToolsException(Errors.DR_PKCLASS_NOT_SERIALIZABLE);
			}

			Field[] cmf = entityDescriptor.getContainerManagedFields();

			// A null field list is treated as empty, which leaves nonpkFields empty.
			if (cmf==null) cmf=new Field[0];

			Hashtable nonPkFieldsByName = new Hashtable();

			for (int j=0;j<cmf.length;j++) {
				nonPkFieldsByName.put(cmf[j].getName(),cmf[j]);
			}

			Field[] pfields = pkClass.getFields();

			// Removes by name, so a public field of the key class with the same name as a managed
			// field excludes it. Example: managed id, name and price with key field id leave name
			// and price.
			for (int i=0;i<pfields.length;i++) {
				nonPkFieldsByName.remove(pfields[i].getName());
			}

			nonpkFields = new Field[nonPkFieldsByName.size()];

			int j=0;
			// Hashtable enumeration order is unspecified, so nonpkFields need not follow the
			// descriptor's order; a repeated name keeps only the last field put.
			Enumeration e = nonPkFieldsByName.elements();
			while (e.hasMoreElements()) {
				nonpkFields[j++] = (Field)e.nextElement();
			}
		}	
	}

	public VendorConfiguration getVendorConfiguration() {
		return vc;
	}
	
	public boolean isSessionBean() {
		return dd instanceof SessionDescriptor;
	}

	public boolean isEntityBean() {
		return dd instanceof EntityDescriptor;
	}

	/**
	 * True only for an entity descriptor with at least one container-managed field.
	 */
	public boolean isContainerManaged() {
		if (dd instanceof EntityDescriptor) {
			Field[] cmf = ((EntityDescriptor)dd).getContainerManagedFields();
			if (cmf==null || cmf.length==0)
				return false;
			else
				return true;
		} else {
			return false;
		}
	}

	/**
	 * The bean-wide attribute comes from the first control descriptor with no method. With no such
	 * descriptor, or a null array, TX_SUPPORTS is returned.
	 */
	public int getTransactionAttribute() {
		ControlDescriptor[] cds = dd.getControlDescriptors();

		if (cds==null) return ControlDescriptor.TX_SUPPORTS;

		for (int i=0;i<cds.length;i++) {
			if (cds[i].getMethod()==null) {
				return cds[i].getTransactionAttribute();
			}
		}

		return ControlDescriptor.TX_SUPPORTS;
	}

	public DeploymentDescriptor getDescriptor() {
		return dd;
	}

	public EntityDescriptor getEntityDescriptor() {
		return (EntityDescriptor)dd;
	}

	public SessionDescriptor getSessionDescriptor() {
		return (SessionDescriptor)dd;
	}

	public boolean isTxBeanManaged() {
		return txBeanManaged;
	}

	/**
	 * Throws for entity beans; for a descriptor of neither kind it returns false.
	 */
	public boolean isSynchronizedSession() {
		if (isEntityBean()) {
			throw new IllegalStateException("Method can only be invoked against session Beans");
		}
		return sessionSynchronized;
	}

	public Class getHomeInterface() {
		return homeInterface;
	}

	public Class getRemoteInterface() {
		return remoteInterface;
	}

	public Class getBeanClass() {
		return beanClass;
	}

	public Class getPrimaryKeyClass() {
		return pkClass;
	}

	public Field[] getNonPrimaryKeyFields() {
		return nonpkFields;
	}



}
