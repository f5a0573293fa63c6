/*
 * Serves one accepted connection on its own thread: it parses the request, builds and writes the
 * response, then closes the socket, and I/O failures are only traced.
 */
package com.dallalin.server;

import com.dallalin.util.Trace;

import java.io.IOException;
import java.net.Socket;

/**
 * Class to handle an essentially independent HTTP request.
 */
public class HttpRequestHandler implements Runnable {
    HttpServer httpServer;
    Socket socket;


    public HttpRequestHandler (HttpServer httpServer, Socket socket) {
	this.httpServer = httpServer;
	this.socket = socket;
    }


    public void run() {
	try {
	    HttpRequest req = new HttpRequest(socket.getInputStream());
	    HttpResponse res = new HttpResponse(this, req, socket.getOutputStream());
	    res.doOutput();
	    socket.close();
	} catch (IOException e) {
	    Trace.trace(e.toString());
	}
    }
}
