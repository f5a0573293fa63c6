package com.dallalin.server;

import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

/**
 * HTTP ServletConfig.
 */
public class HttpServletConfig implements ServletConfig {

    private ServletContext ctx;


    /**
     * Return the ServletContext
     */
    public ServletContext getServletContext() {
	return ctx;
    }


    /**
     * Return an initialisation parameter.
     */
    public String getInitParameter(String name) {
	return null;
    }


    /**
     * Return the names of the initialisation parameters.
     */
    public Enumeration getInitParameterNames() {
	return null;
    }


    /**
     * Set the ServletContext
     */
    public void setServletContext(ServletContext ctx) {
	this.ctx = ctx;
    }


    /**
     * Return the servlet's name: servlets are not named here.
     */
    public String getServletName() {
	return null;
    }
}
