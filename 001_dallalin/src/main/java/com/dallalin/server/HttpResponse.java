/*
 * Builds and sends the reply to one request, and is also the ServletContext that servlets see.
 * doOutput first calls service, which maps the URI to a servlet name, then loads, initialises and
 * caches the servlet in static tables shared by all responses. The servlet writes its body into an
 * in-memory buffer. Only after that are the status line, headers and buffered body written to the
 * socket stream. getAttribute reaches the enterprise server through the request handler and its
 * HttpServer.
 */
package com.dallalin.server;

import com.dallalin.Constants;
import com.dallalin.util.Trace;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

/**
 * An HTTP response.
 */
public class HttpResponse implements HttpServletResponse, ServletContext {
    /**
     * Servlet names resolve to classes in this package: "Foo" loads
     * com.dallalin.server.servlets.Foo.
     */
    public final static String SERVLET_PACKAGE = "com.dallalin.server.servlets";

    /**
     * Stays 500 unless a servlet is found (200), its class is missing (404) or it throws (500 with
     * a message).
     */
    int status = 500;
    String statusMessage = "";
    PrintWriter out;
    OutputStream os;
    String CRLF = "\r\n";
    byte[] buffer = new byte[256];
    /**
     * Every byte written through svos lands here, so none of the body reaches the socket until
     * doOutput copies it after the headers.
     */
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    ServletOutputStream svos = new ServletOutputStream() {
        public void write(int b) { baos.write(b); };
    };
    String contentType;
    /**
     * Boxed so that null can mean no Content-Length header; it is only set when a servlet calls
     * setContentLength, never from the buffer size.
     */
    Integer contentLength;
    String lastModified;
    HttpRequestHandler reqh;
    HttpRequest req;
    /**
     * Keyed by the exact name given, unlike the lower-cased request headers; values may be String,
     * Integer or HttpDate and are written with their toString form.
     */
    Hashtable headers = new Hashtable();

    /**
     * Static cache of servlet name to instance, shared by every response and every handler thread.
     */
    private static Hashtable servlets = new Hashtable();

    /**
     * Static map from servlet instance to its config; service reads it on every request.
     */
    private static Hashtable configs = new Hashtable();


    /**
     * Construct the response that will be written to the OutputStream.
     */
    public HttpResponse(HttpRequestHandler reqh, HttpRequest req, OutputStream output) {
	this.reqh = reqh;
	this.req = req;
	this.os = output;
	// Header text goes through this writer and body bytes go straight to os, so the two must be
	// flushed in order.
	out = new PrintWriter(output);
    }


    /**
     * Perform the output.
     */
    protected void doOutput() throws IOException {

        // Run the servlet first; it buffers its body in baos
        service();

	// Written after service so it reflects the servlet's outcome; it always says HTTP/1.0, and
	// status 404 with no message gives "HTTP/1.0 404 " plus CRLF.
	out.write("HTTP/1.0 " + status + " " + statusMessage + CRLF);

	// Put after the servlet has run, so these replace any Date or Server header that the servlet
	// set under the same exact name.
	headers.put("Date", new HttpDate());
	headers.put("Server", Constants.PRODUCT);
	// With this default, a Content-Type header is always sent.
	if (contentType == null)
	    contentType = "text/html";
	if (contentLength != null)
	    headers.put("Content-Length", contentLength);
	if (contentType != null)
	    headers.put("Content-Type", contentType);

	// output headers
	Enumeration e = headers.keys();
	while (e.hasMoreElements()) {
	    String str = (String) e.nextElement();
	    out.write(str + ": " + headers.get(str) + CRLF);
	}
	out.write(CRLF);
	// The writer buffers its text, so this flush must come before writeTo; otherwise the body
	// bytes would reach the stream ahead of the headers.
	out.flush();
	baos.writeTo(os);
	out.flush();
	// Closing the PrintWriter also closes the socket's output stream underneath it.
	out.close();
    }


