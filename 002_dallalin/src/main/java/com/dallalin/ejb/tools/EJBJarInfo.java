/*
 * A fixed tree node for one EJB-JAR, shown by its name, with exactly three child nodes for
 * enterprise beans, generated files and other resources. The children are made once in the
 * constructor and the tree reads them through getChildAt, getIndex and children; the insert,
 * remove and user-object calls are ignored, and setParent only records the parent.
 */
package com.dallalin.ejb.tools;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import java.util.Enumeration;

/**
 * Tree model element for an EJB-JAR
 */
public class EJBJarInfo implements MutableTreeNode {

    /**
     * The JAR file name
     */
    String name;

    /**
     * The description of the enterprise beans
     */
    DefaultMutableTreeNode descriptors;

    /**
     * Files generate by this tool
     */
    DefaultMutableTreeNode generatedFiles;

    /**
     * Other resources for the EJB-JAR
     */
    DefaultMutableTreeNode otherResources;

    /**
     * Parent in the tree
     */
    TreeNode parent;

    /**
     * Child elements
     */
    DefaultMutableTreeNode[] children;


    public EJBJarInfo(String name) { 
        this.name = name;

        descriptors = new DefaultMutableTreeNode(new String("Enterprise Beans"));
        generatedFiles = new DefaultMutableTreeNode(new String("Generated Files"));
        otherResources = new DefaultMutableTreeNode(new String("Other Resources"));

        // The order here sets each child's index: beans 0, generated files 1, other resources 2.
        children = new DefaultMutableTreeNode[3];
        children[0] = descriptors;
        children[1] = generatedFiles;
        children[2] = otherResources;
    }

    /**
     * Tree renderers label a node by toString, so the node shows the JAR name.
     */
    public String toString() { return name; }

    public TreeNode getChildAt(int childIndex) {
        return children[childIndex];
    }

    public int getChildCount() {
        return children.length;
    }

    public TreeNode getParent() {
        return parent;
    }

    public int getIndex(TreeNode node) {
        // Compares by identity, so an equal but different node gets -1.
        for( int i=0; i<children.length; i++ )
            if( children[i] == node ) return i;
        return -1;
    }

    public boolean getAllowsChildren() {
        return true;
    }

    public boolean isLeaf() {
        // Always a branch, even when its child nodes are empty.
        return false;
    }

    public Enumeration children() {
        return new Enumeration() {
            // Starts at 0 and walks the three children in array order.
            int index;

            public boolean hasMoreElements() {
                if( index < children.length ) return true;
                return false;
            }

            public Object nextElement() {
                return children[index++];
            }
        };
    }

    public void insert(MutableTreeNode child, int index) {
        // not supported 
    }

    public void remove(int index) {
        // not supported 
    }

    public void remove(MutableTreeNode node) {
        // not supported 
    }

    public void setUserObject(Object object) {
        // not supported 
    }

    public void removeFromParent() {
        // not supported 
    }

    public void setParent(MutableTreeNode newParent) {
        // The only way the parent is set; until then getParent returns null.
        this.parent = newParent;
    }
}
