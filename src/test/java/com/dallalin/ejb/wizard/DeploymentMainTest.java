/*
 * Tests the deployer end to end by starting DeploymentDriver in a separate JVM, with a fresh
 * temporary directory as its working directory and dir/home as user.home, then checking both the
 * text the driver printed and the files it left in dir. deploysSessionBean makes two driver runs
 * in a fixed order: the "accept" run writes descriptors, EJBML and compiled classes into dir, and
 * the "reopen" run depends on the preferences the first run saved. A ServerProcess then loads the
 * saved greeter EJBML, and a JNDI client calls the bean through the stubs in dir.
 */
package com.dallalin.ejb.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.dallalin.ServerProcess;
import com.dallalin.ejb.wizard.sample.GreeterHome;


import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Properties;

import javax.ejb.deployment.ControlDescriptor;
import javax.ejb.deployment.EntityDescriptor;
import javax.ejb.deployment.SessionDescriptor;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.Before;
import org.junit.Test;

/**
 * The deployer run as its users run it, in its own JVM on the X display, driven by
 * DeploymentDriver through its windows.
 */
public class DeploymentMainTest {

    /**
     * Created fresh for each test by setUp; it is the driver's working directory and the place
     * every output is read back from.
     */
    File dir;

    @Before
    public void setUp() throws Exception {
        // Skips instead of failing when DISPLAY is unset, because the driver opens real windows.
        assumeTrue("needs an X display", System.getenv("DISPLAY") != null);
        dir = Files.createTempDirectory("deployer").toFile();
        // The driver gets this directory as user.home, so deployment.properties is written inside
        // dir and every test starts without saved preferences.
        new File(dir, "home").mkdir();
    }

    /** The licence shows first; Decline exits and saves no preferences. */
    @Test
    public void declineExits() throws Exception {
        // run already asserts an exit code of 0, so declining must end the driver's JVM normally;
        // the missing properties file then shows that nothing was saved.
        String out = run("decline");
        assertTrue(out, out.contains("licence: true"));
        assertFalse(new File(dir, "home/deployment.properties").exists());
    }

