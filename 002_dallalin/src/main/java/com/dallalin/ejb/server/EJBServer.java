package com.dallalin.ejb.server;

import com.dallalin.ejb.ots.TransactionFactory;
import com.dallalin.ejb.ots.TransactionFactoryImpl;

import java.io.FileInputStream;
import java.rmi.Naming;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Start a server and register all the beans from a properties file
 * <pre>
 * EJBHome/bin> java com.dallalin.ejb.server.EJBServer servertest.props
 * </pre>
 * <p>The properties file is of the format
<pre>
StorageManager=com.dallalin.ejb.demo.storage.StorageManagerImpl
</pre>
the key is the JNDI string and the value is a class name.
 */
public class EJBServer {

    private TransactionFactory txFactory;

    // Should set this in properties ?
    private static final int REGISTRY_PORT = 2727;

    /**
     * Starts the remote objects
     */
    private void start(Hashtable beanClasses) { // key=name, value=class name
        Enumeration beanNames = beanClasses.keys();
        while( beanNames.hasMoreElements() ) {
            String beanName = (String)beanNames.nextElement();
            System.out.print(beanName + "...");

            try {
                Class beanClass = Class.forName( (String)beanClasses.get(beanName) );
                Remote remote = (Remote)beanClass.newInstance();
                Naming.rebind("//:" + REGISTRY_PORT + "/" + beanName, remote);
                System.out.println("ready");
            } catch( Exception e ) {
                System.out.println("failed");
            }
        }
    }

    public EJBServer(Properties startupProperties) throws Exception {
        System.out.print("Starting registry...");
        LocateRegistry.createRegistry(REGISTRY_PORT);
        System.out.println("done");
        
        System.out.print("Starting transaction service...");
        Naming.rebind("//:" + REGISTRY_PORT + "/TransactionFactory", new TransactionFactoryImpl());
        System.out.println("done");        
        
        Hashtable beansToLoad = new Hashtable();
        Enumeration keys = startupProperties.keys();
        while( keys.hasMoreElements() ) {
            String beanName = (String)keys.nextElement();
            String beanClass = (String)startupProperties.get(beanName);
            beansToLoad.put(beanName, beanClass);
        }
        start( beansToLoad ); // start the services
    }
    
    public String getVersion() { return "$Revision: 1.5 $"; }

    /**
     * Read the arguments and start the server.
     * All beans are registered first to java rmiregistry.
     */
    public static void main(String[] args) throws Exception {
        if( args.length != 1 ) {
            System.out.println("Please specify Enterprise JavaBeans properties file");
            System.exit(1);
        }
        
        FileInputStream inputStream = new FileInputStream(args[0]);
        Properties startupProperties = new Properties();
        startupProperties.load(inputStream);
        
        new EJBServer( startupProperties );
    }
}
