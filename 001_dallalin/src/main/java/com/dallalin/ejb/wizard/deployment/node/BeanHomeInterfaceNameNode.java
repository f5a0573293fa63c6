/*
 * Presents a deployment descriptor's home interface class name as an editable tree node with one
 * home icon. The editor delegate from getCellEditorDelegate works on a text field seeded from the
 * descriptor. Its action handler stores the text through setHomeInterfaceClassName, and
 * fireModified sets the modified flag by comparing with the name taken in the constructor.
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
import javax.swing.Icon;
import javax.swing.JTextField;
import javax.swing.tree.DefaultTreeModel;

/**
 * Model for BeanHomeInterfaceName
 **/
public class BeanHomeInterfaceNameNode extends DefaultNode
{
	public CellEditorDelegate getCellEditorDelegate()
	{
		// Typing alone leaves the descriptor unchanged. getCellEditorValue returns the field text,
		// and only the action event (Enter) writes it back.
		final JTextField editorField = new JTextField(dd.getHomeInterfaceClassName());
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
				if (anEvent == null)
					getEditorDelegate().requestFocus();
				return true;
			}
			public boolean stopCellEditing()
			{
				Trace.method();
				return true;
			}
			public void actionPerformed(ActionEvent e)
			{
				Trace.method();
				// The value is written first, then compared, because fireModified reads the value
				// just stored in the descriptor.
				dd.setHomeInterfaceClassName(editorField.getText());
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
		// Example: changing FooHome to BarHome sets the flag, and changing it back to FooHome
		// clears it.
		if (!original.equals(dd.getHomeInterfaceClassName()))
		{
			setModified(true);
		}
		else
		{
			setModified(false);
		}
	}

	public Icon getOpenedIcon()
	{
		Trace.method();
		return icon;
	}

	public Icon getClosedIcon()
	{
		Trace.method();
		return icon;
	}

	public String getDisplayName()
	{
		Trace.method();
		return dd.getHomeInterfaceClassName();
	}

	private static final Icon icon = Helper.makeIcon(EntityDescriptorNode.class, "icons/home.gif");
	private final DeploymentDescriptor dd;

	/**
	 * Constructs a node for the home interface name.
	 *
	 * @param dd the deployment descriptor holding the home interface name.
	 **/
	public BeanHomeInterfaceNameNode(DeploymentDescriptor dd, DefaultTreeModel model)
	{
		super(model);
		this.dd = dd;
		// Baseline for fireModified. It is assigned only here, so the flag is always relative to
		// the value at construction.
		original = dd.getHomeInterfaceClassName();
	}
}
