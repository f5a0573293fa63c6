/*
 * Represents one table column as a leaf in a Swing tree, with its name, java.sql.Types id and
 * nullability fixed at construction. The primary-key and foreign-key flags change later through
 * setters. Each setter tells the shared tree model that the node changed, so the tree redraws it
 * with the icon chosen from those flags.
 */
package com.dallalin.ejb.wizard.provider.node;

import com.dallalin.ejb.wizard.util.DefaultNode;
import com.dallalin.util.Trace;
import com.dallalin.util.swing.Helper;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultTreeModel;

public class DatabaseFieldNode extends DefaultNode
{
    // static stuff
    /**
     * All four icons are loaded relative to the same class.
     */
    private final static Icon fieldIcon = Helper.makeIcon(com.dallalin.ejb.wizard.deployment.node.DeploymentEnvironmentPropertiesNode.class,"icons/field.gif");
    private final static Icon containerManagedIcon = Helper.makeIcon(com.dallalin.ejb.wizard.deployment.node.DeploymentEnvironmentPropertiesNode.class,"icons/cm_field.gif");
    private final static Icon containerManagedPkIcon = Helper.makeIcon(com.dallalin.ejb.wizard.deployment.node.DeploymentEnvironmentPropertiesNode.class,"icons/cm_pkfield.gif");
    private final static Icon containerManagedFkIcon = Helper.makeIcon(com.dallalin.ejb.wizard.deployment.node.DeploymentEnvironmentPropertiesNode.class,"icons/cm_fkfield.gif");

    // instance stuff
    private boolean pk = false;
    /**
     * Both flags start false, so a new node shows the plain container-managed icon.
     */
    private boolean fk = false;
    /**
     * Must be the model that holds this node, and must be non-null before either key setter is
     * called.
     */
    private final DefaultTreeModel model;
    private final String field;
    private final short type;
    private final boolean nullable;

    // for our context menus
    private final JPopupMenu jpm = new JPopupMenu();
    private final JCheckBoxMenuItem containerManaged = new JCheckBoxMenuItem("Container Managed");
    private final JCheckBoxMenuItem primaryKey = new JCheckBoxMenuItem("Primary Key");

    public boolean getNullable()
    {
        return nullable;
    }
    public boolean getPrimaryKey()
    {
        return pk;
    }
    public void setPrimaryKey(boolean b)
    {
        pk = b;
        // The notification lets the tree repaint this node and pick up the icon that now follows
        // from the changed flag.
        model.nodeChanged(this);
    }

    public void setForeignKey(boolean b)
    {
        fk = b;
        model.nodeChanged(this);
    }
    public boolean getForeignKey()
    {
        return fk;
    }

    public JPopupMenu getContextPopupMenu()
    {
        return jpm;
    }

    public Icon getOpenedIcon()
    {
        // Primary key wins over foreign key: a column flagged as both gets the primary-key icon.
        // getClosedIcon makes the same choice, so the open and closed states look alike.
        if (getPrimaryKey()) return containerManagedPkIcon;
        if (getForeignKey()) return containerManagedFkIcon;
        return containerManagedIcon;
    }
    public Icon getClosedIcon()
    {
        if (getPrimaryKey()) return containerManagedPkIcon;
        if (getForeignKey()) return containerManagedFkIcon;
        return containerManagedIcon;
    }
    
    public DatabaseFieldNode(String field, short type, boolean nullable, DefaultTreeModel model)
    {
        Trace.method(field);
        this.field = field;
        this.type = type;
        this.model = model;
        this.nullable = nullable;
        // Logs, for example, "ID is not nullable." for a non-null column named ID.
        Trace.trace(field+(nullable?" is":" is not")+" nullable.");
    }


    /**
     * @return field label
     */
    public String getDisplayName()
    {
        Trace.method();
        return field;
    }

    /**
     * @return sql-type id for field (see java.sql.Types)
     */
    public short getType()
    {
        return type;
    }

    /**
     * This node does not have children, so this returns false
     */
    public boolean getAllowsChildren()
    {
        // Declares the node unable to take children.
        return false;
    }
}
