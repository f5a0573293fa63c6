package com.dallalin.server;

import com.dallalin.util.Trace;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * HTTP Server.  This class implements an HTTP Server (daemon) on a specified port.
 * <p>
 * It is possible for this class to be created with a null EnterpriseServer.
 */

public class HttpServer implements Runnable {
    public final static int DEFAULT_PORT = 2728;

    int port;
    ServerSocket daemon;
    EnterpriseServer server;

    public HttpServer(EnterpriseServer server, int port) throws IOException {
	this.server = server;
	this.port = port;
    }


    /**
     * Run the Daemon Server.
     * This creates a server socket, then loops forever, listening for client
     * connections.  Each client connection is handled by an HttpRequestHandler
     * in its own thread.
     */
    public void run() {
 	try {
	  daemon = new ServerSocket(port, 2);
	} catch (IOException e) {
	    Trace.trace("Creating HTTP server socket: " +  e);
	    return;
	}

	// main loop
	while(true) {
	    Socket sock = null;
	    try {
		sock = daemon.accept();
		// Spawn a new thread to service the request
		HttpRequestHandler hnd = new HttpRequestHandler(this, sock);
		(new Thread(hnd)).start();
	    } catch (IOException e) {
		try {
		    if (sock != null)
			sock.close();
		} catch (IOException ignored) {
		}
	    }
	}
    }


    /**
     * Simple test driver.
     */
    public static void main(String[] args) throws Exception {
	Trace.all();
 	(new Thread(new HttpServer(null, 80))).start();
    }
}
