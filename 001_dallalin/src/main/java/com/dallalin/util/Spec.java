/*
 * Names a specification and its file; the one-argument form appends ".xml", so EJB10 maps to
 * "EJB10.xml".
 */
package com.dallalin.util;

public class Spec
{
	public final static Spec EJB10 = new Spec ("EJB10");
	private String name;
	private String filename;
	public Spec(String _name)
	{
		this(_name, _name + ".xml");
	}
	public Spec(String _name, String _filename)
	{
		name = _name;
		filename = _filename;
	}
	public String getFilename()
	{
		return filename;
	}
}
