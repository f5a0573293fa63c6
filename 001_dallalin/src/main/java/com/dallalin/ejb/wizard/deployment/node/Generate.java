/*
 * Runs EJB container code generation for one deployment descriptor and shows its progress in a
 * window. run() writes the descriptor out as EJBML text and parses it through an XMLHandler that
 * feeds an EJBMLHandler. This object is registered as that handler's listener, so each compiling,
 * generating or comms event adds or updates a table row and advances the progress bar. Cancel
 * clears the shared status flag, which generatedComponent checks before stopping the handler. A
 * ToolsException, whether reported to the listener or thrown out of the parse, opens an HTML error
 * window. Both windows take their size and position from the UI preferences and save them back
 * when closed.
 */
package com.dallalin.ejb.wizard.deployment.node;

import com.dallalin.Constants;
import com.dallalin.VendorConfiguration;
import com.dallalin.ejb.wizard.DeploymentMain;
import com.dallalin.ejb.wizard.util.EJBMLHelper;
import com.dallalin.generator.EJBMLHandler;
import com.dallalin.generator.XMLHandler;
import com.dallalin.generator.event.CodeGeneratorEvent;
import com.dallalin.generator.event.CodeGeneratorListener;
import com.dallalin.generator.event.GeneratorEvent;
import com.dallalin.generator.event.GeneratorListener;
import com.dallalin.util.SpecRef;
import com.dallalin.util.Text;
import com.dallalin.util.ToolsException;
import com.dallalin.util.Trace;
import com.dallalin.util.swing.Helper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Properties;

