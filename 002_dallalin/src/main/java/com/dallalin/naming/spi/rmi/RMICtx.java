package com.dallalin.naming.spi.rmi;

import com.dallalin.util.Trace;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.UnknownHostException;
import java.util.Hashtable;

import javax.naming.ConfigurationException;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;

class RMICtx implements DirContext
{
    private Hashtable environment;

    RMICtx(Hashtable environment) throws NamingException
    {
        Trace.method();
        this.environment = environment;

        if (!environment.containsKey(RMIInitCtxFactory.HOSTNAME_KEY))
        {
            environment.put(RMIInitCtxFactory.HOSTNAME_KEY, 
				RMIInitCtxFactory.DEFAULT_HOSTNAME);
        }
        if (!environment.containsKey(RMIInitCtxFactory.PORT_KEY))
        {
            environment.put(RMIInitCtxFactory.PORT_KEY, 
				RMIInitCtxFactory.DEFAULT_PORT);
        }
    }

    public Object lookup(String name) throws NamingException
    {
        Trace.method(name);

        if (name.equals(""))
        {
            return this;
        }
        else
        {
            
            try
            {
                String host = environment.get(RMIInitCtxFactory.HOSTNAME_KEY).toString();
                String port = environment.get(RMIInitCtxFactory.PORT_KEY).toString();
                
                return Naming.lookup(new StringBuffer()
                    .append("//")
                    .append(host)
                    .append(":")
                    .append(port)
                    .append('/')
                    .append(name)
                    .toString());
            }
            catch (UnknownHostException e)
            {
                throw new ConfigurationException(e.getMessage());
            }
            catch (NotBoundException e)
            {
                throw new NameNotFoundException(name);
            }
            catch (MalformedURLException e)
            {
                throw new ConfigurationException(e.getMessage());
            }
            catch (RemoteException e)
            {
                throw new NamingException(e.getMessage());
            }
        }
    }

    public Object lookup(Name name) throws NamingException
    {
        return this.lookup(name.toString());
    }

    public Attributes getAttributes(String name) throws NamingException
    {
        Trace.method(name);

        throw new OperationNotSupportedException("getAttributes not supported.");
    }

    public Attributes getAttributes(Name name) throws NamingException
    {
        return this.getAttributes(name.toString());
    }

    public Attributes getAttributes(String name, String [] attrIds) 
		throws NamingException
    {
        Trace.method(new StringBuffer().append(name).append(",attrIds").toString());

        throw new OperationNotSupportedException("getAttributes not supported.");
    }

    public Attributes getAttributes(Name name, String [] attrIds)
        throws NamingException
    {
        return this.getAttributes(name.toString(), attrIds);
    }

    public void modifyAttributes(Name name, Attributes attrs)
        throws NamingException
    {
        this.modifyAttributes(name.toString(), attrs);
    }

    public void modifyAttributes(String name, Attributes attrs)
        throws NamingException
    {
        throw new OperationNotSupportedException("modifyAttributes not supported");
    }

    public void modifyAttributes(Name name, ModificationItem [] mods)
        throws NamingException
    {
        this.modifyAttributes(name.toString(), mods);
    }

    public void modifyAttributes(String name, ModificationItem [] mods)
        throws NamingException
    {
        throw new OperationNotSupportedException("modifyAttributes not supported");
    }

    public void modifyAttributes(String name, int opType, Attributes attrs)
        throws NamingException
    {
        throw new OperationNotSupportedException("modifyAttributes not supported");
    }

    public void modifyAttributes(Name name, int opType, Attributes attrs)
        throws NamingException
    {
        this.modifyAttributes(name.toString(), opType, attrs);
    }

    public DirContext getSchema(Name name) throws NamingException
    {
        return this.getSchema(name.toString());
    }

    public DirContext getSchema(String name) throws NamingException
    {
        throw new OperationNotSupportedException("getSchema not supported");
    }

    public DirContext getSchemaClassDefinition(Name name)
    throws NamingException
    {
        return this.getSchemaClassDefinition(name.toString());
    }

    public DirContext getSchemaClassDefinition(String name)
        throws NamingException
    {
        throw new OperationNotSupportedException("getSchemaClassDefinition not supported");
    }

    public NamingEnumeration search(Name name, Attributes matchingAttributes)
        throws NamingException
    {
        return this.search(name.toString(), matchingAttributes);
    }

    public NamingEnumeration search(String name, Attributes matchingAttributes)
        throws NamingException
    {
        throw new OperationNotSupportedException("search not supported.");
    }

    public NamingEnumeration search(Name name, Attributes matchingAttributes, String [] attributesToReturn)
    throws NamingException
    {
        return this.search(name.toString(), matchingAttributes, attributesToReturn);
    }

    public NamingEnumeration search(String name, Attributes matchingAttributes, String [] attributesToReturn)
        throws NamingException
    {
        throw new OperationNotSupportedException("search not supported.");
    }

