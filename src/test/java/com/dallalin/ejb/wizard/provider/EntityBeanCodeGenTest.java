package com.dallalin.ejb.wizard.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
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
}