import javax.ejb.deployment.DeploymentDescriptor;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.SoftBevelBorder;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Generate
        implements Runnable, GeneratorListener, CodeGeneratorListener
{
    // Config Data
    final Properties preferences;
    /**
     * Serialized to EJBML by run() before parsing.
     */
    final DeploymentDescriptor dd;
    /**
     * Created in run(), not in the constructor, so it is null until run() starts;
     * generatedComponent and the error paths in run() call stop() on it.
     */
    EJBMLHandler emlh;

    // Status Bits
    final Status status = new Status(true);

    // Components
    final JProgressBar jpr = new JProgressBar();
    final JFrame jf = new JFrame("EJBHome Container Generator " + Constants.RELEASE);
    /**
     * Gives the progress bar its next value; every compile, generate and comms event takes one
     * value from it, while the deploying and deployed events take none.
     */
    final Progress progress = new Progress();
    final TableColumnModel tcm = new DefaultTableColumnModel();
    /**
     * Each row holds the event source and a status text; no cell can be edited, so the table is
     * display only.
     */
    final DefaultTableModel tm = new DefaultTableModel()
    {

        public boolean isCellEditable(int row, int column)
        {
            return false;
        }

    };
    /**
     * Because the table is given its own column model, it does not build columns from the table
     * model, which is why the constructor adds both TableColumns by hand.
     */
    final JTable table = new JTable(tm, tcm);
    final JScrollPane jsp = new JScrollPane(table);
    final JButton okb = new JButton("Ok");
    final JButton cancel = new JButton("Cancel");

    /**
     * Ok stays disabled and Cancel enabled while a component is deployed; deployedComponent
     * reverses the two.
     */
    public void deployingComponent(GeneratorEvent event)
    {
        okb.setEnabled(false);
        cancel.setEnabled(true);
    }

    public void deployedComponent(GeneratorEvent event)
    {
        cancel.setEnabled(false);
        okb.setEnabled(true);
    }

    public void compilingComponent(final GeneratorEvent ge)
    {
        // Posted with invokeLater so that the table and the bar change on the Swing event thread,
        // whatever thread the generator calls back on; posted tasks run in the order they were
        // queued.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                jpr.setValue(progress.getNextValue());

                Object[] data = new Object[2];
                data[0] = ge.getSource();
                data[1] = "Compiling...";

                tm.addRow(data);
                // Scrolls the cell rectangle of the new last row into view, so the newest entry
                // stays visible as rows pile up.
                jsp.getViewport().scrollRectToVisible(table.getCellRect(tm.getRowCount() - 1, 0, true));
            }
        });
    }

    public void compiledComponent(GeneratorEvent event)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                jpr.setValue(progress.getNextValue());
                // Overwrites the status of the last row, which is taken to be the row that
                // compilingComponent added; with no rows the index would be -1.
                tm.setValueAt("Compiled.", tm.getRowCount() - 1, 1);
            }
        });
    }

    public void generatingComponent(final GeneratorEvent ge)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                jpr.setValue(progress.getNextValue());

                Object[] data = new Object[2];
                data[0] = ge.getSource();
                data[1] = "Generating...";

                tm.addRow(data);
                jsp.getViewport().scrollRectToVisible(table.getCellRect(tm.getRowCount() - 1, 0, true));
            }
        });
    }

    public void generatedComponent(GeneratorEvent event)
    {
        // The flag is read on the calling thread before anything is posted, so stopping the
        // handler does not wait for the event queue.
        if (!status.getStatus())
            emlh.stop();
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // Marks the row that generatingComponent added; here the row changes before the
                // bar moves, the reverse of compiledComponent.
                tm.setValueAt("Generated.", tm.getRowCount() - 1, 1);
                jpr.setValue(progress.getNextValue());
            }
        });
    }

    public void implementingComms(final GeneratorEvent ge)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                Object[] data = new Object[2];
                data[0] = ge.getSource();
                // Unlike the compiling and generating rows, the bar moves after the row is added
                // here.
                data[1] = "Imp Comms...";

                tm.addRow(data);
                jsp.getViewport().scrollRectToVisible(table.getCellRect(tm.getRowCount() - 1, 0, true));
                jpr.setValue(progress.getNextValue());
            }
        });
    }

    public void implementedComms(GeneratorEvent event)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                tm.setValueAt("Implemented.", tm.getRowCount() - 1, 1);
                jpr.setValue(progress.getNextValue());
            }
        });
    }

    public void warning(CodeGeneratorEvent event)
    {
        // Only a ToolsException source is handled; any other source is ignored, and error() does
        // exactly the same.
        if (event.getSource() instanceof ToolsException)
            handleToolsException((ToolsException) event.getSource());
    }

    public void error(CodeGeneratorEvent event)
    {
        if (event.getSource() instanceof ToolsException)
            handleToolsException((ToolsException) event.getSource());
    }

    /**
     * Builds and shows the progress window but starts no generation; run() must be called on its
     * own to begin.
     */
    public Generate(Properties preferences, DeploymentDescriptor dd)
    {
        this.preferences = preferences;
        this.dd = dd;

        jf.setIconImage(((ImageIcon) Helper.makeIcon(DeploymentDescriptorNode.class, "icons/logo.gif")).getImage());

        jf.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event)
            {
                Trace.method();
                Component window = event.getWindow();

                // Saves the window's position and size under the four keys that the constructor
                // reads back when it opens the window.
                DeploymentMain.getUIPrefs().getProperties().put(
                        "Generate.progress.loc.x",
                        String.valueOf(window.getLocationOnScreen().x)
                );
                DeploymentMain.getUIPrefs().getProperties().put(
                        "Generate.progress.loc.y",
                        String.valueOf(window.getLocationOnScreen().y)
                );
                DeploymentMain.getUIPrefs().getProperties().put(
                        "Generate.progress.HEIGHT",
                        String.valueOf(window.getSize().height)
                );
                DeploymentMain.getUIPrefs().getProperties().put(
                        "Generate.progress.WIDTH",
                        String.valueOf(window.getSize().width)
                );
            }
        });

        JPanel panel = new JPanel();
        panel.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
        panel.setLayout(new BorderLayout());

        tm.addColumn("Object");
        tm.addColumn("Status");

        TableColumn tc1;
        // TableColumn(modelIndex, width): model column 0 (the object) starts 155 wide and column 1
        // (the status) starts 15 wide.
        tcm.addColumn(tc1 = new TableColumn(0, 155));
        TableColumn tc2;
        tcm.addColumn(tc2 = new TableColumn(1, 15));
        // The status texts are strings, so they are drawn as text; an Icon in this column would be
        // drawn as an icon alone.
        tc2.setCellRenderer(new IconTableCellRenderer());

        JPanel jtp = new JPanel();
        jtp.setBackground(Color.white);
        jtp.setLayout(new BorderLayout());
        // Table should have no headers.
        table.setTableHeader(null);

        table.setShowGrid(false);
        jsp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jtp.add(jsp, BorderLayout.CENTER);
        panel.add(jtp, BorderLayout.CENTER);

        jpr.setStringPainted(true);
        jpr.setAlignmentX(0.5f);
        jpr.setMinimum(0);
        // With the maximum at 28 and the string painted, the bar shows a percentage: for example,
        // a value of 7 shows as 25%.
        jpr.setMaximum(28);
        panel.add(jpr, BorderLayout.SOUTH);

        jf.getContentPane().setLayout(new BorderLayout());
        jf.getContentPane().add(panel, BorderLayout.CENTER);

        // A vertical box with a 5-pixel strut above a horizontal box; glue on both sides of Ok and
        // Cancel centres them, with 10 pixels between.
        Container outer = Box.createVerticalBox();
        Container inner = Box.createHorizontalBox();

        jf.getContentPane().add(outer, BorderLayout.SOUTH);

        // Inset 5
        outer.add(Box.createVerticalStrut(5));

        outer.add(inner);
        inner.add(Box.createGlue());

        okb.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // Hides the frame without firing windowClosing, so the geometry is saved only when
                // the user closes the window itself.
                jf.setVisible(false);
            }
        });
        inner.add(okb);
        inner.add(Box.createHorizontalStrut(10));
        // Enabled again by deployedComponent or by the finally block in run().
        okb.setEnabled(false);

        cancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                Trace.method();
                // Only clears the shared flag. generatedComponent passes it on to the generator,
                // which stops before the stubs and skeletons.
                status.setStatus(false);
                // Once clicked, Cancel stays disabled; nothing in this class turns it back on
                // except deployingComponent.
                cancel.setEnabled(false);
            }

        });
        inner.add(cancel);

        inner.add(Box.createGlue());

        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // Integer.parseInt throws NumberFormatException for a missing or non-numeric
                // value, so all four Generate.progress keys must exist in the UI preferences
                // before a Generate is built.
                jf.setSize(Integer.parseInt(DeploymentMain.getUIPrefs().getProperty("Generate.progress.WIDTH")),
                        Integer.parseInt(DeploymentMain.getUIPrefs().getProperty("Generate.progress.HEIGHT")));
                jf.setLocation(Integer.parseInt(DeploymentMain.getUIPrefs().getProperty("Generate.progress.loc.x")),
                        Integer.parseInt(DeploymentMain.getUIPrefs().getProperty("Generate.progress.loc.y")));
                jf.setVisible(true);
                // Lays out and repaints the frame once it is visible at its restored size.
                jf.invalidate();
                jf.validate();
                jf.repaint();
            }
        });
    }

    /**
     * Marks the last row "Aborted." and opens a separate window with an HTML report built from the
     * exception's number, message, spec reference and stack trace.
     */
    public void handleToolsException(ToolsException e)
    {
        // Guards the case of an error that arrives before any row has been added.
        if (tm.getRowCount() > 0)
            tm.setValueAt("Aborted.", tm.getRowCount() - 1, 1);

        final JFrame f = new JFrame("EJBHome Container Generator Error");
        f.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event)
            {
                Component window = event.getWindow();

                DeploymentMain.getUIPrefs().getProperties().put(
                        "Generate.error.loc.x",
                        String.valueOf(window.getLocationOnScreen().x)
                );
                DeploymentMain.getUIPrefs().getProperties().put(
                        "Generate.error.loc.y",
                        String.valueOf(window.getLocationOnScreen().y)
                );
                DeploymentMain.getUIPrefs().getProperties().put(
                        "Generate.error.HEIGHT",
                        String.valueOf(window.getSize().height)
                );
                DeploymentMain.getUIPrefs().getProperties().put(
                        "Generate.error.WIDTH",
                        String.valueOf(window.getSize().width)
                );
            }
        });

        f.setIconImage(((ImageIcon) Helper.makeIcon(DeploymentDescriptorNode.class, "icons/logo.gif")).getImage());
        JEditorPane pane = new JEditorPane();
        pane.setContentType("text/html");

        StringBuffer buffer = new StringBuffer();
        buffer.append("<h2>" + "Error " + e.getErrNo() + "</h2>");
        // Each newline becomes "<br>" plus a newline, so the message keeps its line breaks once it
        // is shown as HTML.
        String msg = Text.replace(e.getLocalizedMessage(), "\n", "<br>\n");
        buffer.append("<p>" + msg + "</p>");
        SpecRef sr = e.getSpecRef();
        // Any exception while the SpecRef is read adds a short note; whatever was appended before
        // the failure stays in the buffer.
        try
        {
            if (sr != null)
            {
                String[] paras = sr.getParagraphs();

                buffer.append("<i>");
                for (int i = 0; i < paras.length; i++)
                {
                    buffer.append("<p>" + paras[i] + "</p>");
                }
                buffer.append("</i>");

                buffer.append("<hr>");
                buffer.append(sr.getCopyright() + "<br>");
                buffer.append(sr.getAuthor() + "<br>");
                buffer.append("<p>You can get the complete specification from <a href=\"" + sr.getURL() + "\">" + sr.getURL() + "</a></p>");
            }
        }
        catch (Exception ex)
        {
            buffer.append("<em>Problem parsing specification</em>");
        }
        buffer.append("<hr>");
        buffer.append("<h3>" + "Stack trace:" + "</h3>");
        buffer.append("<p>" + "(This is just to help the EJBHome team get things working)" + "</p>");
        StringWriter sw = new StringWriter();
        // The stack trace is captured as a string and its newlines are turned into "<br>" for the
        // HTML pane.
        e.printStackTrace(new PrintWriter(sw));
        buffer.append(Text.replace(sw.toString(), "\n", "<br>"));

        pane.setText(buffer.toString());
        pane.setEditable(false);
        // A local scroll pane for the error window, separate from the jsp field that holds the
        // progress table.
        JScrollPane jsp = new JScrollPane();
        // Scroll bars
        JViewport jv = jsp.getViewport();
        jv.add(pane);
        // Flicker-less scrolling.
        jv.setBackingStoreEnabled(true);

        f.getContentPane().add(jsp);
        // Same rule as the progress window: the four Generate.error keys must hold integers, or
        // parseInt throws before the window appears.
        f.setLocation(Integer.parseInt(DeploymentMain.getUIPrefs().getProperty("Generate.error.loc.x")),
                Integer.parseInt(DeploymentMain.getUIPrefs().getProperty("Generate.error.loc.y")));
        f.setSize(Integer.parseInt(DeploymentMain.getUIPrefs().getProperty("Generate.error.WIDTH")),
                Integer.parseInt(DeploymentMain.getUIPrefs().getProperty("Generate.error.HEIGHT")));

        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                f.setVisible(true);
            }
        });
    }

    /**
     * The order matters: the handler is created and the listeners are registered before the parse,
     * so that no event raised during parsing is missed.
     */
    public void run()
    {
        Trace.method();
        // Sources go to the "outputDir" preference and classes to "classDir".
        emlh = new EJBMLHandler(new VendorConfiguration(), preferences.getProperty("outputDir"), preferences.getProperty("classDir"));
        XMLHandler handler = null;
        try
        {
            handler =
                    new XMLHandler("EJBML", emlh);
            emlh.addGeneratorListener(this);
            emlh.addCodeGeneratorListener(this);
            StringWriter sw = new StringWriter();
            // Writes the deployment descriptor as EJBML into sw.
            EJBMLHelper emlGen = new EJBMLHelper(dd, null, sw);

            // The EJBML written into sw is parsed from memory through a StringReader rather than
            // from a file.
            InputSource is = new InputSource(new StringReader(sw.toString()));
            handler.parse(is);
        }
        catch (ToolsException e)
        {
            // Stops the handler before showing the error, as the SAXException path also does.
            emlh.stop();
            handleToolsException(e);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (SAXException e)
        {
            // A SAXException can wrap an exception thrown inside the handler; a wrapped
            // ToolsException is treated like a direct one, another wrapped cause is printed, and a
            // bare SAXException is printed itself.
            if (e.getException() instanceof ToolsException)
            {
                ToolsException te = (ToolsException) e.getException();
                emlh.stop();
                handleToolsException(te);
            }
            else if (e.getException() != null)
            {
                Throwable t = e.getException();
                System.out.println(t);
                t.printStackTrace();
            }
            else
            {
                System.out.println(e);
                e.printStackTrace();
            }
        }
        finally
        {
            // Runs whatever the outcome, so that the user can always close the window with Ok.
            cancel.setEnabled(false);
            okb.setEnabled(true);
        }
    }
}
