/*
 * Opens a JDBC connection to a database URL as soon as the node is made, and when the node is
 * expanded it lists that database's schemas as child nodes. The schema query runs on a background
 * thread, and each child is inserted on the event thread through SwingUtilities.invokeLater. Every
 * child node receives this node's connection and tree model.
 */
package com.dallalin.ejb.wizard.provider.node;

import com.dallalin.ejb.wizard.util.DefaultNode;
import com.dallalin.util.Trace;
import com.dallalin.util.swing.Helper;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;

/**
 * Tree node for a database URL; its children are the schemas.
 */
public class DatabaseUrlNode extends DefaultNode
{
    // instance fields
    private final String url;
    private final String username;
    private final String password;
    private final DefaultTreeModel model;
    /**
     * Stays null when connecting fails; expand then adds no children.
     */
    private Connection c;

    // static stuff
    /**
     * The icon is loaded relative to another class. If that class is missing, class
     * initialisation fails with NoClassDefFoundError.
     */
    private static final Icon icon = Helper.makeIcon(com.dallalin.ejb.wizard.deployment.node.DeploymentEnvironmentPropertiesNode.class,"icons/db.gif");
    public Icon getOpenedIcon()
    {
        return icon;
    }
    public Icon getClosedIcon()
    {
        return icon;
    }

    public DatabaseUrlNode(String url, String username, String password,DefaultTreeModel model)
    {
        Trace.method(url);
 
        // set variables
        this.url = url;
        this.username = username;
        this.password = password;
        this.model = model;

        // connect
        try
        {
            Trace.trace("connecting: "+url);
            // DriverManager picks a registered driver that accepts the URL; the constructor blocks
            // until the connection is made or fails.
            c = DriverManager.getConnection(url, username, password);
            Trace.trace("connected: "+url);
        }
        catch(SQLException sqle)
        {

            // The error is shown in a dialog instead of being thrown, so the node is still created
            // and appears in the tree.
            JOptionPane.showMessageDialog(null,new Object[] {"Connection Error", sqle.toString()});
            c = null;
        }
    }

    /**
     * @return display label
     */
    public String getDisplayName()
    {
        Trace.method();
        return url;
    }

    /**
     * adds schema nodes to this node.
     */
    public void expand()
    {
        Trace.method();
        //
        // expand only once.
        if (getChildCount() > 0) return;
 
        Runnable r = new Runnable(){
                         public void run() {
                                try {
                                        if (c==null) return;
                                        // Column 1 of the getSchemas result holds the schema name.
                                        ResultSet rs = c.getMetaData().getSchemas();
                                        while (rs.next()) {
                                            // Copied to a final local so that each queued Runnable
                                            // keeps its own schema name.
                                            final String schema = rs.getString(1);
                                            SwingUtilities.invokeLater( new Runnable() {
                                                public void run() {
                                                    // Inserting at index getChildCount() appends, so
                                                    // children appear in the order the result set
                                                    // returned them; the first argument given to
                                                    // DatabaseSchemaNode is null.
                                                    model.insertNodeInto(new DatabaseSchemaNode(null,schema,c,model),DatabaseUrlNode.this,DatabaseUrlNode.this.getChildCount());
                                                }
                                            });                                       
                                        }
                                        rs.close();
                                }
                                catch(SQLException sqle)
                                {
                                    JOptionPane.showMessageDialog(null,new Object[] {"Schema", sqle.toString()});
                                }
                         }
                     };
        // Running off the calling thread keeps the Swing event thread free while the database
        // answers.
        new Thread(r).start();
    }
}
