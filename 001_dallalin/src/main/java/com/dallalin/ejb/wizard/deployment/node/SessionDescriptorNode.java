/*
 * Tree node for a session bean descriptor: construction is passed to DeploymentDescriptorNode, and
 * this class only supplies one shared session icon for both opened and closed states.
 */
package com.dallalin.ejb.wizard.deployment.node;

import com.dallalin.util.swing.Helper;

import javax.ejb.deployment.SessionDescriptor;
import javax.swing.Icon;
import javax.swing.tree.DefaultTreeModel;

public class SessionDescriptorNode extends DeploymentDescriptorNode {

    private static final Icon icon = Helper.makeIcon(
        SessionDescriptorNode.class,
        "icons/sdesc.gif");
    
    public Icon getOpenedIcon() {
        return icon;
    }
    
    public Icon getClosedIcon() {
        return icon;
    }
    
    // CTOR
    public SessionDescriptorNode(SessionDescriptor descriptor, DefaultTreeModel model) {
        super(descriptor, model);
    }
}
