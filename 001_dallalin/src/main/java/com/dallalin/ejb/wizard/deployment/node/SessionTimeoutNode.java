/*
 * Tree node that shows a session descriptor's timeout in seconds and lets the user change it. Its
 * single popup item, Set, opens a modal dialog with a vertical slider. Every slider move writes
 * the timeout straight into the descriptor and calls nodeChanged, so the tree label follows live.
 * Because edits are applied at once, Ok only refreshes and closes, while Cancel writes back the
 * value captured when the dialog opened.
 */
package com.dallalin.ejb.wizard.deployment.node;

import com.dallalin.ejb.wizard.DeploymentMain;
import com.dallalin.ejb.wizard.util.DefaultNode;
import com.dallalin.util.Trace;
import com.dallalin.util.swing.Helper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.ejb.deployment.SessionDescriptor;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultTreeModel;

public class SessionTimeoutNode  
    extends    DefaultNode {
    
    private final SessionDescriptor sd;
    private final DefaultTreeModel model;
    private final JPopupMenu jpm = new JPopupMenu();
    
        /** Icon for session timeout */
    private static final Icon timeoutIcon = Helper.makeIcon(
        SessionTimeoutNode.class,
        "icons/session_timeout.gif");
    
    public Icon getOpenedIcon() {
        return timeoutIcon;
    }
    
    public Icon getClosedIcon() {
        return timeoutIcon;
    }
    
    public String getDisplayName() {
        // A timeout of 300 is shown as "300s".
        return new StringBuffer().append(sd.getSessionTimeout()).append("s").toString();
    }
    
    public JPopupMenu getContextPopupMenu() {  
        return jpm;
    }
    
    // CTOR
    public SessionTimeoutNode(SessionDescriptor sd, DefaultTreeModel model) {
        Trace.method();
        this.sd = sd;
        this.model = model;
        
        JMenuItem jmi;
        jpm.add(jmi = new JMenuItem("Set"));
        jmi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Show dialog
                final JDialog jd = new JDialog(DeploymentMain.getFrame(), true);
                jd.setTitle("Session Timeout");
                jd.getContentPane().setLayout(new BorderLayout());
                
                JPanel jp = new JPanel() {
                    // Gives the slider panel a 5-pixel margin on every side.
                    public Insets getInsets() {
                        return new Insets(5, 5, 5, 5);
                    }
                };
                jd.getContentPane().add(jp, BorderLayout.CENTER);
                
                // The range is 0 to 3600 seconds, starting at the current timeout; JSlider throws
                // IllegalArgumentException if that timeout lies outside the range.
                final JSlider slider = new JSlider(JSlider.VERTICAL,
																	0, 3600, sd.getSessionTimeout());
                // Labels are placed every 600, starting at 600, giving marks at 600, 1200 and so
                // on up to 3600.
                slider.setLabelTable(slider.createStandardLabels(600, 600));
                slider.setPaintLabels(true);
                
                // The value at opening is kept for Cancel, because the slider listener overwrites
                // the descriptor on every change.
                final int undo = slider.getValue();
                slider.setToolTipText(new StringBuffer().append("Session Timeout: ").append(undo).append("s").toString());
                slider.addChangeListener(new ChangeListener() {
                    public void stateChanged(ChangeEvent evt) {
                        JSlider js = (JSlider) evt.getSource();
                        int val = js.getValue();
                        js.setToolTipText(new StringBuffer().append("Session Timeout: ").append(val).append("s").toString()); 
                        sd.setSessionTimeout(val);
                        model.nodeChanged(SessionTimeoutNode.this);
                    }
                });
                jp.add(slider, BorderLayout.CENTER);
                
                // Struts and glue on both sides centre the two buttons, with 10-pixel gaps at the
                // edges and between them.
                Box b = Box.createHorizontalBox();
                jd.getContentPane().add(b, BorderLayout.SOUTH);
                
                b.add(Box.createHorizontalStrut(10));
                b.add(Box.createGlue());
                
                JButton jb;
                b.add(jb = new JButton("Ok"));
                jb.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        model.nodeChanged(SessionTimeoutNode.this);
                        jd.setVisible(false);
                    }
                });
                
                b.add(Box.createHorizontalStrut(10));
                
                b.add(jb = new JButton("Cancel"));
                jb.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        // Restoring undo reverses every live slider edit made while the dialog was
                        // open.
                        sd.setSessionTimeout(undo);
                        model.nodeChanged(SessionTimeoutNode.this);
                        jd.setVisible(false);
                    }
                });
                
                b.add(Box.createGlue());
                
                b.add(Box.createHorizontalStrut(10));
                              
                // pack() must run first so that getSize reports the real dialog size used for
                // centring.
                jd.pack();
                Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
                Dimension jdDim = jd.getSize();
                // Centres the dialog on screen: a 200x300 dialog on a 1024x768 screen lands at
                // (412, 234).
                jd.setLocation((screenDim.width / 2) - (jdDim.width / 2),
							(screenDim.height / 2) - (jdDim.height / 2));
                jd.show();
            }
        });
        
    }
}
