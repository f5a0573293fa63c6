/*
 * Represents one reflected field of an entity bean as a tree node, and lets the user toggle from
 * its popup menu whether that field is container-managed in the EntityDescriptor. The constructor
 * sets the checkbox from the descriptor's current field list, matched by field name. Each toggle
 * rebuilds that array and stores it back in the descriptor. The icon methods read the checkbox
 * states, so after each toggle the node asks the model to redraw it.
 */
package com.dallalin.ejb.wizard.deployment.node;

import com.dallalin.ejb.wizard.util.DefaultNode;
import com.dallalin.util.swing.Helper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;

import javax.ejb.deployment.EntityDescriptor;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultTreeModel;

public class FieldNode extends DefaultNode {
    private final Field field;
    private final EntityDescriptor ed;
    private final DefaultTreeModel model;
    private final JPopupMenu jpm = new JPopupMenu();

    /**
     * The selection states of this item and primaryKey are the node's only record of its flags;
     * the icon methods and isPrimaryKey all read them.
     */
    protected final JCheckBoxMenuItem containerManaged =
        new JCheckBoxMenuItem("Container Managed");

    private final JCheckBoxMenuItem primaryKey =
        new JCheckBoxMenuItem("Primary Key");

    private static final Icon containerOpenedIcon =
        Helper.makeIcon(IdentityNode.class, "icons/cm_field.gif");
    private static final Icon containerClosedIcon =
        Helper.makeIcon(IdentityNode.class, "icons/cm_field.gif");

    private static final Icon pkOpenedIcon =
        Helper.makeIcon(FieldNode.class, "icons/cm_pkfield.gif");
    private static final Icon pkClosedIcon =
        Helper.makeIcon(FieldNode.class, "icons/cm_pkfield.gif");

    private static final Icon openedIcon =
        Helper.makeIcon(IdentityNode.class, "icons/cm_field.gif");
    private static final Icon closedIcon =
        Helper.makeIcon(IdentityNode.class, "icons/cm_field.gif");

    private static final Icon blankIcon =
        Helper.makeIcon(IdentityNode.class, "icons/blank.gif");
    private static final Icon fieldIcon =
        Helper.makeIcon(IdentityNode.class, "icons/field.gif");

    private boolean isPrimaryKey() {
        return primaryKey.isSelected();
    }

    /**
     * Primary key takes precedence over container-managed, which takes precedence over a plain
     * field. The opened and closed variants load the same image files.
     */
    public Icon getOpenedIcon() {
        if (primaryKey.isSelected())
            return pkOpenedIcon;
        else if (containerManaged.isSelected())
            return containerOpenedIcon;
        else
            return fieldIcon;
    }

    public Icon getClosedIcon() {
        if (primaryKey.isSelected())
            return pkClosedIcon;
        else if (containerManaged.isSelected())
            return containerClosedIcon;
        else
            return fieldIcon;
    }

    public String getDisplayName() {
        return this.field.getName();
    }

    public FieldNode(
        final Field field,
        final EntityDescriptor ed,
        final DefaultTreeModel model) {
        this.field = field;
        this.ed = ed;
        this.model = model;

        boolean containerManagedField = false;

        Field[] containerManagedFields = ed.getContainerManagedFields();
        // A null field list counts as no container-managed fields, so the checkbox starts cleared.
        // The loop stops at the first field whose name matches.
        if (containerManagedFields != null) {
            int ii = 0;
            while ((ii < containerManagedFields.length)
                && (!containerManagedField)) {
                containerManagedField =
                    field.getName().equals(containerManagedFields[ii].getName());
                ii++;
            }
        }
        jpm.add(containerManaged);
        containerManaged.setSelected(containerManagedField);
        containerManaged.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                boolean primaryKeyEnabled = true;

                Field[] containerManagedFields =
                    ed.getContainerManagedFields();
                // Selecting prepends this field: with [a, b] stored, selecting c stores [c, a, b].
                // A null list becomes the one-element array [c].
                if (((AbstractButton) ae.getSource()).isSelected()) {
                    if (containerManagedFields == null) {
                        containerManagedFields = new Field[] { field };
                    } else {
                        Field[] tmp = new Field[containerManagedFields.length + 1];
                        System.arraycopy(
                            containerManagedFields,
                            0,
                            tmp,
                            1,
                            containerManagedFields.length);
                        tmp[0] = field;
                        containerManagedFields = tmp;
                    }
                    ed.setContainerManagedFields(containerManagedFields);
                } else {
                    if (containerManagedFields != null) {
                        // Clearing copies every entry whose name differs into an array one element
                        // shorter, so clearing a in [c, a, b] stores [c, b]. A null list is left
                        // as it is.
                        Field[] tmp = new Field[containerManagedFields.length - 1];
                        for (int ii = 0, jj = 0; ii
                            < containerManagedFields.length; ii++) {
                            if (!containerManagedFields[ii]
                                .getName()
                                .equals(field.getName()))
                                tmp[jj++] = containerManagedFields[ii];
                        }
                        containerManagedFields = tmp;
                        ed.setContainerManagedFields(containerManagedFields);
                    }
                    // The primary key item stays enabled only while the field is
                    // container-managed, and it is deselected on every toggle in either direction.
                    primaryKeyEnabled = false;
                }
                primaryKey.setEnabled(primaryKeyEnabled);
                primaryKey.setSelected(false);
                // nodeChanged makes the tree redraw this node, so its icon follows the new
                // checkbox state.
                model.nodeChanged(FieldNode.this);
            }
        });
    }

    public JPopupMenu getContextPopupMenu() {
        return jpm;
    }
}
