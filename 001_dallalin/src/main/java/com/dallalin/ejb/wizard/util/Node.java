package com.dallalin.ejb.wizard.util;

import com.dallalin.ejb.wizard.deployment.tree.CellEditorDelegate;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

/**
 * What a wizard tree asks of a node: how to draw it, its context menu and its in-place editor.
 */
public interface Node {

    public Icon getOpenedIcon();

    public Icon getClosedIcon();

    public String getDisplayName();

    /**
     * True while the node's value differs from the one it started with; the tree draws such a
     * node in blue.
     */
    public boolean isModified();

    /**
     * The menu shown on the popup trigger, or null for none.
     */
    public JPopupMenu getContextPopupMenu();

    /**
     * The in-place editor of this node, or null when it cannot be edited in place.
     */
    public CellEditorDelegate getCellEditorDelegate();
}
