/*
 * Tree node for a jar whose name the user can rename inline. getCellEditorDelegate builds a text
 * field seeded with the current name and a delegate that listens to it. When the field fires its
 * action event, the typed text becomes displayName, and fireModified compares it with the name
 * given at construction to set the modified flag. One icon is shared by all instances and used
 * whether the node is opened or closed.
 */
package com.dallalin.ejb.wizard.deployment.node;

import com.dallalin.ejb.wizard.deployment.tree.CellEditorDelegate;
import com.dallalin.ejb.wizard.deployment.tree.DefaultCellEditorDelegate;
import com.dallalin.ejb.wizard.util.DefaultNode;
import com.dallalin.util.Trace;
import com.dallalin.util.swing.Helper;

import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.Icon;
import javax.swing.JTextField;
import javax.swing.tree.DefaultTreeModel;

public class JarNode extends DefaultNode {

    private static final Icon icon = Helper.makeIcon(
        EntityDescriptorNode.class,
        "icons/jar.gif");
    String displayName;
    
    public String getDisplayName() {
        Trace.method();
        return displayName;
    }
    
    // Editor stuff
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
    
    /**
     * Each call builds a fresh field and delegate, so the field starts from whatever name the node
     * holds at that moment.
     */
    public CellEditorDelegate getCellEditorDelegate() {
        final JTextField fi = new JTextField(getDisplayName());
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
                // Focus is requested only when no triggering event is supplied.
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
                // The name is stored before fireModified runs, because that method reads
                // displayName to decide the flag.
                JarNode.this.setDisplayName(fi.getText());
                JarNode.this.fireModified();
                super.actionPerformed(evt);
            }
            
            public int getClickCountToStart() {
                // Large count so clicks never start editing (see DefaultTreeCellEditor)
                return 999;
            }
        };
        
        // Registering the delegate as the field's ActionListener is what routes Enter in the field
        // to actionPerformed above; without it, edits never reach displayName.
        ced.setEditorDelegate(fi);
        ((JTextField) ced.getEditorDelegate()).addActionListener(ced);
        
        return ced;
    }
    
    private void fireModified() {
        Trace.method();
        
        // Modified means differing from the constructor's name: a node created as "a.jar" and
        // edited to "b.jar" gets true, and editing it back to "a.jar" gives false.
        if (original.equals(displayName)) {
            setModified(false);
        } else {
            setModified(true);
        }
    }
    
    // Gui stuff
    public Icon getOpenedIcon() {
        Trace.method();
        return icon;
    }
    
    public Icon getClosedIcon() {
        Trace.method();
        return icon;
    }
    
    // CTOR
    public JarNode(String displayName, DefaultTreeModel model) {
        super(model);
        
        this.displayName = displayName;
        
        original = displayName;
    }
}
