/*
 * Parses one HTTP request from a byte stream when it is constructed. The request line is split
 * into method, URI and version, and query-string pairs from the URI are decoded into a parameter
 * table. Header lines are then stored in a table keyed by lower-cased name. The getters only read
 * what the constructor stored. Header lookups ignore case, while parameter lookups are exact.
 */
package com.dallalin.server;

import com.dallalin.util.Trace;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.ServletInputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * An HTTP request.
 */
public class HttpRequest implements HttpServletRequest {
    /**
     * Set from the request line; requestURI still contains any query string, which getRequestURI
     * and getQueryString split off each time they are called.
     */
    String method;
    String requestURI;
    String version;

    String queryString;
    /**
     * Lower-cased header name to trimmed value; a repeated header keeps only its last value.
     */
    Hashtable headers = new Hashtable();
    /**
     * Decoded query-string name to decoded value; the body is never parsed into it, and a repeated
     * name keeps its last value.
     */
    Hashtable parameters = new Hashtable();
    /**
     * Left positioned just past the header block once the constructor returns.
     */
    BufferedReader in;

    /**
     * Construct the request reading it in from the InputStream.
     */
    public HttpRequest(InputStream is) throws IOException {
	Trace.method();
	in = new BufferedReader(new InputStreamReader(is));
	// The request line must be read before the headers because both read in order from the same
	// reader.
	parseRequestLine(in);
	parseHeaders(in);
    }

    /**
     * parse the first line of the request.
     */
    private void parseRequestLine(BufferedReader in) throws IOException {
	Trace.method();

	String line = in.readLine();
	// the client may close the connection without sending a request
	if (line == null)
	    throw new java.io.EOFException();
	// Runs of spaces count as one separator and tokens after the third are ignored; fewer than
	// three tokens makes nextToken throw NoSuchElementException, which is not an IOException.
	StringTokenizer st = new StringTokenizer(line, " ");
	method = st.nextToken();
	requestURI = st.nextToken();
	version = st.nextToken();

	/** process query string **/
	st = new StringTokenizer(getQueryString(), "&");
	while (st.hasMoreTokens()) {
	    String token = st.nextToken();
	    // Splits at the first '=': "a=1&b&c=x%20y&k=v=w" gives a->"1", c->"x y", k->"v=w", and "b"
	    // is dropped because it has no '='.
	    int index = token.indexOf("=");
	    if (index != -1) {
		parameters.put(
		    java.net.URLDecoder.decode(token.substring(0, index), "UTF-8"),
		    java.net.URLDecoder.decode(token.substring(index + 1), "UTF-8"));
	    }

	}
    }

    /**
     * parse the request headers, up to the first line without a colon.
     */
    private void parseHeaders(BufferedReader in) throws IOException {
	Trace.method();

	// Stops at end of stream or at the first line with no colon, which is normally the blank line
	// ending the headers.
	while (true) {
	    String header = in.readLine();
	    // the input may end without the blank line
	    if (header == null)
		break;
	    int index = header.indexOf(":");
	    if (index == -1)
		break;
	    // Only the value is trimmed, so "Host : x" is stored under "host " with its trailing
	    // space.
	    String name = header.substring(0, index);
	    String value = header.substring(index + 1).trim();
	    headers.put(name.toLowerCase(), value);
	}
    }

    public String getRequestURI() {
	Trace.method();
	// "/servlets/Foo?a=1" gives "/servlets/Foo"; a URI without '?' is returned whole.
	int index = requestURI.indexOf("?");
	if (index == -1)
	    return requestURI;
	else
	    return requestURI.substring(0, index);
    }

    public String getServletPath() {
	Trace.method();
	throw new NotImplementedException();
    }


    public String getPathInfo() {
	Trace.method();
	throw new NotImplementedException();
    }


    public String getPathTranslated() {
	Trace.method();
	throw new NotImplementedException();
    }

    public String getQueryString() {
	Trace.method();
	// Returns "" rather than null when there is no '?', so "/x" and "/x?" both give an empty
	// query.
	int index = requestURI.indexOf("?");
	if (index == -1)
	    return "";
	return requestURI.substring(index + 1);
    }


    public Cookie[] getCookies() {
	Trace.method();
	throw new NotImplementedException();
    }

    public String getHeader(String name) {
	Trace.method();
	// Lower-casing the argument matches the lower-cased keys, so "Content-Type" and "content-type"
	// find the same entry; null if absent.
	return (String) headers.get(name.toLowerCase());
    }


