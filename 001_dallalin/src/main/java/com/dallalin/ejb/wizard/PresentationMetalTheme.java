package com.dallalin.ejb.wizard;

import java.awt.Font;

import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * Metal theme with large fonts, for showing the deployer to an audience
 * (DeploymentMain.presentation=true).
 */
public class PresentationMetalTheme extends DefaultMetalTheme {

    private final FontUIResource plain = new FontUIResource("Dialog", Font.PLAIN, 18);

    private final FontUIResource bold = new FontUIResource("Dialog", Font.BOLD, 18);

    public String getName() {
        return "Presentation";
    }

    public FontUIResource getControlTextFont() {
        return bold;
    }

    public FontUIResource getMenuTextFont() {
        return bold;
    }

    public FontUIResource getSystemTextFont() {
        return plain;
    }

    public FontUIResource getUserTextFont() {
        return plain;
    }

    public FontUIResource getWindowTitleFont() {
        return bold;
    }

    public FontUIResource getSubTextFont() {
        return plain;
    }
}
