/*
 * Declares an empty public class; no fields or methods are defined in it.
 */
package com.dallalin.resources;

public class Resources { }
