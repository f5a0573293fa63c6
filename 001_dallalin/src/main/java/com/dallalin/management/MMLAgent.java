/*
 * Listens for server events to keep a registry of containers and datasource URLs, and renders that
 * registry as an indented XML-style management summary. containerAdded and dataSourceAdded fill
 * the two Hashtables and chain listeners downward (container to home to remote object, and
 * datasource) that print each later event to standard output. serverSummary walks the same tables
 * top-down through doContainers, doContainer, doHomes, doHome and the EJB object and
 * ready-instance helpers, then doDataSources, with print adding two spaces per nesting level. A
 * summary shows only containers and datasources announced before it runs; spoof instead copies a
 * fixed classpath resource verbatim.
 */
package com.dallalin.management;

import com.dallalin.container.AbstractEJBContext;
import com.dallalin.management.event.AvailableBeanInstancesEvent;
import com.dallalin.management.event.ConnectionPoolEvent;
import com.dallalin.management.event.ConnectionPoolSizeEvent;
import com.dallalin.management.event.ContainerAdapter;
import com.dallalin.management.event.ContainerEvent;
import com.dallalin.management.event.DataSourceAdapter;
import com.dallalin.management.event.DataSourceEvent;
import com.dallalin.management.event.HomeAdapter;
import com.dallalin.management.event.HomeEvent;
import com.dallalin.management.event.ObjectCacheEvent;
import com.dallalin.management.event.ReadyBeanInstancesEvent;
import com.dallalin.management.event.RemoteObjectAdapter;
import com.dallalin.management.event.RemoteObjectEvent;
import com.dallalin.management.event.ServerEvent;
import com.dallalin.management.event.ServerListener;
import com.dallalin.management.event.TxBeanInstancesEvent;
import com.dallalin.util.Trace;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Writer;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.ejb.EJBObject;
import javax.ejb.Handle;

/**
 * The only state is the two Hashtables below, which the event callbacks write and the summary
 * methods read.
 */
public class MMLAgent implements ServerListener {

	/**
	 * Container objects keyed by the name each one reported when containerAdded ran; a second
	 * container with the same name replaces the first.
	 */
	private Hashtable containers = new Hashtable();
	/**
	 * Values are URL strings keyed by datasource name. A repeated name overwrites the earlier
	 * URL.
	 */
	private Hashtable dataSources = new Hashtable();

	public MMLAgent() {
	}

	/**
	 * Ignores the live registry and copies the resource management2.mml, resolved relative to the
	 * package of the runtime class, line by line to the writer. println rewrites each line ending
	 * with the platform line separator. Closing the PrintWriter also closes the caller's writer,
	 * so that writer cannot be used afterward.
	 */
	public void spoof(Writer writer) throws IOException {

		BufferedReader reader = new BufferedReader(
			new InputStreamReader(
				getClass().getResourceAsStream("management2.mml")
			)
		);

		PrintWriter out = new PrintWriter(writer);

		String line;

		while ((line = reader.readLine()) != null)
			out.println(line);

		out.close();
	}

	/**
	 * Public entry point that starts the tree at depth zero. The writer is closed when this
	 * returns, and an IOException raised while writing is dropped rather than reported.
	 */
	public void serverSummary(Writer writer) {
		Trace.method();
		serverSummary(0, writer);
	}

	/**
	 * Emits the server element with containers and then datasources one level deeper; with indent
	 * 0, for example, the <containers> line starts with two spaces and each <container> line with
	 * four.
	 */
	private void serverSummary(int indent, Writer writer) {
		Trace.method();
		PrintWriter out = new PrintWriter(writer);

		try {
			print(out, indent, "<server>");

			doContainers(indent+1, out);

			doDataSources(indent+1, out);

			print(out, indent, "</server>");

		} catch (IOException e) {
		} finally {
			// Runs even after an exception, so the wrapped writer is closed on every path out of
			// the try block.
			out.close();
		}
	}

	/**
	 * Writes only the containers subtree at depth zero; despite the throws clause, IOExceptions
	 * from the walk are swallowed here and the caller's writer is closed in the finally block.
	 */
	public void doContainers(Writer writer) throws IOException {
		Trace.method();
		PrintWriter out = new PrintWriter(writer);

		try {
			doContainers(0, out);
		} catch (IOException e) {
		} finally {
			out.close();
		}
	}

