/*
 * Tree node that shows and edits the primary key class name of an entity descriptor. It reads the
 * name straight from the descriptor each time it is displayed and writes edits back into it. The
 * inline editor is a text field plus a delegate registered as the field's action listener. On the
 * field's action event, the text goes into the descriptor, and fireModified compares it with the
 * name captured at construction.
 */
package com.dallalin.ejb.wizard.deployment.node;

import com.dallalin.ejb.wizard.deployment.tree.CellEditorDelegate;
import com.dallalin.ejb.wizard.deployment.tree.DefaultCellEditorDelegate;
import com.dallalin.ejb.wizard.util.DefaultNode;
import com.dallalin.util.Trace;
import com.dallalin.util.swing.Helper;

import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.ejb.deployment.EntityDescriptor;
import javax.swing.Icon;
import javax.swing.JTextField;
import javax.swing.tree.DefaultTreeModel;

public class PrimaryKeyClassNameNode 
    extends    DefaultNode {
    // Class data
    private static final Icon icon = Helper.makeIcon(
        PrimaryKeyClassNameNode.class,
        "icons/pk.gif");
    
    // Instance data
    private final EntityDescriptor      dd;  
    
    /** Editor Delegates -> using TextField stuff */
    public CellEditorDelegate getCellEditorDelegate() {
        // The field is seeded from the descriptor at the moment editing is set up, not from the
        // captured original.
        final JTextField fi = new JTextField(dd.getPrimaryKeyClassName());
        CellEditorDelegate ced = new DefaultCellEditorDelegate() {
            public void setValue(Object o) {
                Trace.method((String)o);
                super.setValue(o);
                ((JTextField) getEditorDelegate()).setText((o == null)?"":o.toString());
            }
            
            public Object getCellEditorValue() {
                Trace.method();
                return fi.getText();
            }
            
            public boolean startCellEditing(EventObject eo) {
                Trace.method();
                if (eo == null)
                    getEditorDelegate().requestFocus();
                return true;
            }
            
            public boolean stopCellEditing() {
                Trace.method();
                return true;
            }
            
            public void actionPerformed(ActionEvent evt) {
                Trace.method();
                // The descriptor is updated before fireModified, which reads the new name back
                // from it.
                PrimaryKeyClassNameNode.this.dd.setPrimaryKeyClassName(fi.getText());
                PrimaryKeyClassNameNode.this.fireModified();
                super.actionPerformed(evt);
            }
        };
        
        // Without this listener registration, pressing Enter in the field would never reach
        // actionPerformed, and the descriptor would stay unchanged.
        ced.setEditorDelegate(fi);
        ((JTextField) ced.getEditorDelegate()).addActionListener(ced);
        
        return ced;
    }
    
    private void fireModified() {
        Trace.method();
        
        // The flag tracks difference from the name at construction time, so typing the old name
        // back clears it again.
        if (original.equals(dd.getPrimaryKeyClassName()))
            setModified(false);
        else
            setModified(true);
    }
    
    // Instance stuff
    public String getDisplayName() {
        Trace.method();
        return dd.getPrimaryKeyClassName();
    }
    
    public Icon getOpenedIcon() {
        Trace.method();
        return icon;
    }
    
    public Icon getClosedIcon() {
        Trace.method();
        return icon;
    }
    
    // CTOR
    public PrimaryKeyClassNameNode(EntityDescriptor dd, DefaultTreeModel model) {
        super(model);
        
        this.dd = dd;
        
        original = dd.getPrimaryKeyClassName();
    }
    
}
