/*
 * Keeps two parallel vectors, display names and deployment descriptors, behind a Swing list model.
 * add appends one of each, so index i means the same entry in both, and tells listeners about the
 * new index.
 */
package com.dallalin.ejb.tools;

import javax.swing.AbstractListModel;

import java.util.Vector;

import javax.ejb.deployment.DeploymentDescriptor;

/**
 * Model for a list of descriptors
 */
public class DescriptorSet extends AbstractListModel {

    private Vector descriptorNames = new Vector();

    /**
     * Descriptor objects
     */
    protected Vector descriptors = new Vector();

    public Object getElementAt(int i) {
        // The list shows the name, not the descriptor object.
        return (String)descriptorNames.elementAt(i);
    }

    public DeploymentDescriptor getDescriptorAt(int i) {
        return (DeploymentDescriptor)descriptors.elementAt(i);
    }

    public int getSize() { return descriptors.size(); }

    public void add(String name, DeploymentDescriptor descriptor) {
        int index = getSize();
        descriptorNames.addElement(name);
        descriptors.addElement(descriptor);
        fireContentsChanged(this, index, index);
    }
    
}
