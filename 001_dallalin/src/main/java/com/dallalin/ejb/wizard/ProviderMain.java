/*
 * Starts the Swing database browser, using the same layout of static frame, clipboard and
 * preferences as the deployment tool but with its own preference keys. main sets the window icon,
 * installs a close handler that saves the frame's position and size before exiting, names the JDBC
 * drivers to load, adds a ProviderBrowser, and then places, sizes and shows the frame from the
 * stored preferences.
 */
package com.dallalin.ejb.wizard;

import com.dallalin.ejb.wizard.provider.ProviderBrowser;
import com.dallalin.ejb.wizard.provider.ProviderUIPrefs;
import com.dallalin.ejb.wizard.util.UIPrefs;
import com.dallalin.util.Trace;
import com.dallalin.util.swing.Helper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class ProviderMain {

    private static final JFrame jf =
            new JFrame("EJBHome Database Browser");

    /**
     * Private clipboard for this tool, separate from the system clipboard.
     */
    private static final Clipboard clips =
            new Clipboard("EJBHome");

    private static final UIPrefs prefs = new ProviderUIPrefs();

    public static UIPrefs getUIPrefs() {
        return prefs;
    }

    public static JFrame getFrame() {
        return jf;
    }

    public static Clipboard getClipboard() {
        return clips;
    }

    public static void main(String[] args) throws Exception {
        Trace.method();
        Toolkit.getDefaultToolkit().getScreenSize();

        ImageIcon icon = (ImageIcon) Helper.makeIcon(
                com.dallalin.ejb.wizard.deployment.node.DeploymentDescriptorNode.class,
                "icons/logo.gif");

        jf.setIconImage(icon.getImage());

        // On close, the frame's screen position and size are written under the
        // ProviderDatabaseBrowser keys and saved; the process exits even if saving throws.
        jf.addWindowListener(
                new WindowAdapter() {
                    public void windowClosing(WindowEvent _evt) {
                        try {
                            Component c = _evt.getWindow();
                            getUIPrefs().getProperties().put(
                                    "ProviderDatabaseBrowser.frame.loc.x",
                                    String.valueOf(c.getLocationOnScreen().x));
                            getUIPrefs().getProperties().put(
                                    "ProviderDatabaseBrowser.frame.loc.y",
                                    String.valueOf(c.getLocationOnScreen().y));
                            getUIPrefs().getProperties().put(
                                    "ProviderDatabaseBrowser.frame.HEIGHT",
                                    String.valueOf(c.getSize().height));
                            getUIPrefs().getProperties().put(
                                    "ProviderDatabaseBrowser.frame.WIDTH",
                                    String.valueOf(c.getSize().width));

                            getUIPrefs().save();
                        } catch (Exception _e) {
                            _e.printStackTrace();
                        }

                        System.exit(0);
                    }
                });

        // DriverManager reads the colon-separated jdbc.drivers property when it first initialises,
        // so this must be set before any JDBC use, which is why it comes before the browser is
        // created.
        System.getProperties().put(
                "jdbc.drivers",
                "oracle.pol.poljdbc.POLJDBCDriver:" +
                        "oracle.jdbc.driver.OracleDriver:" +
                        "org.postgresql.Driver");

        jf.getContentPane().setLayout(new BorderLayout());
        ProviderBrowser browser = new ProviderBrowser();
        jf.getContentPane().add(browser, BorderLayout.CENTER);
        // Unlike the deployment tool, the frame is placed and shown directly on the main thread;
        // each of the four keys must hold integer text or Integer.parseInt throws and the frame is
        // not shown.
        jf.setLocation(
                Integer.parseInt(getUIPrefs().
                        getProperty("ProviderDatabaseBrowser.frame.loc.x")),
                Integer.parseInt(getUIPrefs().
                        getProperty("ProviderDatabaseBrowser.frame.loc.y")));

        jf.setSize(
                Integer.parseInt(getUIPrefs().
                        getProperty("ProviderDatabaseBrowser.frame.WIDTH")),
                Integer.parseInt(getUIPrefs().
                        getProperty("ProviderDatabaseBrowser.frame.HEIGHT")));
        jf.setVisible(true);

    }

}