    /**
     * Accept opens the deployer: both sample beans show with their tips, the edits reach the
     * saved descriptors, Deploy... builds the session bean's containers, the next start brings the
     * workspace back, and the server deploys the saved EJBML for a client to call.
     */
    @Test
    public void deploysSessionBean() throws Exception {
        String out = run("accept", dir.getPath());
        assertTrue(out, out.contains("licence: true"));
        // Each tree line is printed as indentation, node text, " | " and the node's tip; the
        // asterisk after Required appears in this run's output but not in the reopened run's
        // output.
        assertTrue(out, out.contains("tree:   600s | Session timeout in seconds"));
        assertTrue(out, out.contains("tree:   Stateless | Stateful or stateless session Bean"));
        assertTrue(out, out.contains("tree:   hello | JNDI name the home interface is bound to"));
        assertTrue(out, out.contains("tree:       Transaction Attribute: Required * | How the container manages transactions"));
        assertTrue(out, out.contains("tree:     balance | Field of the Bean"));
        assertTrue(out, out.contains("popup: true"));
        assertTrue(out, out.contains("renamed: sample/Hello true false"));

        // Deserialising the saved file shows that the edits reached it: a 600 second timeout,
        // stateless management, home name hello, and a first control descriptor on greet with
        // TX_REQUIRED.
        SessionDescriptor sd = (SessionDescriptor) read("greeter.ser");
        assertEquals(600, sd.getSessionTimeout());
        assertEquals(SessionDescriptor.STATELESS_SESSION, sd.getStateManagementType());
        assertEquals("hello", sd.getBeanHomeName().toString());
        ControlDescriptor cd = sd.getControlDescriptors()[0];
        assertEquals("greet", cd.getMethod().getName());
        assertEquals(ControlDescriptor.TX_REQUIRED, cd.getTransactionAttribute());
        assertTrue(((EntityDescriptor) read("account.ser")).getReentrant());
        String account = new String(Files.readAllBytes(new File(dir, "account.ejbml").toPath()));
        assertTrue(account, account.contains("<field name=\"id\"/>"));
        // Cancel stops the entity bean's Deploy... before anything is compiled
        assertTrue(out, out.contains("cancelled: Generated. Generated. Generated. Generated.\n"));
        // Deploy... of the session bean: sources and classes in the working directory
        assertTrue(out, out.contains("deploy: IonaRemoteGreeter_Skel.java Compiled."));
        // The home class is compiled into dir under its package path, which is what later lets the
        // URLClassLoader over dir find it for the client.
        assertTrue(new File(dir, "com/dallalin/ejb/wizard/sample/IonaGreeterHome.class").exists());

        // Without "accept" the licence must not appear, because the first run saved its
        // preferences under dir/home.
        String reopened = run("reopen");
        assertFalse(reopened, reopened.contains("licence"));
        assertTrue(reopened, reopened.contains("tree:   600s | Session timeout in seconds"));
        assertTrue(reopened, reopened.contains("tree:       Transaction Attribute: Required | How the container manages transactions"));
        assertTrue(reopened, reopened.contains("tree: sample/AccountDeployment"));
        Properties prefs = new Properties();
        prefs.load(new FileInputStream(new File(dir, "home/deployment.properties")));
        // The descriptor list preference must hold exactly the path of account.ser.
        assertEquals(new File(dir, "account.ser").getPath(), prefs.getProperty("DeploymentBrowser.descriptors"));

        ServerProcess server = new ServerProcess();
        // The greeter EJBML is copied into the server's conf directory before start, which
        // receives dir.
        server.write("conf/greeter.ejbml", new String(Files.readAllBytes(new File(dir, "greeter.ejbml").toPath())));
        server.start(dir.getPath());
        // The original loader is kept so that the finally block can restore it and stop the server
        // even when an assertion fails.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try {
            // The registration line must already be in the log returned once loading has finished.
            String log = server.waitForLog("finished loading beans from: greeter.ejbml");
            assertTrue(log, log.contains(" registered com.dallalin.ejb.wizard.sample.IonaGreeterHome, as: hello."));
            // the client finds the generated stubs in the output directory
            Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] {dir.toURI().toURL()}, loader));
            Properties env = new Properties();
            // The RMI context factory is pointed at the server's port; the looked-up home creates
            // a bean whose greet("deployer") must return "Hello, deployer".
            env.put(Context.INITIAL_CONTEXT_FACTORY, "com.dallalin.naming.spi.rmi.RMIInitCtxFactory");
            env.put("com.dallalin.naming.spi.rmi.port", "" + server.port);
            GreeterHome home = (GreeterHome) new InitialContext(env).lookup("hello");
            assertEquals("Hello, deployer", home.create().greet("deployer"));
        } finally {
            Thread.currentThread().setContextClassLoader(loader);
            server.stop();
        }
    }

    Object read(String name) throws Exception {
        // Returns the first object serialised in the named file under dir; try-with-resources
        // closes the stream even when readObject throws.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(dir, name)))) {
            return in.readObject();
        }
    }

    /** Runs the driver in dir with dir/home as the user's home; returns its output. */
    String run(String... args) throws Exception {
        // Class path entries are made absolute because the child runs with dir as its working
        // directory, where relative entries would resolve elsewhere.
        StringBuffer cp = new StringBuffer();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
            cp.append(new File(entry).getAbsolutePath()).append(File.pathSeparator);
        // Five fixed elements (java, user.home, -cp, class path, driver class) come first,
        // followed by the caller's arguments.
        String[] command = new String[5 + args.length];
        command[0] = System.getProperty("java.home") + "/bin/java";
        command[1] = "-Duser.home=" + new File(dir, "home");
        command[2] = "-cp";
        command[3] = cp.toString();
        command[4] = DeploymentDriver.class.getName();
        System.arraycopy(args, 0, command, 5, args.length);
        File out = new File(dir, "out.txt");
        // Standard error is merged into out.txt, which each run overwrites; a nonzero exit fails
        // the test with the whole output as its message.
        Process p = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).redirectOutput(out).start();
        int code = p.waitFor();
        String text = new String(Files.readAllBytes(out.toPath()));
        assertEquals(text, 0, code);
        return text;
    }
}
