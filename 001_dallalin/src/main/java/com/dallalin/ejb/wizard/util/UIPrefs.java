package com.dallalin.ejb.wizard.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * User interface preferences: a properties file in the user's home directory, over defaults that
 * a subclass sets. Only the values put into getProperties() are written back by save().
 */
public class UIPrefs {

    private final File file;

    private Properties properties = new Properties();

    /**
     * Reads the named file from the user's home directory; a missing or unreadable file leaves
     * the preferences empty.
     */
    public UIPrefs(String fileName) {
        file = new File(System.getProperty("user.home"), fileName);
        try {
            FileInputStream in = new FileInputStream(file);
            properties.load(in);
            in.close();
        } catch (IOException e) {
            // first start: nothing saved yet
        }
    }

    /**
     * Puts the given defaults under the values read from the file.
     */
    protected void setDefaults(Properties defaults) {
        Properties p = new Properties(defaults);
        p.putAll(properties);
        properties = p;
    }

    /**
     * The live preferences; getProperty on them falls back to the defaults.
     */
    public Properties getProperties() {
        return properties;
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public void save() throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        properties.store(out, file.getName());
        out.close();
    }
}
