package com.dallalin.util;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import org.junit.Test;

public class HomeClassLoaderTest {

    /**
     * A class is kept while its class file is unchanged, whatever else its directory gets, and
     * loaded again once the file is newer; a class on no path is not found.
     */
    @Test
    public void reloadsChangedClassFile() throws Exception {
        File dir = Files.createTempDirectory("hcl").toFile();
        File src = new File(dir, "Hcl.java");
        Files.writeString(src.toPath(), "public class Hcl {}");
        ToolProvider.getSystemJavaCompiler().run(null, null, null, src.getPath());
        File file = new File(dir, "Hcl.class");
        HomeClassLoader loader = new HomeClassLoader(dir.getPath());
        Class c = loader.loadClass("Hcl");
        dir.setLastModified(file.lastModified() + 10000);
        assertSame(c, loader.loadClass("Hcl"));
        file.setLastModified(file.lastModified() + 20000);
        assertNotSame(c, loader.loadClass("Hcl"));
        try {
            loader.loadClass("NoSuchHcl");
            fail();
        } catch (ClassNotFoundException e) {
        }
    }
}
