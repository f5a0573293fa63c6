/*
 * Parses an EJB markup document with SAX and turns each bean element into a javax.ejb deployment
 * descriptor for the browser. Only startElement does work. Container elements are skipped. Each
 * element whose name ends in "-bean" yields one SessionDescriptor or EntityDescriptor, filled from
 * its attributes and passed to DeploymentBrowser.addBean in document order.
 */
package com.dallalin.ejb.wizard.deployment;

import com.dallalin.generator.helpers.SAXHelperException;
import com.dallalin.util.Trace;

import java.util.Properties;

import javax.ejb.deployment.DeploymentDescriptor;
import javax.ejb.deployment.EntityDescriptor;
import javax.ejb.deployment.SessionDescriptor;
import javax.naming.CompoundName;
import javax.swing.tree.DefaultMutableTreeNode;

import org.xml.sax.AttributeList;
import org.xml.sax.DocumentHandler;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;

public class DeploymentEJBMLHandler extends HandlerBase implements DocumentHandler
{
	DeploymentBrowser browser;
	DefaultMutableTreeNode jarNode;
	SessionDescriptor sd;
	EntityDescriptor ed;
	DeploymentDescriptor dd;
	
	int nodetype;
	static int
		SESSION			= 0,
		ENTITY			= 1,
		RESOURCES	= 2;
	
	public DeploymentEJBMLHandler(DeploymentBrowser browser)
	{
		Trace.method();
		
		this.browser = browser;
	}

	public void startElement(String name, AttributeList atts) throws SAXException
	{
		Trace.method(name);
		if (name.equals("ejb-jar"))
		{
			return;
		}
		// Elements not ending in "-bean", resources included, add nothing.
		if (!name.endsWith("-bean"))
		{
			if (name.equals("resources"))
			{
				return;
			}
			return;
		}
		DeploymentDescriptor dd;
		// Only the prefix decides the type: "session-bean" gives a SessionDescriptor, while
		// "entity-bean" or any other "-bean" name gives an EntityDescriptor.
		if (name.startsWith("session"))
		{
			dd = new SessionDescriptor();
		}
		else
		{
			dd = new EntityDescriptor();
		}
		name = atts.getValue("name");
		String pkg = atts.getValue("package");
		dd.setHomeInterfaceClassName(atts.getValue("home"));
		dd.setRemoteInterfaceClassName(atts.getValue("remote"));
		dd.setEnterpriseBeanClassName(atts.getValue("bean"));
		if (dd instanceof EntityDescriptor)
		{
			((EntityDescriptor)dd).setPrimaryKeyClassName(atts.getValue("primary-key"));
		}
		try
		{
			// With empty syntax properties the CompoundName is flat, so the whole name attribute
			// becomes one component. Any failure here is wrapped in SAXHelperException and ends
			// this element before addBean.
			dd.setBeanHomeName(new CompoundName(name, new Properties()));
		}
		catch (Exception e)
		{
			throw new SAXHelperException(e);
		}
		browser.addBean(dd);
	}

	public void endElement(String name)
		throws SAXException
	{
		Trace.method(name);
	}
}
