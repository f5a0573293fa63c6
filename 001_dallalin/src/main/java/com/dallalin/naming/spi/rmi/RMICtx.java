/*
 * Serves as a JNDI directory context that resolves flat names from three places, while most other
 * operations throw OperationNotSupportedException. A lookup answers the empty name with the
 * context itself and one fixed name with a shared UserTransaction. Otherwise it tries a table of
 * local bindings, held statically and so shared by every instance in the JVM, and finally asks the
 * RMI registry at the host and port kept in the environment. bind mirrors this split, sending
 * Remote objects to the registry and all else to the local table, and listBindings enumerates only
 * that table. All Name overloads but composeName convert with toString and delegate to the String
 * form, so composite names are treated as one flat string.
 */
package com.dallalin.naming.spi.rmi;

import com.dallalin.Constants;
import com.dallalin.transaction.UserTransactionImpl;
import com.dallalin.util.Trace;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.Binding;
import javax.naming.ConfigurationException;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NotContextException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.transaction.UserTransaction;

public class RMICtx implements DirContext
{
  /**
   * The caller's table is kept as handed in and is never copied, so the constructor's defaults and
   * later addToEnvironment calls show up in the caller's Hashtable, and getEnvironment returns
   * this same object.
   */
  private Hashtable environment;

  /**
   * Enumerates the local bindings table only; registry entries never appear. Each Binding takes
   * its value at the moment nextElement runs, so a name rebound by bind after the enumeration
   * started yields the newer object.
   */
  class RMICtxBindings implements NamingEnumeration
  {
    private Enumeration names;

    RMICtxBindings (Enumeration names)
    {
      this.names = names;
    }

    public boolean hasMoreElements()
    {
      return names.hasMoreElements();
    }

    /**
     * hasMore and next only delegate to the Enumeration methods, so calling next when exhausted
     * throws the NoSuchElementException of the Hashtable key enumeration rather than a
     * NamingException.
     */
    public boolean hasMore () throws NamingException
    {
      return hasMoreElements ();
    }

    public Object nextElement ()
    {
      String name = (String) names.nextElement ();
      return new Binding (name, bindings.get (name));
    }

    public Object next () throws NamingException
    {
      return nextElement ();
    }

    /**
     * Nothing to release: the enumeration holds only a key Enumeration over the in-memory table.
     */
    public void close () throws NamingException
    {
    }
  }

  /**
   * Static, so every RMICtx in the JVM reads and writes the same table whatever environment it was
   * built with; Hashtable's synchronized methods keep single puts and gets consistent across
   * threads.
   */
  private static Hashtable bindings = new Hashtable();
  /**
   * Created once when the class loads and returned by every lookup of the user transaction name,
   * so all contexts hand out the same object.
   */
  private static UserTransaction userTX = new UserTransactionImpl ();

  /**
   * Puts in a hostname and a port only when the caller left them out, so supplied values win; the
   * defaults come from RMIInitCtxFactory, the port being the string 1099. A null environment
   * throws NullPointerException at the first containsKey.
   */
  RMICtx (Hashtable environment) throws NamingException
  {
    Trace.method();
    this.environment = environment;
    if (!environment.containsKey (
           "com.dallalin.naming.spi.rmi.hostname"))
      environment.put ("com.dallalin.naming.spi.rmi.hostname", RMIInitCtxFactory.DEFAULT_HOSTNAME );

    if (!environment.containsKey ("com.dallalin.naming.spi.rmi.port"))
      environment.put ("com.dallalin.naming.spi.rmi.port",
          RMIInitCtxFactory.DEFAULT_PORT);
  }

  /**
   * Builds on a fresh table, so this context always starts with both defaults.
   */
  RMICtx() throws NamingException
  {
    this (new Hashtable());
  }

  /**
   * Order matters: the empty name and the user transaction name are checked before the local
   * table, and the table before the registry, so a local binding hides a registry entry of the
   * same name and nothing can shadow the user transaction. A null name throws NullPointerException
   * from equals.
   */
  public Object lookup (String name) throws NamingException
  {
    Trace.method ("\"" + name + "\"");
    if (name.equals (""))
      return this;

    // Lookup the User Transaction Service.
    if (name.equals (Constants.DEFAULT_USER_TRANSACTION_FACTORY))
      return userTX;

    if (bindings.containsKey (name))
      return bindings.get (name);

    // Host and port are read from the environment on every call, so a change made through
    // addToEnvironment applies to the next lookup; for port 1099 and name Account the URL ends in
    // :1099/Account.
    try
    {
      // Get configuration.
      String host = environment.get (
        "com.dallalin.naming.spi.rmi.hostname").toString ();
      String port = environment.get (
        "com.dallalin.naming.spi.rmi.port").toString ();

      // Lookup from the RMI registry.
      return Naming.lookup ("//" + host + ":" + port + '/' + name);
    }
    catch (UnknownHostException e)
    {
      // Each RMI failure becomes a JNDI type: host and URL problems are ConfigurationException, an
      // unbound name is NameNotFoundException carrying the requested name, and any other
      // RemoteException a plain NamingException. Only the message is carried over; the original
      // exception is not attached.
      throw new ConfigurationException (e.getMessage ());
    }
    catch (NotBoundException e)
    {
      throw new NameNotFoundException (name);
    }
    catch (MalformedURLException e)
    {
      throw new ConfigurationException (e.getMessage ());
    }
    catch (RemoteException e)
    {
      throw new NamingException (e.getMessage ());
    }
  }

