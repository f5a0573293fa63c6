/*
 * Keeps a Swing tree model whose root node collects EJB jar entries, either empty ones made by
 * newJar or ones filled by loadJar from a jar file on disk. loadJar reads the jar's manifest, then
 * deserializes through a class filter each deployment descriptor that the manifest marks as an
 * enterprise bean, and hangs it under that jar's node. main shows the model in a JTree window.
 */
package com.dallalin.ejb.tools;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.ejb.deployment.DeploymentDescriptor;

public class Repository
{
	/**
	 * Public so that a JTree can be built on it, as main does; its root is jars, and nodes added
	 * with jars.add fire no model events, so add them before building the view.
	 */
	public DefaultTreeModel treeModel;
	private DefaultMutableTreeNode jars = new DefaultMutableTreeNode(new String("JARs"));
	public static final int SESSION_DESCRIPTOR = 0;
	public static final int ENTITY_DESCRIPTOR = 1;
	/**
	 * What a serialized deployment descriptor holds: the descriptor classes and the JDK values they
	 * carry. An entry holding any other class is refused before it is built.
	 */
	public static final ObjectInputFilter DESCRIPTOR_CLASSES = ObjectInputFilter.Config.createFilter(
		"javax.ejb.deployment.*;java.util.Properties;java.util.Hashtable;java.util.Map$Entry;"
		+ "javax.naming.CompositeName;javax.naming.CompoundName;java.lang.String;!*");

	public Repository()
	{
		treeModel = new DefaultTreeModel(jars);
	}

    public void newJar(String pathname)
    {
        EJBJarInfo jarInfo = new EJBJarInfo(pathname);
        jars.add(jarInfo);
    }

	public void loadJar(String pathname) throws Exception
	{
        ZipFile zipFile = new ZipFile(pathname);
        ZipEntry manifestEntry = zipFile.getEntry("META-INF/MANIFEST.MF");
        InputStream inStream = zipFile.getInputStream(manifestEntry);
		byte [] chunk = new byte[1024];
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int read;
        // Copies the manifest in 1024-byte chunks until read returns -1; a 2500-byte manifest
        // takes reads of 1024, 1024 and 452 bytes.
        while ((read = inStream.read(chunk)) >= 0)
            buffer.write(chunk, 0, read);
        byte [] data = buffer.toByteArray();
		Manifest manifest = new Manifest(data);
        // The jar node joins the tree before any descriptor is read, so if a later read fails it
        // stays there with the descriptors read so far.
        EJBJarInfo jarInfo = new EJBJarInfo(pathname);
        jars.add(jarInfo);
		Enumeration entries = manifest.entries();
		// Every manifest section flagged as an enterprise bean names a serialized deployment descriptor
		while (entries.hasMoreElements())
		{
			MessageHeader header = (MessageHeader)entries.nextElement();
            String name = header.findValue("Name");
			String isEJB = header.findValue("Enterprise-Bean");
			// A missing header gives null and skips the section; the value matches in any case, so
			// TRUE also counts.
			if (isEJB!=null && isEJB.equalsIgnoreCase("True"))
			{

					ZipEntry entry = zipFile.getEntry(name);
                    ObjectInputStream ois = new ObjectInputStream(zipFile.getInputStream(entry));
                    // Set before readObject, so an entry whose objects name a class outside the
                    // filter throws InvalidClassException out of loadJar.
                    ois.setObjectInputFilter(DESCRIPTOR_CLASSES);
					Object descriptor = ois.readObject();
					// The filter also admits a bare String, which would get past it and then fail
					// this cast with ClassCastException.
					jarInfo.descriptors.add(new DefaultMutableTreeNode((DeploymentDescriptor)descriptor));
			}
		}
	}        		

	public void saveJar() throws Exception
	{
	}	

	public static void main(String args[])
	{
		JFrame frm = new JFrame();
		Repository repository = new Repository();
		repository.newJar("myJar");

		JTree tree = new JTree(repository.treeModel);
		frm.getContentPane().add(tree);
		frm.pack();
		frm.show();
	}
}
