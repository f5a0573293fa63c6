package com.dallalin.ejb.wizard.deployment.node;

import com.dallalin.ejb.wizard.util.DefaultNode;
import com.dallalin.util.swing.Helper;

import java.lang.reflect.Method;

import javax.ejb.deployment.DeploymentDescriptor;
import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultTreeModel;

/**
 * Model for access control entries
 **/
public class AccessControlEntriesNode extends DefaultNode
{
	private DefaultTreeModel	model;
	private Method				method;
	private DeploymentDescriptor			dd;
	/**
	 * Each node has its own popup menu, which starts empty and is returned by getContextPopupMenu.
	 */
	private final JPopupMenu	jpm = new JPopupMenu();

	public Icon getOpenedIcon()
	{
		return icon;
	}

	public Icon getClosedIcon()
	{
		return icon;
	}

	public String getDisplayName()
	{
		return "Access Control";
	}

	public JPopupMenu getContextPopupMenu()
	{
		return jpm;
	}

	/**
	 * Constructs an access control node.
	 *
	 * @param dd the deployment descriptor.
	 **/
	public AccessControlEntriesNode(DeploymentDescriptor dd, DefaultTreeModel model)
	{
		// With this form, method is null, so the node is not tied to any method.
		this(dd, null, model);
	}

	/**
	 * Constructs an access control node of a method.
	 *
	 * @param dd the deployment descriptor.
	 * @param method the method the entries belong to.
	 **/
	public AccessControlEntriesNode(DeploymentDescriptor dd, Method method, DefaultTreeModel model)
	{
		this.dd = dd;
		this.method = method;
		this.model = model;
	}

	/**
	 * The icon is loaded relative to EntityDescriptorNode's class and is used for both the opened
	 * and closed states.
	 */
	private static final Icon icon = Helper.makeIcon(EntityDescriptorNode.class, "icons/key.gif");
}
