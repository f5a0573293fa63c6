/*
 * Gives French texts for the generator output, overriding getContents to return its own array;
 * ClassNotFound and TANotSupported come from the parent Tools bundle in English.
 */
package com.dallalin.ejb.tools.intl;

public class Tools_fr  extends com.dallalin.ejb.tools.intl.Tools
{
    public Object[][] getContents()
    {
        return contents;
    }

	static final Object [][] contents = {
        {"intlVersion" ,	"Version francaise"},
        {"usage" ,	"Usage"},
        {"GenStartUp" ,	"EJB Container Generateur"},
        {"Generating" ,	"Production"},
        {"CompileSource" ,	"Compilation de source code"},
        {"GenStubsSkels" ,	"Production de RMI stubs et skeletons"},
		{"failed" ,	"echec"},
		{"done" ,	"fini"}
    };
}
