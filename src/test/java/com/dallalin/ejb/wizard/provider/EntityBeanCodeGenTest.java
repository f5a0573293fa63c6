package com.dallalin.ejb.wizard.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import org.junit.Test;

public class EntityBeanCodeGenTest {

    /**
     * The main writes the sample Account bean's four sources under c:/work (a directory of the
     * working directory here) and they compile against the build; the nullable balance is no
     * create parameter, and the remote interface has the bean's getters.
     */
    @Test
    public void mainWritesAccountSourcesThatCompile() throws Exception {
        File dir = Files.createTempDirectory("codegen").toFile();
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
            EntityBeanCodeGen.class.getName()).directory(dir).inheritIO().start();
        assertEquals(0, p.waitFor());

        File src = new File(dir, "c:/work/com/dallalin/examples/order");
        String[] args = {"-nowarn", "-d", dir.getPath(), "-cp", System.getProperty("java.class.path"),
            new File(src, "AccountPK.java").getPath(), new File(src, "Account.java").getPath(),
            new File(src, "AccountHome.java").getPath(), new File(src, "AccountBean.java").getPath()};
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args));
        String home = new String(Files.readAllBytes(new File(src, "AccountHome.java").toPath()));
        assertTrue(home, home.contains("Account create(String surname) throws CreateException, RemoteException;"));
        String remote = new String(Files.readAllBytes(new File(src, "Account.java").toPath()));
        assertTrue(remote, remote.contains("double getBalance() throws RemoteException;"));
        assertTrue(new File(dir, "com/dallalin/examples/order/AccountBean.class").exists());
    }

    /**
     * Key classes whose first key is a String or a char compile, and two String keys equal in
     * value but not the same object give equal keys with equal hashes.
     */
    @Test
    public void objectAndCharKeysCompileAndCompareByValue() throws Exception {
        File dir = Files.createTempDirectory("codegen").toFile();
        EntityBeanCodeGen g = new EntityBeanCodeGen();
        g.setOutputDirectory(dir.getPath());
        g.setClassDirectory(dir.getPath());
        g.setClassName("grade");
        g.writePrimaryKeyImplementation(new FieldInfo[] {new DefaultFieldInfo("mark", "char", false)});
        g.setClassName("branch");
        g.writePrimaryKeyImplementation(new FieldInfo[] {new DefaultFieldInfo("code", "String", false)});
        assertTrue(g.compile(System.out));
        Class pk = new URLClassLoader(new URL[] {dir.toURI().toURL()}).loadClass("BranchPK");
        Object a = pk.getConstructor(String.class).newInstance(new String("A1"));
        Object b = pk.getConstructor(String.class).newInstance(new String("A1"));
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
    }
}
