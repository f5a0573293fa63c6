/*
 * Lets a user pick a JAR file and reports what is inside it on standard output. loadJar prints the
 * raw manifest, reads it again into a Manifest, and for each entry whose Enterprise-Bean header
 * equals True in any case, deserializes that JAR entry and prints its class. main runs the steps
 * in order: pick a file, then load it.
 */
package com.dallalin.ejb.tools;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Enumeration;
import java.util.zip.ZipFile;

public class LoadJar {

    public LoadJar() {
    }

    public String selectFile() {
        FileDialog loadDialog = new FileDialog(new Frame(), "Load JAR file", FileDialog.LOAD);
        loadDialog.setDirectory(System.getProperty("user.dir"));
        loadDialog.show();
        // Directory and file name are joined to give the full path.
        return loadDialog.getDirectory() + loadDialog.getFile();
    }

    public void loadJar(String jarFileName) throws Exception {
        System.out.println("Loading jar: " + jarFileName);
        ZipFile jarFile = new ZipFile(jarFileName);
        
        // This stream is used up by printing, so the manifest is opened again below to parse it.
        output( jarFile.getInputStream(jarFile.getEntry("META-INF/MANIFEST.MF")));
        
        InputStream manifestStream = jarFile.getInputStream(jarFile.getEntry("META-INF/MANIFEST.MF"));
        
        System.out.println("Available in stream = " + manifestStream.available());
        
        int bytes;
        byte[] buff = new byte[1024];
        ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream();
        // Copies the whole manifest in 1024-byte pieces until read returns -1 at end of stream.
        while( (bytes=manifestStream.read(buff)) >= 0 )
            outputBuffer.write(buff, 0, bytes);
        
        byte[] manifestBytes = outputBuffer.toByteArray();
        
        Manifest manifest = new Manifest(manifestBytes);
        
        Enumeration entries = manifest.entries();
        while( entries.hasMoreElements() ) {
            // Each manifest entry is read as a header set; its Name value names the JAR entry to
            // open.
            MessageHeader header = (MessageHeader)entries.nextElement();
            String entryName = header.findValue("Name");
            String deploymentName = header.findValue("Enterprise-Bean");
            System.out.println(entryName + " " + deploymentName);
            if( deploymentName != null && deploymentName.equalsIgnoreCase("True") ) {
                
                // Deserialize the entry marked as an enterprise bean
                ObjectInputStream objectInputStream = 
                    new ObjectInputStream(jarFile.getInputStream(jarFile.getEntry(entryName)));
                // The filter limits which classes readObject may build from the entry.
                objectInputStream.setObjectInputFilter(Repository.DESCRIPTOR_CLASSES);
                
                Object o = objectInputStream.readObject();
                
                System.out.println(entryName + " is " + o.getClass());
            }
        }
    }
    
    public void output(InputStream inputStream) throws Exception {
        byte[] buffer = new byte[1024];
        int read;
        
        read = inputStream.read(buffer);
        // Stops on the first read that gives no bytes; -1 marks end of stream.
        while( read > 0 ) {
            System.out.write(buffer, 0, read);
            read = inputStream.read(buffer);
        }
    }

    public static void main(String[] args) throws Exception {
        LoadJar loadJar = new LoadJar();
        String jarFileName = loadJar.selectFile();
        loadJar.loadJar(jarFileName);
    }

}
