/*
 * Shows an entity bean's descriptor in the tree with its own icon and leaves all other behavior to
 * DeploymentDescriptorNode.
 */
package com.dallalin.ejb.wizard.deployment.node;

import com.dallalin.util.Trace;
import com.dallalin.util.swing.Helper;

import javax.ejb.deployment.EntityDescriptor;
import javax.swing.Icon;
import javax.swing.tree.DefaultTreeModel;

public class EntityDescriptorNode extends DeploymentDescriptorNode {

    /**
     * Loaded once per class; both icon getters trace the call and return this same icon.
     */
    private static final Icon icon = Helper.makeIcon(EntityDescriptorNode.class, "icons/edesc.gif");

    public Icon getOpenedIcon() {
        Trace.method();
        return icon;
    }

    public Icon getClosedIcon() {
        Trace.method();
        return icon;
    }

    public EntityDescriptorNode(EntityDescriptor ed, DefaultTreeModel model) {
        super(ed, model);
    }
}
