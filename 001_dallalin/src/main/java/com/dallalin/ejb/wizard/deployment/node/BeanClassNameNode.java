/*
 * Presents a deployment descriptor's enterprise bean class name as an editable tree node.
 * getCellEditorDelegate builds a text field seeded with the current name. Pressing Enter writes
 * the text into the descriptor, then fireModified compares it with the name captured at
 * construction to set the modified flag. The icon shows an entity bean for an EntityDescriptor and
 * a session bean for anything else.
 */
package com.dallalin.ejb.wizard.deployment.node;

import com.dallalin.ejb.wizard.deployment.tree.CellEditorDelegate;
import com.dallalin.ejb.wizard.deployment.tree.DefaultCellEditorDelegate;
import com.dallalin.ejb.wizard.util.DefaultNode;
import com.dallalin.util.Trace;
import com.dallalin.util.swing.Helper;

import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.ejb.deployment.DeploymentDescriptor;
import javax.ejb.deployment.EntityDescriptor;
import javax.swing.Icon;
import javax.swing.JTextField;
import javax.swing.tree.DefaultTreeModel;

/**
 * Model for BeanClassName
 **/
public class BeanClassNameNode extends DefaultNode
{
	public CellEditorDelegate getCellEditorDelegate()
	{
		// A new field and delegate are built on every call. The descriptor changes only when the
		// field fires its action, not while text is typed.
		final JTextField editorField = new JTextField(dd.getEnterpriseBeanClassName());
		final CellEditorDelegate delegate = new DefaultCellEditorDelegate()
		{
			public void setValue(Object anObject)
			{
				Trace.method((String)anObject);
				super.setValue(anObject);
				((JTextField)getEditorDelegate()).setText((anObject == null) ? "" : anObject.toString());
			}
			public Object getCellEditorValue()
			{
				Trace.method();
				return editorField.getText();
			}
			public boolean startCellEditing(EventObject anEvent)
			{
				Trace.method();
				// With a null event, as when editing starts programmatically, focus is given to
				// the field directly.
				if (anEvent == null)
					getEditorDelegate().requestFocus();
				return true;
			}
			public boolean stopCellEditing()
			{
				Trace.method();
				// Editing can always stop, and the text is not checked.
				return true;
			}
			public void actionPerformed(ActionEvent e)
			{
				Trace.method();
				// The descriptor is updated and the flag recomputed before the base handler sees
				// the event.
				dd.setEnterpriseBeanClassName(editorField.getText());
				fireModified();
				super.actionPerformed(e);
			}
		};
		delegate.setEditorDelegate(editorField);
		((JTextField)delegate.getEditorDelegate()).addActionListener(delegate);
		return delegate;
	}

	private void fireModified()
	{
		Trace.method();
		// Example: with original com.x.FooBean, editing to com.x.BarBean sets modified, and
		// editing back to com.x.FooBean clears it.
		if (!original.equals(dd.getEnterpriseBeanClassName()))
		{
			setModified(true);
		}
		else
		{
			setModified(false);
		}
	}

	public String getDisplayName()
	{
		Trace.method();
		return dd.getEnterpriseBeanClassName();
	}

	public Icon getOpenedIcon()
	{
		Trace.method();
		if (dd instanceof EntityDescriptor)
		{
			return entity;
		}
		else
		{
			return session;
		}
	}

	public Icon getClosedIcon()
	{
		Trace.method();
		if (dd instanceof EntityDescriptor)
		{
			return entity;
		}
		else
		{
			return session;
		}
	}

	/**
	 * Constructs a node for the bean class name.
	 *
	 * @param dd the deployment descriptor holding the bean class name.
	 **/
	public BeanClassNameNode(DeploymentDescriptor dd, DefaultTreeModel model)
	{
		super(model);
		this.dd = dd;
		// Captured once here into the inherited original field, which is the baseline fireModified
		// compares against.
		original = dd.getEnterpriseBeanClassName();
	}

	/**
	 * Both icons are resolved relative to EntityDescriptorNode's class.
	 */
	private static final Icon entity = Helper.makeIcon(EntityDescriptorNode.class, "icons/ebean.gif");
	private static final Icon session = Helper.makeIcon(EntityDescriptorNode.class, "icons/sbean.gif");
	private final DeploymentDescriptor dd;
}
