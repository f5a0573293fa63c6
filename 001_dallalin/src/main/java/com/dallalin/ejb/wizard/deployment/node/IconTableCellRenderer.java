/*
 * Draws a table cell as an icon with no text when its value is an Icon, and as plain text
 * otherwise.
 */
package com.dallalin.ejb.wizard.deployment.node;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class IconTableCellRenderer extends DefaultTableCellRenderer
{
    public Component getTableCellRendererComponent(JTable table, Object object, boolean isSelected, boolean hasFocus, int row, int col)
    {

        super.getTableCellRendererComponent(table, object,
                isSelected, hasFocus, row, col);

        if (object instanceof Icon)
        {
            if (object != null)
                setIcon((Icon) object);

            // Icon only, no text.
            setText("");
        }
        else
        {
            // One label is reused for every cell, so the icon must be cleared here, or a previous
            // cell's icon would show next to this text.
            setIcon(null);
            setText(object == null ? "" : object.toString());
        }

        return this;
    }
}
