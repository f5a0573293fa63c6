package com.dallalin.server.servlets;

import com.dallalin.resources.Resources;
import com.dallalin.util.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Answers every other path with the resource of that name in the package of
 * com.dallalin.resources.Resources, or 404 when there is none.
 */
public class ResourcesServlet extends HttpServlet {

    public void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
	Trace.method();
	String uri = req.getRequestURI();
	InputStream in = Resources.class.getResourceAsStream(uri.substring(1));
	if (in == null) {
	    res.setStatus(HttpServletResponse.SC_NOT_FOUND);
	    return;
	}
	res.setContentType(URLConnection.guessContentTypeFromName(uri));
	OutputStream out = res.getOutputStream();
	byte[] buffer = new byte[256];
	int n;
	while ((n = in.read(buffer)) != -1)
	    out.write(buffer, 0, n);
	in.close();
    }
}
