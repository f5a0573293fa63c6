/*
 * Builds the default preferences for the provider tool's windows and code generator and passes
 * them to the parent through setDefaults, under the name provider.properties. Three windows share
 * one 310 by 350 size centred on the screen, and entries read from the bundled pk.properties are
 * layered on top.
 */
package com.dallalin.ejb.wizard.provider;

import com.dallalin.ejb.wizard.util.UIPrefs;
import com.dallalin.util.swing.Helper;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.IOException;
import java.util.Properties;

/**
 * Sets up the default frame sizes and locations for provider.
 */
public class ProviderUIPrefs extends UIPrefs
{
    public ProviderUIPrefs()
    {
        super("provider.properties");

        int width = 310;
        int height = 350;

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Properties props = new Properties();
        props.put("ProviderMain.licence", "true");
        props.put("ProviderMain.frame.WIDTH", String.valueOf(width));
        props.put("ProviderMain.frame.HEIGHT", String.valueOf(height));
        // Centring subtracts half the window from half the screen: on a 1024 by 768 screen, x is
        // 512 - 155 = 357 and y is 384 - 175 = 209.
        props.put("ProviderMain.frame.loc.x", String.valueOf(screenSize.width/2 - width/2));
        props.put("ProviderMain.frame.loc.y", String.valueOf(screenSize.height/2 - height/2));
        props.put("ProviderDatabaseBrowser.frame.WIDTH", String.valueOf(width));
        props.put("ProviderDatabaseBrowser.frame.HEIGHT", String.valueOf(height));
        props.put("ProviderDatabaseBrowser.frame.loc.x", String.valueOf(screenSize.width/2 - width/2));
        props.put("ProviderDatabaseBrowser.frame.loc.y", String.valueOf(screenSize.height/2 - height/2));
        props.put("DatabaseTableNode.compilation.WIDTH", String.valueOf(width));
        props.put("DatabaseTableNode.compilation.HEIGHT", String.valueOf(height));
        props.put("DatabaseTableNode.compilation.loc.x", String.valueOf(screenSize.width/2 - width/2));
        props.put("DatabaseTableNode.compilation.loc.y", String.valueOf(screenSize.height/2 - height/2));

        // misc UI preferences
        props.put("ProviderBrowser.codegen.package", "com.dallalin.examples");
        // Both code generation directories default to the working directory the JVM was started
        // in.
        props.put("ProviderBrowser.codegen.outputDir", System.getProperty("user.dir"));
        props.put("ProviderBrowser.codegen.classDir",  System.getProperty("user.dir"));

        try
        {
            // Properties.load adds to the same table, so any key in pk.properties replaces the
            // default set above.
            props.load(getClass().getResourceAsStream("pk.properties"));
        }
        catch(IOException ioe)
        {
            // A read failure only shows a dialog; the defaults built so far are still passed on
            // below.
            Helper.showErrorDialog("pk.properties", ioe);
        }
        setDefaults(props);
    }
}
