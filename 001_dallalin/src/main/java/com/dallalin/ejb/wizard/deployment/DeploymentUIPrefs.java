/*
 * Builds the default preferences for the deployment wizard: window bounds, working directories,
 * the vendor configuration class and the SAX parser class, plus whatever tips.properties adds. All
 * values are collected in one Properties object and registered through setDefaults once it is
 * filled. The superclass receives the name deployment.properties.
 */
package com.dallalin.ejb.wizard.deployment;

import com.dallalin.ejb.wizard.util.UIPrefs;
import com.dallalin.util.swing.Helper;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.IOException;
import java.util.Properties;

/**
 * Deployment user interface preferences.
 */
public class DeploymentUIPrefs extends UIPrefs
{
	/**
	 * Construct a UIPrefs with default properties for tips.
	 */
	public DeploymentUIPrefs()
	{
		super("deployment.properties");
		// Base size in pixels for the main, compilation and help windows. The Generate windows set
		// their own sizes but take their centred location from these values.
		int w = 310;
		int h = 350;
		Properties defaults = new Properties();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		// Main
		defaults.put("DeploymentMain.licence", "true");
		defaults.put("DeploymentMain.presentation", "false");
		defaults.put("DeploymentMain.frame.WIDTH", String.valueOf(w));
		defaults.put("DeploymentMain.frame.HEIGHT", String.valueOf(h));
		// Centring is screen half minus window half. On a 1024x768 screen, x = 512 - 155 = 357 and
		// y = 384 - 175 = 209.
		defaults.put("DeploymentMain.frame.loc.x", String.valueOf((screenSize.width / 2) - (w / 2)));
		defaults.put("DeploymentMain.frame.loc.y", String.valueOf((screenSize.height / 2) - (h / 2)));

		// EntityDescriptorNode
		defaults.put("EntityDescriptorNode.compilation.WIDTH", String.valueOf(w));
		defaults.put("EntityDescriptorNode.compilation.HEIGHT", String.valueOf(h));
		defaults.put("EntityDescriptorNode.compilation.loc.x", String.valueOf((screenSize.width / 2) - (w / 2)));
		defaults.put("EntityDescriptorNode.compilation.loc.y", String.valueOf((screenSize.height / 2) - (h / 2)));

		// DeploymentBrowser
		defaults.put("DeploymentBrowser.help.WIDTH", String.valueOf(w));
		defaults.put("DeploymentBrowser.help.HEIGHT", String.valueOf(h));
		defaults.put("DeploymentBrowser.help.loc.x", String.valueOf((screenSize.width / 2) - (w / 2)));
		defaults.put("DeploymentBrowser.help.loc.y", String.valueOf((screenSize.height / 2) - (h / 2)));

		// Generate
		defaults.put("Generate.progress.WIDTH", "400");
		defaults.put("Generate.progress.HEIGHT", "300");
		defaults.put("Generate.progress.loc.x", String.valueOf((screenSize.width / 2) - (w / 2)));
		defaults.put("Generate.progress.loc.y", String.valueOf((screenSize.height / 2) - (h / 2)));
		defaults.put("Generate.error.WIDTH", "200");
		defaults.put("Generate.error.HEIGHT", "150");
		defaults.put("Generate.error.loc.x", String.valueOf((screenSize.width / 2) - (w / 2)));
		defaults.put("Generate.error.loc.y", String.valueOf((screenSize.height / 2) - (h / 2)));

		// Both directories default to the JVM working directory at the time of construction.
		defaults.put("DeploymentBrowser.outputDir", System.getProperty("user.dir"));
		defaults.put("DeploymentBrowser.classDir", System.getProperty("user.dir"));
		defaults.put("DeploymentBrowser.vendorConfiguration", "com.dallalin.test.test01.Config");

		defaults.put("org.xml.sax.parser", "org.xml.sax.helpers.XMLReaderAdapter");

		try
		{
			// Loaded into the same defaults object, so any key also present in tips.properties
			// replaces the value put above.
			defaults.load(getClass().getResourceAsStream("tips.properties"));
		}
		catch (IOException e)
		{
			// On a read error the dialog is shown, and the defaults built so far are still
			// registered.
			Helper.showErrorDialog("tips.properties", e);
		}

		setDefaults(defaults);
	}
}