    private void service() throws IOException {
	Trace.method();

	String uri = req.getRequestURI();
	Trace.trace("URI=" + uri);

	// default - ResourcesServlet
	String servletName = "ResourcesServlet";
	Servlet servlet = null;
	HttpServletConfig servletconfig = null;


	// The root maps to servlet Root.
	// Other /servlets/xxx refer to servlet xxx
	
	if (uri.equals("/")) {
	    servletName = "Root";
	} else if (uri.startsWith("/servlets/")) {
	    // Strips the 10-character "/servlets/" prefix, so "/servlets/Foo" gives "Foo"; every other
	    // URI except "/" falls through to ResourcesServlet.
	    servletName = uri.substring(10);
	}

	// get the actual servlet
	servlet = getServlet(servletName);

	// Null means loading or initialising failed; the status is then whatever getServlet left, 404
	// or the default 500.
	if (servlet != null) {

	    servletconfig = (HttpServletConfig) configs.get(servlet);
	    // The cached config is shared across requests, so its context is pointed at the current
	    // response before the servlet runs.
	    servletconfig.setServletContext(this);
	    try {
		// 200 is set before the call so that the servlet can still override it with setStatus.
		setStatus(HttpServletResponse.SC_OK);
		servlet.service(req, this);
	    } catch (Exception e) {
		Trace.trace("Exception in servlet " + servletName + ": ");
		// The exception text becomes the status message; output the servlet had already buffered
		// is still sent as the body.
		setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.toString());
		e.printStackTrace();
	    }
	}
    }


    public void setContentType(String value) {
	Trace.method();
	contentType = value;
    }


    public void setContentLength(int length) {
	Trace.method();
	contentLength = new Integer(length);
    }


    public PrintWriter getWriter() {
	Trace.method();
	throw new NotImplementedException();
    }


    public ServletOutputStream getOutputStream() {
	Trace.method();
	// Returns the same buffering stream on every call.
	return svos;
    }


    public void setStatus(int value, String message) {
	Trace.method();
	status = value;
	statusMessage = message;
    }


    public void addCookie(Cookie cookie) {
	Trace.method();
	throw new NotImplementedException();
    }


    public boolean containsHeader(String name) {
	Trace.method();
	// Exact-name check of headers set so far; the Date, Server and Content-* entries added in
	// doOutput are not there yet.
	return headers.containsKey(name);
    }


    public void setStatus(int value) {
	// An empty message leaves the status line ending in a space after the code.
	setStatus(value, "");
    }


    public void setHeader(String name, String value) {
	Trace.method();
	headers.put(name, value);
    }

    public void setIntHeader(String name, int value) {
	Trace.method();
	headers.put(name, Integer.toString(value));
    }


    public void setDateHeader(String name, long value) {
	Trace.method();
	HttpDate date = new HttpDate(value);
	// Stored in the string form produced by HttpDate.
	headers.put(name, date.toString());
    }


    public void sendError(int number) {
	Trace.method();
	throw new NotImplementedException();
    }


    public void sendError(int number, String message) {
	Trace.method();
	throw new NotImplementedException();
    }


    public void sendRedirect(String url) {
	Trace.method();
	throw new NotImplementedException();
    }


    public String encodeUrl(String url) {
	Trace.method();
	throw new NotImplementedException();
    }


    public String encodeRedirectUrl(String url) {
	Trace.method();
	throw new NotImplementedException();
    }


    public String getCharacterEncoding() {
	Trace.method();
	throw new NotImplementedException();
    }


    // ServletContext

    public Servlet getServlet(String name) {
	Trace.method();

	// Uses the cached instance when there is one; otherwise the class is loaded by name and built
	// with its no-argument constructor.
	Servlet servlet = (Servlet) servlets.get(name);
	if (servlet == null) {
	    try {
		servlet =
		    (Servlet) Class.forName(SERVLET_PACKAGE + "." + name).newInstance();
	    } catch (ClassNotFoundException e) {
		// A missing class sets 404 on this response; any other load failure returns null and
		// leaves the status unchanged.
		setStatus(HttpServletResponse.SC_NOT_FOUND);
		return null;
	    } catch (Exception e) {
		Trace.trace("Error loading servlet: " + e);
		return null;
	    }

	    // Initialise it.
	    HttpServletConfig config = new HttpServletConfig();
	    config.setServletContext(this);
	    // The servlet is cached before init runs; if init throws ServletException both entries are
	    // removed, so a later request tries again.
	    servlets.put(name, servlet);
	    configs.put(servlet, config);
	    try {
		servlet.init(config);
	    } catch (ServletException e) {
		Trace.trace("Error initialising servlet: " + e);
		servlets.remove(name);
		configs.remove(servlet);
		return null;
	    }
	}

	return servlet;
    }


    public Enumeration getServlets() {
	return null;
    }


    public Enumeration getServletNames() {
	Trace.method();
	return null;
    }


    public void log(String message) {
	Trace.method();
	Trace.trace("Servlet: " + message);
    }


    public void log(Exception e, String msg) {
	Trace.method();
	Trace.trace("Servlet: " + msg + "- " + e);
    }
    

    public String getRealPath(String Path) {
	Trace.method();
	return null;
    }


    public String getMimeType(String file) {
	Trace.method();
	return null;
    }


    public String getServerInfo() {
	Trace.method();
	// Built as "<PRODUCT> <RELEASE_NUMBER> (<RELEASE_NAME>)" from the Constants values.
	return Constants.PRODUCT + " " + Constants.RELEASE_NUMBER + " (" + Constants.RELEASE_NAME + ")";
    }


    public Object getAttribute(String name) {
	Trace.method(name);
	// Names are matched without regard to case: "server" returns the enterprise server itself,
	// "containers" and "mmlAgent" return the results of its methods, and any other name returns
	// null.
	if (name.equalsIgnoreCase("server")) {
	    Trace.trace("server is " + (reqh.httpServer.server));
	    return reqh.httpServer.server;
	} else if (name.equalsIgnoreCase("containers")) {
            Trace.trace("server is " + (reqh.httpServer.server));
	    return reqh.httpServer.server.getContainers();
	} else if (name.equalsIgnoreCase("mmlAgent")) {
	    return reqh.httpServer.server.getMMLAgent();
	}
	return null;
    }

    // Servlet 2.2

    public void flushBuffer() {
	Trace.method();
	throw new NotImplementedException();
    }


    public int getBufferSize() {
	Trace.method();
	throw new NotImplementedException();
    }


    public java.util.Locale getLocale() {
	Trace.method();
	throw new NotImplementedException();
    }


    public boolean isCommitted() {
	Trace.method();
	throw new NotImplementedException();
    }


    public void reset() {
	Trace.method();
	throw new NotImplementedException();
    }


    public void setBufferSize(int size) {
	Trace.method();
	throw new NotImplementedException();
    }


    public void setLocale(java.util.Locale locale) {
	Trace.method();
	throw new NotImplementedException();
    }


    public void addDateHeader(String name, long value) {
	Trace.method();
	throw new NotImplementedException();
    }


    public void addHeader(String name, String value) {
	Trace.method();
	throw new NotImplementedException();
    }


    public void addIntHeader(String name, int value) {
	Trace.method();
	throw new NotImplementedException();
    }


    public String encodeRedirectURL(String url) {
	Trace.method();
	throw new NotImplementedException();
    }


    public String encodeURL(String url) {
	Trace.method();
	throw new NotImplementedException();
    }


    public Enumeration getAttributeNames() {
	Trace.method();
	throw new NotImplementedException();
    }


    public ServletContext getContext(String uripath) {
	Trace.method();
	throw new NotImplementedException();
    }


    public String getInitParameter(String name) {
	Trace.method();
	throw new NotImplementedException();
    }


    public Enumeration getInitParameterNames() {
	Trace.method();
	throw new NotImplementedException();
    }


    public int getMajorVersion() {
	Trace.method();
	throw new NotImplementedException();
    }


    public int getMinorVersion() {
	Trace.method();
	throw new NotImplementedException();
    }


    public javax.servlet.RequestDispatcher getNamedDispatcher(String name) {
	Trace.method();
	throw new NotImplementedException();
    }


    public javax.servlet.RequestDispatcher getRequestDispatcher(String path) {
	Trace.method();
	throw new NotImplementedException();
    }


    public java.net.URL getResource(String path) {
	Trace.method();
	throw new NotImplementedException();
    }


    public java.io.InputStream getResourceAsStream(String path) {
	Trace.method();
	throw new NotImplementedException();
    }


    public void log(String message, Throwable throwable) {
	Trace.method();
	throw new NotImplementedException();
    }


    public void removeAttribute(String name) {
	Trace.method();
	throw new NotImplementedException();
    }


    public void setAttribute(String name, Object value) {
	Trace.method();
	throw new NotImplementedException();
    }
}
