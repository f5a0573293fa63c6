/*
 * A scroll pane whose preferred and maximum sizes are both fixed at 175 by 50 pixels, whatever its
 * view holds, which keeps the key tables in the bean dialog compact.
 */
package com.dallalin.ejb.wizard.provider.node;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class SizedScrollPane extends JScrollPane {
	private Dimension preferred;
	public java.awt.Dimension getMaximumSize() {
		return preferred;
		}	
	public java.awt.Dimension getPreferredSize() {
		return preferred;
		}	
	{
		preferred = new Dimension(175, 50);
	}
	public SizedScrollPane(java.awt.Component view) {
		super(view);
	}	
	public SizedScrollPane(java.awt.Component view, int vsbPolicy, int hsbPolicy) {
		super(view, vsbPolicy, hsbPolicy);
	}	
	public SizedScrollPane(int vsbPolicy, int hsbPolicy) {
		super(vsbPolicy, hsbPolicy);
	}	
	}