    public NamingEnumeration search(Name name, String filter, Object [] filterArgs, SearchControls cons)
        throws NamingException
    {
        return this.search(name.toString(), filter, filterArgs, cons);
    }

    public NamingEnumeration search(String name, String filter, Object [] filterArgs, SearchControls cons)
        throws NamingException
    {
        throw new OperationNotSupportedException("search not supported");
    }

    public NamingEnumeration search(Name name, String filterExpr, SearchControls cons)
    throws NamingException
    {
        return this.search(name.toString(), filterExpr, cons);
    }

    public NamingEnumeration search(String name, String filterExpr, SearchControls cons)
        throws NamingException
    {
        throw new OperationNotSupportedException("search not supported");
    }

    public void bind(String name, Object obj, Attributes attrs)
        throws NamingException
    {
        throw new OperationNotSupportedException("bind not supported");
    }

    public void bind(Name name, Object obj, Attributes attrs)
        throws NamingException
    {
        this.bind(name.toString(), obj, attrs);
    }

    public void bind(String name, Object obj) throws NamingException
    {
        throw new OperationNotSupportedException("bind not supported");
    }

    public void bind(Name name, Object obj) throws NamingException
    {
        this.bind(name.toString(), obj);
    }

    public void rebind(Name name, Object obj, Attributes attrs)
        throws NamingException
    {
        this.rebind(name.toString(), obj, attrs);
    }

    public void rebind(String name, Object obj, Attributes attrs)
        throws NamingException
    {
        throw new OperationNotSupportedException(new StringBuffer()
            .append(this.getClass().getName()).append(", rebind not supported")
            .toString());
    }

    public void rebind(String name, Object obj) throws NamingException
    {
        throw new OperationNotSupportedException("rebind not supported");
    }

    public void rebind(Name name, Object obj) throws NamingException
    {
        this.rebind(name.toString(), obj);
    }

    public void unbind(String name) throws NamingException
    {
        throw new OperationNotSupportedException("unbind not supported");
    }

    public void unbind(Name name) throws NamingException
    {
        this.unbind(name.toString());
    }

    public void rename(String oldName, String newName)
        throws NamingException
    {
        throw new OperationNotSupportedException("rename not supported");
    }

    public void rename(Name oldName, Name newName) throws NamingException
    {
        this.rename(oldName.toString(), newName.toString());
    }

    public NamingEnumeration list(String name) throws NamingException
    {
        throw new OperationNotSupportedException("list not supported");
    }

    public NamingEnumeration list(Name name) throws NamingException
    {
        return this.list(name.toString());
    }

    public NamingEnumeration listBindings(String name)
        throws NamingException
    {
        throw new OperationNotSupportedException("does not support listBindings");
    }

    public NamingEnumeration listBindings(Name name)
        throws NamingException
    {
        return this.listBindings(name.toString());
    }

    public void destroySubcontext(String name) throws NamingException
    {
        throw new OperationNotSupportedException("does not support destroySubcontext");
    }

    public void destroySubcontext(Name name)
        throws NamingException
    {
        this.destroySubcontext(name.toString());
    }

    public DirContext createSubcontext(String name, Attributes attrs)
        throws NamingException
    {
        throw new OperationNotSupportedException("createSubcontext not supported.");
    }

    public DirContext createSubcontext(Name name, Attributes attrs)
        throws NamingException
    {
        return this.createSubcontext(name.toString(), attrs);
    }

    public Context createSubcontext(String name) throws NamingException
    {
        throw new OperationNotSupportedException("createSubcontext not supported.");
    }

    public Context createSubcontext(Name name) throws NamingException
    {
        return this.createSubcontext(name.toString());
    }

    public Object lookupLink(String name) throws NamingException
    {
        return this.lookup(name);
    }

    public Object lookupLink(Name name) throws NamingException
    {
        return this.lookup(name.toString());
    }
    
    public NameParser getNameParser(String name) 
        throws NamingException
    {
        throw new OperationNotSupportedException(new StringBuffer()
            .append(this.getClass().getName())
            .append(", does not supported getNameParser")
            .toString());
    }

    public NameParser getNameParser(Name name) 
        throws NamingException
    {
        return getNameParser(name.toString());
    }
            
    public String composeName(String name, String prefix)
        throws NamingException
    {
        throw new OperationNotSupportedException("composeName");
    }

    public Name composeName(Name name, Name prefix) 
    	throws NamingException
    {
        throw new OperationNotSupportedException("composeName");
    }

    public Object addToEnvironment(String propName, Object propValue)
        throws NamingException
    {
        return this.environment.put(propName, propValue);
    }

    public Object removeFromEnvironment(String propName) throws NamingException
    {
        return environment.remove(propName);
    }

    public Hashtable getEnvironment() throws NamingException
    {
        return environment;
    }

    public void close() throws NamingException
    {
    }
}