	private void doContainers(int indent, PrintWriter out) throws IOException {
		Trace.method();

		print(out, indent, "<containers>");

		// Hashtable key order is unspecified, so containers appear in no particular order and the
		// order may differ between runs.
		Enumeration keys = containers.keys();

		for ( ; keys.hasMoreElements(); ) {

			String name = (String)keys.nextElement();

			Container container = (Container)containers.get(name);

			doContainer(indent + 1, out, container);
		}

		print(out, indent, "</containers>");
	}

	private void doContainer(int indent, PrintWriter out, Container container)
		throws IOException {

		Trace.method();

		String attrs = " name=\"" + container.getName() + "\"";

		print(out, indent, "<container" + attrs + ">");

		// The Hashtable keys, not Home.getName(), become each home's name attribute in doHome.
		doHomes(indent + 1, out, container.getHomes());

		print(out, indent, "</container>");
	}

	private void doHomes(int indent, PrintWriter out, Hashtable homes)
		throws IOException {

		Trace.method();

		print(out, indent, "<homes>");

		Enumeration keys = homes.keys();

		for ( ; keys.hasMoreElements(); ) {

			String name = (String)keys.nextElement();

			Home home = (Home)homes.get(name);

			// Passes indent unchanged, so each <home> line is written at the same depth as its
			// enclosing <homes> tags while the home's children go one level deeper.
			doHome(indent, out, name, home);
		}

		print(out, indent, "</homes>");
	}

	private void doHome(int indent, PrintWriter out, String name, Home home)
		throws IOException {

		Trace.method();

		// Counts come from the two getNum methods, separately from the enumerations listed below.
		// Example at depth 3: six spaces, then <home name="X" ejb-objects="2"
		// ready-instances="1">.
		print(out, indent,
			"<home name=\"" + name
			+ "\" ejb-objects=\"" + home.getNumEJBObjects()
			+ "\" ready-instances=\"" + home.getNumReadyInstances()
			+ "\">"
		);

		doEJBObjects(indent + 1, out, home.getEJBObjects());

		doReadyInstances(indent + 1, out, home.getReadyInstances());

		print(out, indent, "</home>");
	}

	private void doEJBObjects(int indent, PrintWriter out, Enumeration ejbObjects) {

		Trace.method();

		print(out, indent, "<ejb-objects>");

		// Every element must be an EJBObject; any other type makes the cast throw
		// ClassCastException, which ends the summary because the callers catch only IOException.
		for ( ; ejbObjects.hasMoreElements(); )
			doEJBObject(indent + 1, out, (EJBObject)ejbObjects.nextElement());

		print(out, indent, "</ejb-objects>");
	}

	private void doEJBObject(int indent, PrintWriter out, EJBObject ejbObject) {

		Trace.method();

		Object primaryKey = null;

		Handle handle = null;

		// A failed primary-key lookup is rendered as the text ERROR instead of stopping the
		// listing.
		try {
			primaryKey = ejbObject.getPrimaryKey();
		} catch (RemoteException e) {
			primaryKey = new String("ERROR");
		}

		// A failed handle lookup leaves handle null, which string concatenation prints as null;
		// otherwise the handle's toString value is written.
		try {
			handle = ejbObject.getHandle();
		} catch (RemoteException e) {
		}

		String attrs =
			" primary-key=\"" + primaryKey
			+ "\" handle=\"" + handle
			+ "\"";

		print(out, indent, "<ejb-object" + attrs + "/>");
	}

	private void doReadyInstances(int indent, PrintWriter out, Enumeration readyInstances) {

		Trace.method();

		print(out, indent, "<ready-instances>");

		// Elements must be AbstractEJBContext instances; any other type makes the cast throw
		// ClassCastException.
		for ( ; readyInstances.hasMoreElements(); )
			doReadyInstance(indent + 1, out, (AbstractEJBContext)readyInstances.nextElement());

		print(out, indent, "</ready-instances>");
	}

	private void doReadyInstance(int indent, PrintWriter out, AbstractEJBContext ctx) {

		Trace.method();

		// hc stays null, printed as null, when the context has no EJB object; it becomes ILLEGAL
		// when getEJBObject throws IllegalStateException; otherwise it is the EJB object's
		// hashCode in decimal, giving for example ejb-object="12345".
		String hc = null;

		try {
			EJBObject ejbo = ctx.getEJBObject();

			// if we can get the ejbo, pass its hc
			if (ejbo != null) {
				hc = String.valueOf(ejbo.hashCode());
			}

		} catch (IllegalStateException e) {
			hc = "ILLEGAL";
		}

		String attrs = " ejb-object=\"" + hc + "\"";

		print(out, indent, "<ready-instance" + attrs + "/>");
	}

