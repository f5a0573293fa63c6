/*
 * Starts the Swing deployment tool and owns the process-wide frame, clipboard and preferences that
 * other classes reach through the static getters. When the licence flag in the preferences is
 * true, main only shows a licence dialog and returns; Accept clears the flag and builds the main
 * frame, and Decline exits. Otherwise main builds the frame at once. Either way, the frame gets a
 * browser with its workspace loaded, is placed and sized from stored preferences, and on closing
 * writes its bounds back to the preferences and exits.
 */
package com.dallalin.ejb.wizard;

import com.dallalin.ejb.wizard.deployment.DeploymentBrowser;
import com.dallalin.ejb.wizard.deployment.DeploymentHtmlPane;
import com.dallalin.ejb.wizard.deployment.DeploymentUIPrefs;
import com.dallalin.ejb.wizard.util.UIPrefs;
import com.dallalin.util.swing.Helper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.SoftBevelBorder;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class DeploymentMain {

    /**
     * Single application frame shared through getFrame; its close handler ends the whole process.
     */
    private static final JFrame jf =
            new JFrame("Deployer");

    /**
     * Private clipboard for this tool, separate from the system clipboard.
     */
    private static final Clipboard clips =
            new Clipboard("EJBHome");

    /**
     * Preferences store read at startup and written back when the frame closes; frame bounds and
     * the licence flag live here.
     */
    private static final UIPrefs prefs = new DeploymentUIPrefs();

    public static UIPrefs getUIPrefs() {
        return prefs;
    }

    public static JFrame getFrame() {
        return jf;
    }

    public static Clipboard getClipboard() {
        return clips;
    }

    /**
     * Command-line arguments are not read; all startup choices come from the preferences.
     */
    public static void main(String[] args) throws Exception {

        Dimension screenSize =
                Toolkit.getDefaultToolkit().getScreenSize();

        // Boolean.valueOf gives true only for the text "true" in any letter case, so a missing key
        // keeps the default look and feel.
        if (Boolean.valueOf(getUIPrefs().getProperty("DeploymentMain.presentation")).booleanValue()) {
            MetalLookAndFeel.setCurrentTheme(new PresentationMetalTheme());
            UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
        }

        // The logo path is resolved relative to that class's package.
        ImageIcon icon = (ImageIcon) Helper.makeIcon(
                com.dallalin.ejb.wizard.deployment.node.DeploymentDescriptorNode.class,
                "icons/logo.gif");

        // Helper.makeIcon is cast to ImageIcon, so it must return that type here or the cast
        // fails.
        jf.setIconImage(icon.getImage());

        // While this flag is true, the frame is not built until the user accepts the licence.
        if (Boolean.valueOf(getUIPrefs().
                getProperties().getProperty("DeploymentMain.licence")).booleanValue()) {

            final JDialog dialog = new JDialog();
            dialog.getContentPane().setLayout(new BorderLayout());

            // A relative resource name resolves against this class's package, so the page is
            // looked up under com/dallalin/ejb/wizard/deployment/help.
            JComponent jc = new DeploymentHtmlPane(
                    DeploymentMain.class.getResource("deployment/help/licence.html"));

            dialog.getContentPane().add(jc, BorderLayout.CENTER);
            jc.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));

            // Overriding getInsets gives the button panel a fixed 5-pixel margin on every side.
            JPanel jp = new JPanel() {
                public Insets getInsets() {
                    return new Insets(5, 5, 5, 5);
                }
            };
            jp.setLayout(new BorderLayout());

            // Glue on both ends of the bar with a 5-pixel strut between the buttons keeps Accept
            // and Decline centred together.
            Box buttonBar = Box.createHorizontalBox();
            jp.add(buttonBar, BorderLayout.SOUTH);
            dialog.getContentPane().add(jp, BorderLayout.SOUTH);

            buttonBar.add(Box.createGlue());
            JButton jb = new JButton("Accept");
            buttonBar.add(jb);
            jb.addActionListener(
                    new ActionListener() {
                        public void actionPerformed(ActionEvent _evt) {
                            dialog.setVisible(false);
                            // Clearing the flag only changes the in-memory preferences; it is
                            // written out when the frame closes and save runs, so a run that ends
                            // another way will show the licence again.
                            getUIPrefs().
                                    getProperties().put("DeploymentMain.licence", "false");
                            // Same close handler as the no-licence branch: store the frame's
                            // screen position and size, save, then exit even if saving threw.
                            jf.addWindowListener(
                                    new WindowAdapter() {
                                        public void windowClosing(WindowEvent _evt) {
                                            try {
                                                Component c = _evt.getWindow();
                                                getUIPrefs().getProperties().put(
                                                        "DeploymentMain.frame.loc.x",
                                                        String.valueOf(c.getLocationOnScreen().x));
                                                getUIPrefs().getProperties().put(
                                                        "DeploymentMain.frame.loc.y",
                                                        String.valueOf(c.getLocationOnScreen().y));
                                                getUIPrefs().getProperties().put(
                                                        "DeploymentMain.frame.HEIGHT",
                                                        String.valueOf(c.getSize().height));
                                                getUIPrefs().getProperties().put(
                                                        "DeploymentMain.frame.WIDTH",
                                                        String.valueOf(c.getSize().width));

                                                getUIPrefs().save();
                                            } catch (Exception _e) {
                                                _e.printStackTrace();
                                            }

                                            System.exit(0);
                                        }
                                    });
                            jf.getContentPane().setLayout(new BorderLayout());
                            DeploymentBrowser browser = new DeploymentBrowser();
                            // The workspace is loaded before the browser is added to the frame, so
                            // the frame first appears with its contents present.
                            browser.loadWorkspace();
                            jf.getContentPane().add(browser, BorderLayout.CENTER);
                            // Placement and display are queued on the event thread, after the
                            // current event finishes.
                            SwingUtilities.invokeLater(
                                    new Runnable() {
                                        public void run() {
                                            // The four frame keys must hold integer text;
                                            // Integer.parseInt throws on a missing or non-numeric
                                            // value and the frame is then not shown.
                                            jf.setLocation(
                                                    Integer.parseInt(getUIPrefs().
                                                            getProperties().getProperty("DeploymentMain.frame.loc.x")),
                                                    Integer.parseInt(getUIPrefs().
                                                            getProperties().getProperty("DeploymentMain.frame.loc.y")));

                                            jf.setSize(
                                                    Integer.parseInt(getUIPrefs().
                                                            getProperties().getProperty("DeploymentMain.frame.WIDTH")),
                                                    Integer.parseInt(getUIPrefs().
                                                            getProperties().getProperty("DeploymentMain.frame.HEIGHT")));
                                            jf.setVisible(true);

                                        }
                                    }
                            );
                        }
                    }
            );

            buttonBar.add(Box.createHorizontalStrut(5));
            jb = new JButton("Decline");
            buttonBar.add(jb);
            jb.addActionListener(
                    new ActionListener() {
                        public void actionPerformed(ActionEvent _evt) {
                            // Declining exits without saving, so the licence flag stays true for
                            // the next start.
                            System.exit(0);
                        }
                    });
            buttonBar.add(Box.createGlue());

            // The dialog is centred by halving both sizes with integer division; on a 1024 by 768
            // screen that gives x = 512 - 212 = 300 and y = 384 - 175 = 209.
            int nHeight = 350;
            int nWidth = 425;
            dialog.setLocation(screenSize.width / 2 - nWidth / 2,
                    screenSize.height / 2 - nHeight / 2);
            dialog.setSize(nWidth, nHeight);
            dialog.show();
            // main ends here with only the dialog showing; the frame is built later from the
            // Accept handler.
            return;
        } else {
            // Licence already accepted: build the frame directly with the same steps the Accept
            // handler uses.
            jf.addWindowListener(
                    new WindowAdapter() {
                        public void windowClosing(WindowEvent _evt) {
                            try {
                                Component c = _evt.getWindow();
                                getUIPrefs().getProperties().put(
                                        "DeploymentMain.frame.loc.x",
                                        String.valueOf(c.getLocationOnScreen().x));
                                getUIPrefs().getProperties().put(
                                        "DeploymentMain.frame.loc.y",
                                        String.valueOf(c.getLocationOnScreen().y));
                                getUIPrefs().getProperties().put(
                                        "DeploymentMain.frame.HEIGHT",
                                        String.valueOf(c.getSize().height));
                                getUIPrefs().getProperties().put(
                                        "DeploymentMain.frame.WIDTH",
                                        String.valueOf(c.getSize().width));

                                getUIPrefs().save();
                            } catch (Exception _e) {
                                _e.printStackTrace();
                            }

                            System.exit(0);
                        }
                    });

            jf.getContentPane().setLayout(new BorderLayout());
            DeploymentBrowser browser = new DeploymentBrowser();
            browser.loadWorkspace();
            jf.getContentPane().add(browser, BorderLayout.CENTER);
            // Bounds come from the same preference keys that the close handler writes, so the
            // frame reopens where it was last closed.
            SwingUtilities.invokeLater(
                    new Runnable() {
                        public void run() {
                            jf.setLocation(
                                    Integer.parseInt(getUIPrefs().
                                            getProperties().getProperty("DeploymentMain.frame.loc.x")),
                                    Integer.parseInt(getUIPrefs().
                                            getProperties().getProperty("DeploymentMain.frame.loc.y")));

                            jf.setSize(
                                    Integer.parseInt(getUIPrefs().
                                            getProperties().getProperty("DeploymentMain.frame.WIDTH")),
                                    Integer.parseInt(getUIPrefs().
                                            getProperties().getProperty("DeploymentMain.frame.HEIGHT")));
                            jf.setVisible(true);
                        }
                    }
            );
        }
    }

}
