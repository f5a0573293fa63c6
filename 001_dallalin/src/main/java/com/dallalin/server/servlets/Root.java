/*
 * Fetches the MMLAgent kept in the servlet context under "mmlAgent" and lets it write its summary
 * straight into the response body as XML.
 */
package com.dallalin.server.servlets;

import com.dallalin.management.MMLAgent;
import com.dallalin.util.Trace;

import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Answers "/" with the server summary that the management agent writes.
 */
public class Root extends HttpServlet {

    public void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
	Trace.method();
	// The attribute must be set before any request comes; if it is absent, mmlAgent is null and
	// the call below throws NullPointerException.
	MMLAgent mmlAgent = (MMLAgent) getServletContext().getAttribute("mmlAgent");
	res.setContentType("text/xml");
	mmlAgent.serverSummary(new OutputStreamWriter(res.getOutputStream()));
    }
}