  public Object lookup (Name name) throws NamingException
  {
    return lookup (name.toString ());
  }

  public Attributes getAttributes (String name) throws NamingException
  {
    Trace.method (name);

    throw new OperationNotSupportedException (
      "getAttributes not supported.");
  }

  public Attributes getAttributes (Name name) throws NamingException
  {
    return getAttributes (name.toString ());
  }

  public Attributes getAttributes (String name, String[] attrIds)
    throws NamingException
  {
    Trace.method (name + ",attrIds");
    throw new OperationNotSupportedException (
      "getAttributes not supported.");
  }

  public Attributes getAttributes (Name name, String[] attrIds)
    throws NamingException
  {
    return getAttributes (name.toString(), attrIds);
  }

  public void modifyAttributes (Name name, Attributes attributes) throws NamingException
  {
    modifyAttributes (name.toString(), attributes);
  }

  public void modifyAttributes (String name, Attributes attributes)
    throws NamingException
  {
    throw new OperationNotSupportedException (
      "modifyAttributes not supported");
  }

  public void modifyAttributes (Name name, ModificationItem[] items) throws NamingException
  {
    modifyAttributes (name.toString(), items);
  }

  public void modifyAttributes (String name, ModificationItem[] items)
    throws NamingException
  {
    throw new OperationNotSupportedException (
      "modifyAttributes not supported");
  }

  public void modifyAttributes (String name, int index, Attributes attributes)
    throws NamingException
  {
    throw new OperationNotSupportedException (
      "modifyAttributes not supported");
  }

  public void modifyAttributes (Name name, int index, Attributes attributes) throws NamingException
  {
    modifyAttributes (name.toString(), index, attributes);
  }

  public DirContext getSchema (Name name) throws NamingException
  {
    return getSchema (name.toString());
  }

  public DirContext getSchema (String name) throws NamingException
  {
    throw new OperationNotSupportedException ("getSchema not supported");
  }

  public DirContext getSchemaClassDefinition (Name name) throws NamingException
  {
    return getSchemaClassDefinition (name.toString());
  }

  public DirContext getSchemaClassDefinition (String name) throws NamingException
  {
    throw new OperationNotSupportedException ("getSchemaClassDefinition not supported");
  }

  public NamingEnumeration search(Name name, Attributes attributes) throws NamingException
  {
    return search (name.toString (), attributes);
  }

  public NamingEnumeration search (String name, Attributes attributes) throws NamingException
  {
    throw new OperationNotSupportedException ("search not supported.");
  }

  public NamingEnumeration search (Name name, Attributes attributes, String[] attributesToReturn) throws NamingException
  {
    return search (name.toString (), attributes, attributesToReturn);
  }

  public NamingEnumeration search (String name, Attributes attributes, String[] attributesToReturn) throws NamingException
  {
    throw new OperationNotSupportedException ("search not supported.");
  }

  public NamingEnumeration search (Name name, String filter, Object[] filterArgs, SearchControls controls) throws NamingException
  {
    return search (name.toString(), filter, filterArgs, controls);
  }

  public NamingEnumeration search (String name, String filter, Object[] filterArgs, SearchControls controls) throws NamingException
  {
    throw new OperationNotSupportedException ( "search not supported");
  }

  public NamingEnumeration search (Name name, String filter, SearchControls controls) throws NamingException
  {
    return search (name.toString (), filter, controls);
  }

  public NamingEnumeration search (String name, String filter, SearchControls controls) throws NamingException
  {
    throw new OperationNotSupportedException ("search not supported");
  }

  public void bind (String name, Object obj, Attributes attributes)
    throws NamingException
  {
    throw new OperationNotSupportedException ( "bind not supported" );
  }

  public void bind (Name name, Object obj, Attributes attributes)
    throws NamingException
  {
    bind (name.toString (), obj, attributes);
  }

  public void bind (String name, Object obj) throws NamingException
  {
    Trace.method();
    // Remote objects go to the RMI registry at the configured host and port, as in lookup. All
    // other objects go to the local table. A repeated name replaces the earlier entry, and a null
    // object makes Hashtable throw NullPointerException.
    if (obj instanceof Remote)
      try
      {
        // Host and port are joined the same way as in lookup. Naming.bind refuses a name already
        // in the registry, which surfaces as NameAlreadyBoundException, so unlike in the local
        // table a registry name is never replaced here.
        Naming.bind ("//" + environment.get ("com.dallalin.naming.spi.rmi.hostname") + ":"
          + environment.get ("com.dallalin.naming.spi.rmi.port") + '/' + name, (Remote) obj);
      }
      catch (java.rmi.AlreadyBoundException e)
      {
        throw new NameAlreadyBoundException (name);
      }
      catch (Exception e)
      {
        // Any other failure, runtime exceptions included, is turned into a NamingException holding
        // only the message.
        throw new NamingException (e.getMessage ());
      }
    else
      bindings.put (name, obj);
  }

