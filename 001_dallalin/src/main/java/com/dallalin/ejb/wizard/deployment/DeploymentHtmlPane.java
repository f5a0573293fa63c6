package com.dallalin.ejb.wizard.deployment;

import java.awt.Cursor;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;

/**
 * Deployment Html pane is a JEditorPane to show html page.
 **/
public class DeploymentHtmlPane extends JEditorPane
{
	/**
	 * Construct a Deployment Html pane and load initial page from URL of initialPage
	 *
	 * @param initialPage URL of the page to be loaded.
	 */
	public DeploymentHtmlPane(URL initialPage)
	{
		// Activated links load on a later event dispatch. This lets the wait cursor appear before
		// the page load blocks.
		addHyperlinkListener(new HyperlinkListener()
		{
			public void hyperlinkUpdate(HyperlinkEvent event)
			{
				try
				{
					if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
					{
						final Cursor oldCursor = getCursor();
						final URL url = event.getURL();

						setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								final Document oldDoc = getDocument();
								try
								{
									setPage(url);
								}
								catch (IOException e)
								{
									// If the link cannot be loaded, the previous document is put
									// back.
									setDocument(oldDoc);
								}
								finally
								{
									// The old cursor comes back whether or not the load succeeded.
									setCursor(oldCursor);
									getParent().repaint();
								}
							}
						});
					}
				}
				catch (Exception e)
				{
					setContentType("text/plain");
					setText(e.toString());
				}
			}
		});
		setEditable(false);
		// A failed first load shows the exception text as plain text instead of failing the
		// constructor.
		try
		{
			setPage(initialPage);
		}
		catch (Exception e)
		{
			setContentType("text/plain");
			setText(e.toString());
		}
	}
}
