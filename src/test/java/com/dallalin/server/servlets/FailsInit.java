/*
 * Servlet whose init always throws ServletException, so each attempt to load it fails before its
 * empty service is reached.
 */
package com.dallalin.server.servlets;

import javax.servlet.GenericServlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/** A servlet whose init always fails. */
public class FailsInit extends GenericServlet {
    public void init(ServletConfig config) throws ServletException {
        throw new ServletException("init");
    }

    public void service(ServletRequest req, ServletResponse res) {
    }
}
