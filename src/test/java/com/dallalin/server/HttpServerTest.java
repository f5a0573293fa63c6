package com.dallalin.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dallalin.ServerProcess;
import com.dallalin.resources.Resources;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.Socket;
import java.util.Arrays;

import org.junit.Test;

public class HttpServerTest {

    /**
     * With both flags the server answers "/" with the agent's summary (root container, data
     * source), a resource byte for byte, and 404 for a missing resource or servlet.
     */
    @Test
    public void adminServiceAnswersSummaryAndResources() throws Exception {
        int admin = ServerProcess.freePort();
        ServerProcess server = new ServerProcess("com.dallalin.server.admin=true",
            "com.dallalin.management.Agent=true", "com.dallalin.ejb.server.admin.port=" + admin);
        server.write("conf/datasource.properties",
            "jdbc/demo=jdbc:postgresql://127.0.0.1:55432/dallalin,user=dallalin\n");
        server.start();
        try {
            server.waitForLog("remote transaction factory ready.");
            String root = new String(get(admin, "/"));
            assertTrue(root, root.startsWith("HTTP/1.0 200 \r\n"));
            assertTrue(root, root.contains("\r\n\r\n<server>\n  <containers>\n"
                + "    <container name=\"root\">\n"));
            assertTrue(root, root.contains("<datasource name=\"jdbc/demo\" "
                + "url=\"jdbc:postgresql://127.0.0.1:55432/dallalin\"/>"));
            assertArrayEquals(Resources.class.getResourceAsStream("Resources.class").readAllBytes(),
                body(get(admin, "/Resources.class")));
            assertTrue(new String(get(admin, "/NoSuch.txt")).startsWith("HTTP/1.0 404 "));
            assertTrue(new String(get(admin, "/servlets/NoSuch")).startsWith("HTTP/1.0 404 "));
        } finally {
            server.stop();
        }
    }

    /**
     * The main serves on port 80 without a server: resources come back; Root, which needs the
     * server, gives 500 with the exception in the status line.
     */
    @Test
    public void mainServesResourcesOnPort80() throws Exception {
        File out = File.createTempFile("http", ".txt");
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
            System.getProperty("java.class.path"), "com.dallalin.server.HttpServer")
            .redirectErrorStream(true).redirectOutput(out).start();
        try {
            byte[] answer = null;
            for (int i = 0; answer == null; i++) {
                try {
                    answer = get(80, "/Resources.class");
                } catch (ConnectException e) {
                    if (i == 300 || !p.isAlive())
                        throw e;
                    Thread.sleep(100);
                }
            }
            assertArrayEquals(Resources.class.getResourceAsStream("Resources.class").readAllBytes(),
                body(answer));
            assertTrue(new String(get(80, "/")).startsWith(
                "HTTP/1.0 500 java.lang.NullPointerException"));
        } finally {
            p.destroy();
            p.waitFor();
        }
    }

    /** A request may end without the blank line; a connection may close before a request. */
    @Test
    public void requestAtEndOfInput() throws Exception {
        HttpRequest req = new HttpRequest(new ByteArrayInputStream(
            "GET /a?b=c HTTP/1.0\r\nHost: here\r\n".getBytes()));
        assertEquals("/a", req.getRequestURI());
        assertEquals("c", req.getParameter("b"));
        assertEquals("here", req.getHeader("Host"));
        try {
            new HttpRequest(new ByteArrayInputStream(new byte[0]));
            fail();
        } catch (EOFException e) {
        }
    }

    /**
     * Header names in any case, values with or without a space or empty, decoded parameters and
     * dates to the second.
     */
    @Test
    public void headersParametersAndDates() throws Exception {
        HttpRequest req = new HttpRequest(new ByteArrayInputStream((
            "GET /a?n%20m=x+%26y HTTP/1.0\r\nhost:here\r\nX-Empty:\r\n"
            + "If-Modified-Since: Tue, 09 Mar 2004 08:05:09 GMT\r\n\r\n").getBytes()));
        assertEquals("x &y", req.getParameter("n m"));
        assertEquals("here", req.getHeader("Host"));
        assertEquals("", req.getHeader("X-Empty"));
        assertEquals(1078819509000L, req.getDateHeader("if-modified-since"));
    }

    /**
     * A class in the servlet package that is no servlet, or a servlet whose init fails (each
     * time, as it is not kept), gives 500 with an empty message.
     */
    @Test
    public void servletThatCannotLoad() throws Exception {
        for (String name : new String[] {"NotAServlet", "FailsInit", "FailsInit"}) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            new HttpResponse(null, new HttpRequest(new ByteArrayInputStream(
                ("GET /servlets/" + name + " HTTP/1.0\r\n\r\n").getBytes())), out).doOutput();
            assertTrue(out.toString(), out.toString().startsWith("HTTP/1.0 500 \r\n"));
        }
    }

    static byte[] get(int port, String path) throws IOException {
        try (Socket s = new Socket("127.0.0.1", port)) {
            s.setSoTimeout(30000);
            s.getOutputStream().write(("GET " + path + " HTTP/1.0\r\n\r\n").getBytes());
            return s.getInputStream().readAllBytes();
        }
    }

    static byte[] body(byte[] response) {
        String s = new String(response, java.nio.charset.StandardCharsets.ISO_8859_1);
        return Arrays.copyOfRange(response, s.indexOf("\r\n\r\n") + 4, response.length);
    }
}