	private void doDataSources(int indent, PrintWriter out) throws IOException {

		Trace.method();

        // Datasources are listed as empty elements one level deeper, using the URL strings stored
        // by dataSourceAdded rather than querying any DataSource object.
        print(out, indent, "<datasources>");

        Enumeration keys = dataSources.keys();

        for ( ; keys.hasMoreElements(); ) {

            String name = (String)keys.nextElement();

            String url = (String)dataSources.get(name);

            print(out, indent + 1,
                    "<datasource name=\"" + name
                    + "\" url=\"" + url
                    + "\"/>"
            );
        }

        print(out, indent, "</datasources>");
	}

	/**
	 * Registers the event source as a container and installs a listener chain: each home later
	 * added to it gets a HomeAdapter, and each new remote object in such a home gets a
	 * RemoteObjectAdapter, all reporting by printing to standard output. Only homes added after
	 * this call are hooked, since nothing here walks the homes the container already holds.
	 */
	public void containerAdded(ServerEvent e) {

		Trace.method();

		Container container = (Container)e.getSource();

		// Hashtable rejects null keys, so a container whose getName returns null makes put throw
		// NullPointerException before any listener is attached.
		containers.put(container.getName(), container);

		container.addContainerListener(
			new ContainerAdapter() {
                public void homeAdded(ContainerEvent e) {

                    Trace.method();

                    Home home = (Home)e.getSource();

                    home.addHomeListener(
                            new HomeAdapter() {
                                // Home change events produce no output; only the pool, cache and
                                // remote-object callbacks below print.
                                public void homeChanged(HomeEvent event) {}
                                public void availableBeanInstances(AvailableBeanInstancesEvent abie) {
                                    {
                                        Home h = (Home)abie.getSource();

                                        String str = "EVENT: available bean instances for "
                                                + h.getName()
                                                + " is: "
                                                + abie.getAvailable();

                                        System.out.println(str);
                                    }

                                }
                                public void availablePoolEmpty(HomeEvent he) {

                                    Home h = (Home)he.getSource();

                                    String str = "EVENT: available bean instance pool is empty for "
                                            + h.getName();

                                    System.out.println(str);
                                }
                                public void objectCacheObjectCached(ObjectCacheEvent oce) {
                                    {
                                        Home h = (Home)oce.getSource();

                                        String str = "EVENT: pk "
                                                + oce.getPrimaryKey()
                                                + " has been cached in the objectCache";

                                        System.out.println(str);
                                    }
                                }
                                public void objectCacheObjectRemoved(ObjectCacheEvent oce) {
                                    {
                                        Home h = (Home)oce.getSource();

                                        String str = "EVENT: pk "
                                                + oce.getPrimaryKey()
                                                + " has been removed from the objectCache";

                                        System.out.println(str);
                                    }
                                }
                                public void objectCacheObjectGet(ObjectCacheEvent oce) {
                                    {
                                        Home h = (Home)oce.getSource();

                                        String str = "EVENT: pk "
                                                + oce.getPrimaryKey()
                                                + " has been checked for existance in the objectCache";

                                        System.out.println(str);
                                    }

                                }
                                // The listener is attached before the primary key is read, so if
                                // getPrimaryKey throws RemoteException the stack trace is printed,
                                // the new-object line is skipped and the remote object stays
                                // subscribed.
                                public void newRemoteObject(RemoteObjectEvent roe) {
                                    try {
                                        Home h = (Home)roe.getSource();

                                        RemoteObject ro = roe.getRemoteObject();

                                        ro.addRemoteObjectListener(
                                                new RemoteObjectAdapter() {
                                                    // Each callback reads the primary key from the
                                                    // event's source; a RemoteException there prints a
                                                    // stack trace and drops that event line, leaving the
                                                    // listener in place.
                                                    public void readyBeanInstances(ReadyBeanInstancesEvent rbie) {
                                                        {
                                                            try {
                                                            RemoteObject ro = (RemoteObject)rbie.getSource();

                                                            String str = "EVENT: ready bean instances for "
                                                                    + ro.getPrimaryKey()
                                                                    + " are "
                                                                    + rbie.getReadyInstances();

                                                            System.out.println(str);
                                                            } catch (RemoteException re) {
                                                                re.printStackTrace();
                                                            }
                                                        }

                                                    }
                                                    public void txBeanInstancesAdded(TxBeanInstancesEvent tbie) {
                                                        {
                                                            try {
                                                                RemoteObject ro = (RemoteObject)tbie.getSource();
                                                                String str = "EVENT: tx bean instance added for "
                                                                        + ro.getPrimaryKey()
                                                                        + " with "
                                                                        + tbie.getKey();
                                                                System.out.println(str);
                                                            } catch (RemoteException re) {
                                                                re.printStackTrace();
                                                            }
                                                        }

                                                    }
                                                    public void txBeanInstancesRemoved(TxBeanInstancesEvent tbie) {
                                                        {
                                                            try {
                                                                RemoteObject ro = (RemoteObject)tbie.getSource();
                                                                String str = "EVENT: tx bean instance removed for "
                                                                        + ro.getPrimaryKey()
                                                                        + " with "
                                                                        + tbie.getKey();
                                                                System.out.println(str);
                                                            } catch (RemoteException re) {
                                                                re.printStackTrace();
                                                            }
                                                        }

                                                    }
                                                    public void txBeanInstancesGet(TxBeanInstancesEvent tbie) {
                                                        {
                                                            try {
                                                                RemoteObject ro = (RemoteObject)tbie.getSource();
                                                                String str = "EVENT: tx bean instance get for "
                                                                        + ro.getPrimaryKey()
                                                                        + " with "
                                                                        + tbie.getKey();
                                                                System.out.println(str);
                                                            } catch (RemoteException re) {
                                                                re.printStackTrace();
                                                            }
                                                        }

                                                    }
                                                }
                                        );
                                        String str =
                                                "EVENT: new remote object: "
                                                + ro.getPrimaryKey();
                                        System.out.println(str);
                                    } catch (RemoteException re) {
                                         re.printStackTrace();
                                    }
                                }
                            }
                    );
                }
                // Container change events are only traced, not printed.
                public void containerChanged(ContainerEvent ce) { Trace.method(); }
            }
		);
	}