    public String getMethod() {
	Trace.method();
	return method;
    }


    public String getRemoteUser() {
	Trace.method();
	throw new NotImplementedException();
    }


    public String getAuthType() {
	Trace.method();
	throw new NotImplementedException();
    }

    public int getIntHeader(String name) {
	Trace.method();
	// -1 when the header is absent; a non-numeric value throws NumberFormatException.
	String value = (String) headers.get(name.toLowerCase());
	if (value == null)
	    return -1;
	else
	    return Integer.parseInt(value);
    }


    public void outputHeaders() {
	Trace.method();
	Enumeration e = headers.keys();
	while (e.hasMoreElements()) {
	    String key = (String) e.nextElement();
	}
    }


    public long getDateHeader(String name) {
	Trace.method();
	// -1 when absent; otherwise the text is parsed by HttpDate and its getTime value is returned.
	String value = (String) headers.get(name.toLowerCase());
	if (value == null)
	    return -1;
	else {
	    return new HttpDate(value).getTime();
	}
    }

    public Enumeration getHeaderNames() {
	Trace.method();
	throw new NotImplementedException();
    }


    public HttpSession getSession(boolean create) {
	Trace.method();
	throw new NotImplementedException();
    }


    public String getRequestedSessionId() {
	Trace.method();
	throw new NotImplementedException();
    }


    public boolean isRequestedSessionIdValid() {
	Trace.method();
	throw new NotImplementedException();
    }


    public boolean isRequestedSessionIdFromCookie() {
	Trace.method();
	throw new NotImplementedException();
    }


    public boolean isRequestedSessionIdFromUrl() {
	Trace.method();
	throw new NotImplementedException();
    }


    public int getContentLength() {
	Trace.method();
	throw new NotImplementedException();
    }

    public String getContentType() {
	Trace.method();
	throw new NotImplementedException();
    }


    public String getProtocol() {
	Trace.method();
	throw new NotImplementedException();
    }


    public String getScheme() {
	Trace.method();
	throw new NotImplementedException();
    }


    public String getServerName() {
	Trace.method();
	throw new NotImplementedException();
    }


    public int getServerPort() {
	Trace.method();
	throw new NotImplementedException();
    }


    public String getRemoteAddr() {
	Trace.method();
	throw new NotImplementedException();
    }

    public String getRemoteHost() {
	Trace.method();
	throw new NotImplementedException();
    }

    public String getRealPath(String path) {
	Trace.method();
	throw new NotImplementedException();
    }


    public ServletInputStream getInputStream() {
	Trace.method();
	throw new NotImplementedException();
    }


    public String getParameter(String name) {
	Trace.method();
	// Case-sensitive lookup of query-string values only; null when the name was not present.
	return (String) parameters.get(name);
    }


    public String[] getParameterValues(String name) {
	Trace.method();
	throw new NotImplementedException();
    }

    public Enumeration getParameterNames() {
	Trace.method();
	throw new NotImplementedException();
    }


    public Object getAttribute(String name) {
	Trace.method();
	throw new NotImplementedException();
    }


    public BufferedReader getReader() {
	Trace.method();
	throw new NotImplementedException();
    }


    public String getCharacterEncoding() {
	Trace.method();
	throw new NotImplementedException();
    }

    // Servlet 2.2

    public Enumeration getAttributeNames() {
	Trace.method();
	throw new NotImplementedException();
    }


    public java.util.Locale getLocale() {
	Trace.method();
	throw new NotImplementedException();
    }


    public Enumeration getLocales() {
	Trace.method();
	throw new NotImplementedException();
    }


    public javax.servlet.RequestDispatcher getRequestDispatcher(String path) {
	Trace.method();
	throw new NotImplementedException();
    }


    public boolean isSecure() {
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


    public String getContextPath() {
	Trace.method();
	throw new NotImplementedException();
    }


    public Enumeration getHeaders(String name) {
	Trace.method();
	throw new NotImplementedException();
    }


    public HttpSession getSession() {
	Trace.method();
	throw new NotImplementedException();
    }


    public java.security.Principal getUserPrincipal() {
	Trace.method();
	throw new NotImplementedException();
    }


    public boolean isRequestedSessionIdFromURL() {
	Trace.method();
	throw new NotImplementedException();
    }


    public boolean isUserInRole(String role) {
	Trace.method();
	throw new NotImplementedException();
    }
}
