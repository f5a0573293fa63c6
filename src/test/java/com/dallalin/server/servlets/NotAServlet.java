package com.dallalin.server.servlets;

/** Named by HttpServerTest: a class in the servlet package that is no servlet. */
public class NotAServlet {
}
