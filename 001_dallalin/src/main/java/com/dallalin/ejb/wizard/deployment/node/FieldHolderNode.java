/*
 * Gives the tree a fixed grouping node labelled "Fields", with its own opened and closed icons and
 * a context popup menu that starts with no items. The icons are static, so every instance shares
 * the same pair. The tree model passed to the constructor is kept in a field.
 */
package com.dallalin.ejb.wizard.deployment.node;

import com.dallalin.ejb.wizard.util.DefaultNode;
import com.dallalin.util.swing.Helper;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultTreeModel;

public class FieldHolderNode extends DefaultNode {
    private final String displayName = "Fields";
    private final JPopupMenu jpm = new JPopupMenu();

    /**
     * Both icons are loaded once, at class initialisation, with IdentityNode passed to
     * Helper.makeIcon as the anchor class.
     */
    private static final Icon openedIcon =
        Helper.makeIcon(
            IdentityNode.class,
            "icons/field_opened.gif");
    private static final Icon closedIcon =
        Helper.makeIcon(
            IdentityNode.class,
            "icons/field_closed.gif");

    private final DefaultTreeModel model;

    /**
     * url and password start as empty strings and can be reached only through the private
     * accessors below.
     */
    private String url = "";

    private String getUrl() {
        return url;
    }
    /**
     * Sets the URL.
     * @param url The URL to set
     */
    private void setUrl(String url) {
        this.url = url;
    }

    private String password = "";

    /**
     * Gets the password.
     * @return Returns a String
     */
    private String getPassword() {
        return password;
    }

    /**
     * Sets the password.
     * @param password The password to set
     */
    private void setPassword(String password) {
        this.password = password;
    }


    public Icon getOpenedIcon() {
        return openedIcon;
    }
    public Icon getClosedIcon() {
        return closedIcon;
    }

    public String getDisplayName() {
        return displayName;
    }

    public JPopupMenu getContextPopupMenu() {
        return jpm;
    }

    public FieldHolderNode(final DefaultTreeModel model) {
        this.model = model;
    }
}
