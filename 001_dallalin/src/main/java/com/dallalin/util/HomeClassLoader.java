/*
 * Loads classes from directories and zip files named in a path string, keeping a cache from class
 * name to the file each class came from and that file's timestamp at load time. loadClass checks
 * the cache first, then the system loader, then each path element in order, and the first element
 * that yields the class wins. loadFromDirectory and loadFromZip read the bytes, define the class
 * and record its Entry. On a stale entry, loadClass hands the name to a fresh loader and copies
 * that loader's entry into this cache, so later requests get the newer class.
 */
package com.dallalin.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Tries system classes first, then its own path. It caches the classes it defines and defines a
 * class again, in a new loader, once its origin's timestamp is newer than the stored one.
 */
public class HomeClassLoader extends ClassLoader {

	/**
	 * Cache record. modified holds the origin's lastModified at define time, which loadClass
	 * compares with the file's current timestamp.
	 */
	class Entry {
		Class clazz;
		File origin; // ZipFile or class file
		long modified;

		public Entry() {
		}

		public Entry(Class clazz, File origin) {
			this.clazz = clazz;
			this.origin = origin;
		}

		/**
		 * A null origin counts as a system class.
		 */
		public boolean isSystemClass() {
			return origin != null ? false : true;
		}

	}
	
	/**
	 * Class name to Entry; classpath holds File elements in search order.
	 */
	private Hashtable cache = new Hashtable();
	private Vector classpath = new Vector();

	public HomeClassLoader(String classpath) {
		init(classpath);
	}

	public HomeClassLoader() {
		init(System.getProperty("java.class.path"));
	}	
	
	/**
	 * Splits on the platform path.separator and appends, so "a.jar:classes" on Unix adds a.jar
	 * then classes. StringTokenizer drops empty tokens, so an empty string adds nothing.
	 */
	public void init(String path) {
		String pathsep = System.getProperty("path.separator");
		StringTokenizer parse = new StringTokenizer(path, pathsep, false);
		while (parse.hasMoreTokens()) {
			String p = parse.nextToken();
			File pf = new File(p);
			classpath.addElement(pf);
		}
	}

	public void addPath(String path) {
		File f = new File(path);
		// File.equals compares path strings, so "lib" and "./lib" count as different elements.
		if (classpath.contains(f)) {
			return;
		} else {
			classpath.addElement(f);
		}
	}

    /**
     * synchronized, so concurrent requests on one loader are served one at a time and a name is
     * not defined twice by racing calls.
     */
    public synchronized Class loadClass(String name, boolean resolve)
                        throws ClassNotFoundException {
		Trace.trace(name+","+resolve);
		
        Class c = null;
        //First check the cache of already loaded elements
        if (cache.containsKey(name)) {
			// check for modifications against "origin"
			Entry entry = (Entry) cache.get(name);
			if (null == entry) {
				c = ((Entry) cache.get(name)).clazz;
				if (resolve) {
					resolveClass(c);
				}
				return c;
			} else {
				// reuse the cached class unless its origin changed since loading
				if (entry.modified >= entry.origin.lastModified()) {
					c = ((Entry) cache.get(name)).clazz;
					if (resolve) {
						resolveClass(c);
					}
					return c;
				} else {
					// a loader defines a name once, so a new loader on this path defines the new one
					HomeClassLoader loader = new HomeClassLoader("");
					// The new loader shares this Vector object, so addPath on either loader
					// changes both.
					loader.classpath = classpath;
					c = loader.loadClass(name, resolve);
					cache.put(name, loader.cache.get(name));
					return c;
				}
			}    
		}

		/**
		 * Load class from resource in classpath
		 */
		Trace.trace("Loading "+name);
		try {
			// Try system classes
			c = findSystemClass(name);
			Trace.trace("(found as system class) ");
		} catch (ClassNotFoundException e) {
			// Otherwise search the classpath
			Enumeration cpenum = classpath.elements();
			// One failing element, such as an unreadable archive, is traced and skipped, and the
			// search goes on.
			while (c == null && cpenum.hasMoreElements()) {
				File f = (File)cpenum.nextElement();
				Trace.trace("Trying "+f);
				// Every element that is not a directory is tried as a zip. A missing path fails to
				// open and is skipped.
				if (f.isDirectory()) {
					Trace.trace("Loading from directory "+f);
					try {
						c = loadFromDirectory(f, name);
					} catch (Exception ee) {
						Trace.trace("Error loading from directory: "+ee);
					}
				} else {
					Trace.trace("Loading from zip "+f);
					try {
						c = loadFromZip(f, name);
					} catch (Exception ee) {
						Trace.trace("Error loading from zip: "+ee);
					}
				}
			}
		}
			    			
			if (c != null && resolve) {
				Trace.trace("Resolving "+c);
				resolveClass(c);
			}

		if (c == null)
			throw new ClassNotFoundException(name);
		return c;
	}

	/**
	 * Copies the stream one byte at a time until read returns -1.
	 */
	private byte[] drainInputStream(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int i;
		while ((i = in.read()) != -1) {
				bos.write(i);
		}
		return bos.toByteArray();
	}
		
	private Class loadFromZip(File zip, String classname)
			throws IOException
	{
		Trace.trace("Loading " + classname + " from " + zip);
		// "com.x.Foo" becomes "com/x/Foo.class". Zip entries use '/' whatever the platform
		// separator.
		String id = classname.replace('.','/') + ".class";
		ZipFile zf = new ZipFile(zip);	
		try {
			ZipEntry ze = zf.getEntry(id);
			if (ze == null) {
				return null;
			}			
			Entry entry = new Entry();
			entry.origin = zip;
			// The timestamp is the archive's own, so any change to the zip makes every class
			// cached from it reload on its next request.
			entry.modified = zip.lastModified();		
			InputStream zin = zf.getInputStream(ze);
			byte[] buffer = drainInputStream(zin);
			entry.clazz = defineClass(classname, buffer, 0, buffer.length);
			cache.put(classname, entry);
			return entry.clazz;
		}
		finally {
			// The archive is closed in every case, including when the entry is absent, after the
			// bytes have been fully read.
			zf.close();
		}			
	}

	private Class loadFromDirectory(File dir, String classname)
			throws IOException
	{		
		String filename = classname.replace('.',File.separatorChar) + ".class";
		File file = new File(dir, filename);
		if (!file.exists()) {
			return null;
		}
		InputStream bin = new BufferedInputStream(new FileInputStream(file));
		try {
			Entry entry = new Entry();
			entry.origin = file;
			entry.modified = file.lastModified();		
			byte[] buffer = drainInputStream(bin);
			// Bad class bytes raise ClassFormatError, an Error that the catch of Exception in
			// loadClass does not stop.
			entry.clazz = defineClass(classname, buffer, 0, buffer.length);
			cache.put(classname, entry);
			return entry.clazz;
		}
		finally {
			bin.close();
		}			
	}

}