	/**
	 * Stores the datasource's URL string, not the DataSource itself, under the event's name.
	 * doDataSources casts these values back to String.
	 */
	public void dataSourceAdded(DataSourceEvent e) {

	        Trace.method();

	        DataSource datasource = (DataSource)e.getSource();

	        // Captured as final so the anonymous listener can label each pool event with the name
	        // it was registered under, even if a later datasource overwrites this table entry.
	        final String name = e.getName();

	        // Hashtable rejects null keys and values, so a missing name or URL makes this throw
	        // before the listener is added.
	        dataSources.put(e.getName(), e.getUrl());

	        datasource.addDataSourceListener(
	                new DataSourceAdapter() {

	                    public void connectionPoolCreated(ConnectionPoolEvent cpe) {

	                        String str = "EVENT: connection pool created for: " + cpe.getUserName()
	                            + " on datasource: " + name;
	                        System.out.println(str);
	                    }

	                    public void connectionPoolEmpty(ConnectionPoolEvent cpe) {

	                        String str = "EVENT: no connections were available for: " + cpe.getUserName()
	                            + " on datasource: " + name;
	                        System.out.println(str);
	                    }

	                    // For example, size 5 for user app on datasource pool1 prints: EVENT:
	                    // connection pool size for: app on datasource: pool1 is 5 connections.
	                    public void connectionPoolSize(ConnectionPoolSizeEvent cpse) {

	                        String str = "EVENT: connection pool size for: " + cpse.getUserName()
	                            + " on datasource: " + name + " is " + cpse.getSize() + " connections";
	                        System.out.println(str);
	                    }

	                }
	        );
	}

	/**
	 * Does nothing, so container change events reaching the agent leave the registry untouched.
	 */
	public void containerChanged(ContainerEvent e) {
	}


	/**
	 * Writes two spaces per indent level, then the line and a line separator; an indent of zero or
	 * less writes no padding. PrintWriter records output errors internally instead of throwing, so
	 * this method never triggers the callers' IOException handlers.
	 */
	private void print(PrintWriter out, int indent, String line) {
		for (int i=0; i < indent; i++)
			out.write("  ");

		out.println(line);
	}
}
