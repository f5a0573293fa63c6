/*
 * Shows help HTML from a URL in a vertically scrolling frame whose bounds are kept in the shared
 * UI preferences. The constructor reads the four DeploymentBrowser.help keys to place and size the
 * frame. The closing listener writes the current values back under the same keys, so a help frame
 * opened later reopens where the last one was closed.
 */
package com.dallalin.ejb.wizard.deployment;

import com.dallalin.ejb.wizard.DeploymentMain;
import com.dallalin.util.swing.Helper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;

/**
 * The class is used to a Deployment help frame to help about this Software.
 */
public class DeploymentHelpFrame extends JFrame
{
	/**
	 * Construct a Deployment Help frame. It load help file from url.
	 */
	public DeploymentHelpFrame(URL url)
	{
		super("Help");
		DeploymentHtmlPane helpPane = new DeploymentHtmlPane(url);
		getContentPane().setLayout(new BorderLayout());
		JScrollPane helpPaneScrollPane = new JScrollPane();
		helpPaneScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		helpPaneScrollPane.setBorder(new SoftBevelBorder(BevelBorder.LOWERED));
		JViewport viewport = helpPaneScrollPane.getViewport();
		viewport.add(helpPane);
		viewport.setBackingStoreEnabled(true);
		getContentPane().add(helpPaneScrollPane, BorderLayout.CENTER);

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Each value must parse as an int. A missing or non-numeric entry makes Integer.parseInt
		// throw NumberFormatException, and the frame is not built. DeploymentUIPrefs defines
		// defaults for all four keys.
		setLocation(
			Integer.parseInt(DeploymentMain.getUIPrefs().getProperties().getProperty("DeploymentBrowser.help.loc.x")),
			Integer.parseInt(DeploymentMain.getUIPrefs().getProperties().getProperty("DeploymentBrowser.help.loc.y")));
		setSize(
				Integer.parseInt(DeploymentMain.getUIPrefs().getProperties().getProperty("DeploymentBrowser.help.WIDTH")),
				Integer.parseInt(DeploymentMain.getUIPrefs().getProperties().getProperty("DeploymentBrowser.help.HEIGHT")));
		// The logo is loaded relative to DeploymentDescriptorNode's class.
		setIconImage(((ImageIcon)Helper.makeIcon(com.dallalin.ejb.wizard.deployment.node.DeploymentDescriptorNode.class, "icons/logo.gif")).getImage());

		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				Component w = e.getWindow();
				// Values are stored as decimal strings so the parseInt calls in the constructor
				// can read them back. The location is read on screen while the window is still
				// showing during windowClosing.
				DeploymentMain.getUIPrefs().getProperties().put("DeploymentBrowser.help.loc.x", String.valueOf(w.getLocationOnScreen().x));
				DeploymentMain.getUIPrefs().getProperties().put("DeploymentBrowser.help.loc.y", String.valueOf(w.getLocationOnScreen().y));
				DeploymentMain.getUIPrefs().getProperties().put("DeploymentBrowser.help.HEIGHT", String.valueOf(w.getSize().height));
				DeploymentMain.getUIPrefs().getProperties().put("DeploymentBrowser.help.WIDTH", String.valueOf(w.getSize().width));
			}
		});
	}
}