  public void bind (Name name, Object obj) throws NamingException
  {
    bind (name.toString (), obj);
  }

  public void rebind (Name name, Object obj, Attributes attributes)
    throws NamingException
  {
    rebind (name.toString (), obj, attributes);
  }

  public void rebind (String name, Object obj, Attributes attributes)
    throws NamingException
  {
    throw new OperationNotSupportedException (
      getClass ().getName () + ", rebind not supported");
  }

  public void rebind (String name, Object obj) throws NamingException
  {
    throw new OperationNotSupportedException ( "rebind not supported" );
  }

  public void rebind (Name name, Object obj) throws NamingException
  {
    rebind (name.toString (), obj);
  }

  public void unbind (String name) throws NamingException
  {
    throw new OperationNotSupportedException ( "unbind not supported" );
  }

  public void unbind (Name name) throws NamingException
  {
    unbind (name.toString ());
  }

  public void rename (String oldName, String newName) throws NamingException
  {
    throw new OperationNotSupportedException ( "rename not supported" );
  }

  public void rename (Name oldName, Name newName) throws NamingException
  {
    rename (oldName.toString (), newName.toString ());
  }

  public NamingEnumeration list (String name) throws NamingException
  {
    throw new OperationNotSupportedException ( "list not supported" );
  }

  public NamingEnumeration list (Name name) throws NamingException
  {
    return list (name.toString ());
  }

  /**
   * The empty name lists this context's local table. Any other name goes through lookup, so it may
   * reach the registry, and only a result that is itself a Context can be listed, by asking it for
   * its own empty name; a Remote stub or plain object gives NotContextException.
   */
  public NamingEnumeration listBindings (String name) throws NamingException
  {
    if (name.equals (""))
      return new RMICtxBindings (bindings.keys ());

    Object o = lookup (name);
    if (o instanceof Context)
      return ((Context) o).listBindings ("");
    throw new NotContextException (name + " cannot be listed.");
  }

  public NamingEnumeration listBindings (Name name) throws NamingException
  {
    return listBindings (name.toString ());
  }

  public void destroySubcontext (String name) throws NamingException
  {
    throw new OperationNotSupportedException (  "does not support destroySubcontext");
  }

  public void destroySubcontext (Name name) throws NamingException
  {
    destroySubcontext (name.toString ());
  }
  public DirContext createSubcontext (String name, Attributes attributes)
    throws NamingException
  {
    throw new OperationNotSupportedException ("createSubcontext not supported.");
  }

  public DirContext createSubcontext (Name name, Attributes attributes)
    throws NamingException
  {
    return createSubcontext (name.toString (), attributes);
  }

  public Context createSubcontext (String name) throws NamingException
  {
    throw new OperationNotSupportedException ("createSubcontext not supported.");
  }

  public Context createSubcontext (Name name) throws NamingException
  {
    return createSubcontext (name.toString ());
  }

  /**
   * No links exist in this namespace, so resolving a link is the same as an ordinary lookup.
   */
  public Object lookupLink (String name) throws NamingException
  {
    return lookup (name);
  }

  public Object lookupLink (Name name) throws NamingException
  {
    return lookup (name.toString ());
  }

  public NameParser getNameParser (String name) throws NamingException
  {
    throw new OperationNotSupportedException (
      getClass ().getName () + ", does not supported getNameParser" );
  }

  public NameParser getNameParser (Name name) throws NamingException
  {
    return getNameParser (name.toString ());
  }

  public String composeName (String name, String prefix) throws NamingException
  {
    throw new OperationNotSupportedException ( "composeName" );
  }

  public Name composeName (Name name, Name prefix) throws NamingException
  {
    throw new OperationNotSupportedException ( "composeName" );
  }

  public String getNameInNamespace () throws NamingException
  {
    // Names are flat, so this context's full name is the empty name.
    return "";
  }

  /**
   * Returns the previous value or null. Because lookup and bind read hostname and port on each
   * call, changing them here redirects later registry calls for every context built on this table,
   * while the static bindings stay shared regardless.
   */
  public Object addToEnvironment (String propName, Object propVal) throws NamingException
  {
    return environment.put (propName, propVal);
  }

  /**
   * Returns the removed value or null; the constructor's defaults are not put back.
   */
  public Object removeFromEnvironment (String propName) throws NamingException
  {
    return environment.remove (propName);
  }

  public Hashtable getEnvironment() throws NamingException
  {
    return environment;
  }

  /**
   * Leaves the environment and the shared bindings untouched, so the context keeps working after
   * close.
   */
  public void close () throws NamingException
  {
  }
}
