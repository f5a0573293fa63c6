package com.dallalin.ejb.wizard.util;

import com.dallalin.ejb.wizard.deployment.tree.CellEditorDelegate;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Tree node with the defaults of a Node: no icons, no menu, not editable. Subclasses override
 * what they show and keep in original the value that their modified state is measured against.
 */
public class DefaultNode extends DefaultMutableTreeNode implements Node {

    /**
     * The model this node belongs to; null for nodes built without one.
     */
    protected DefaultTreeModel model;

    /**
     * The value the node started with.
     */
    protected String original;

    private boolean modified = false;

    public DefaultNode() {
    }

    public DefaultNode(DefaultTreeModel model) {
        this.model = model;
    }

    public Icon getOpenedIcon() {
        return null;
    }

    public Icon getClosedIcon() {
        return null;
    }

    /**
     * The user object's text, as DefaultMutableTreeNode shows it.
     */
    public String getDisplayName() {
        return super.toString();
    }

    public boolean isModified() {
        return modified;
    }

    /**
     * Also tells the model, so the tree redraws the node in its new colour.
     */
    public void setModified(boolean modified) {
        this.modified = modified;
        if (model != null)
            model.nodeChanged(this);
    }

    public JPopupMenu getContextPopupMenu() {
        return null;
    }

    public CellEditorDelegate getCellEditorDelegate() {
        return null;
    }
}
