/*
 * Fixed tree node labelled "Methods" that groups method entries and shows one shared icon whether
 * opened or closed.
 */
package com.dallalin.ejb.wizard.deployment.node;

import com.dallalin.ejb.wizard.util.DefaultNode;
import com.dallalin.util.swing.Helper;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

public class MethodHolderNode extends DefaultNode {

    private final String displayName = "Methods";
    private static final Icon icon = Helper.makeIcon(
        MethodHolderNode.class,
        "icons/methods.gif");
    
    public Icon getOpenedIcon() {
        return icon;
    }
    
    public Icon getClosedIcon() {
        return icon;
    }
    
    public String getDisplayName() {
        return displayName;
    }
    
    /**
     * A new, empty popup is returned on every call, so this node offers no context actions.
     */
    public JPopupMenu getContextPopupMenu() {
        return new JPopupMenu();
    }
}
