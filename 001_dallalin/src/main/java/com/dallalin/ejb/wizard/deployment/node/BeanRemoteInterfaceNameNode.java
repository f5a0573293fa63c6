/*
 * Shows the descriptor's remote interface class name as a tree node and lets the user edit it in
 * place. The constructor records the starting name in the inherited original field.
 * getCellEditorDelegate builds a text-field editor. Pressing Enter in that field writes the text
 * into the descriptor, and fireModified then sets the modified flag by comparing the new name with
 * original.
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

public class BeanRemoteInterfaceNameNode extends DefaultNode {

    /**
     * The icon resource is found relative to EntityDescriptorNode, which is in this same package.
     */
    private static final Icon icon = Helper.makeIcon(EntityDescriptorNode.class, "icons/remote.gif");

    private final DeploymentDescriptor dd;
	
    /**
     * Each call builds a new text field and delegate. Because the delegate is the field's action
     * listener, pressing Enter reaches actionPerformed.
     */
    public CellEditorDelegate getCellEditorDelegate() {
        final JTextField fi = new JTextField(dd.getRemoteInterfaceClassName());
        final CellEditorDelegate cell = new DefaultCellEditorDelegate() {
            public void setValue(Object value) {
                Trace.method((String)value);
                super.setValue(value);
                ((JTextField)getEditorDelegate()).setText(value == null ? "" : value.toString());
            }
            public Object getCellEditorValue() {
                Trace.method();
                // Returns the field's live text rather than the value passed to setValue.
                return(fi.getText());
            }
            public boolean startCellEditing(EventObject evt) {
                Trace.method();
                // A null event means editing was started by code and not by the user, so focus is
                // moved to the field.
                if (evt == null) {
                    getEditorDelegate().requestFocus();
                }
                return(true);
            }
            public boolean stopCellEditing() {
                Trace.method();
                return(true);
            }
            public void actionPerformed(ActionEvent evt) {
                Trace.method();
                // The descriptor is changed only here, on Enter; stopCellEditing copies nothing,
                // so ending the edit any other way leaves the descriptor unchanged.
                dd.setRemoteInterfaceClassName(fi.getText());
                fireModified();
                super.actionPerformed(evt);
            }
        };
        cell.setEditorDelegate(fi);
        ((JTextField)cell.getEditorDelegate()).addActionListener(cell);
        return(cell);
    }

    /**
     * Setting the name back to the value captured at construction clears the flag again. original
     * must be non-null for equals to work.
     */
    private void fireModified() {
        Trace.method();
        if (original.equals(dd.getRemoteInterfaceClassName())) {
            setModified(false);
        } else {
            setModified(true);
        }
    }

    public Icon getOpenedIcon() {
        Trace.method();
        return icon;
    }

    public Icon getClosedIcon() {
        Trace.method();
        return icon;
    }

    public String getDisplayName() {
        Trace.method();
        return dd.getRemoteInterfaceClassName();
    }

    public BeanRemoteInterfaceNameNode(final DeploymentDescriptor dd, final DefaultTreeModel model) {
        super(model);
        this.dd = dd;
        original = dd.getRemoteInterfaceClassName();
    }
	
}
