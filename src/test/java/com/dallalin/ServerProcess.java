package com.dallalin;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;

/**
 * Runs EnterpriseServer in a JVM of its own, as its users start it, on a home made by the test.
 */
public class ServerProcess {
    public final File home;
    public final int port;
    private Process process;

    /**
     * Makes a home under a new temporary directory whose conf/ejbhome.properties holds a free
     * registry port, provideFactory=true and the given extra lines.
     */
    public ServerProcess(String... confLines) throws IOException {
        home = Files.createTempDirectory("home").toFile();
        new File(home, "conf").mkdirs();
        port = freePort();
        StringBuffer conf = new StringBuffer("com.dallalin.naming.spi.rmi.port=" + port + "\n"
            + "com.dallalin.transaction.provideFactory=true\n");
        for (String line : confLines)
            conf.append(line).append('\n');
        write("conf/ejbhome.properties", conf.toString());
    }

    public void write(String path, String text) throws IOException {
        File file = new File(home, path);
        file.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
    }

    /** Starts the server with the given directories before the build's class path. */
    public ServerProcess start(String... classPath) throws IOException {
        String cp = System.getProperty("java.class.path");
        for (String dir : classPath)
            cp = dir + File.pathSeparator + cp;
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", cp,
            "com.dallalin.server.EnterpriseServer", "-d", home.getPath())
            .redirectErrorStream(true).redirectOutput(new File(home, "out.txt")).start();
        return this;
    }

    /** Waits up to a minute for the server log to hold the text; returns the log. */
    public String waitForLog(String text) throws Exception {
        File log = new File(home, "logs/server.log");
        for (int i = 0; i < 600; i++) {
            if (log.exists()) {
                String s = new String(Files.readAllBytes(log.toPath()));
                if (s.contains(text))
                    return s;
            }
            if (!process.isAlive())
                break;
            Thread.sleep(100);
        }
        throw new AssertionError("no \"" + text + "\" in the server log; output:\n" + output());
    }

    public String output() throws IOException {
        return new String(Files.readAllBytes(new File(home, "out.txt").toPath()));
    }

    public boolean isAlive() {
        return process.isAlive();
    }

    public void stop() throws InterruptedException {
        if (process != null) {
            process.destroy();
            process.waitFor();
        }
    }

    public static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }
}
