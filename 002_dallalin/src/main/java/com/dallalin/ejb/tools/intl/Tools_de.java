/*
 * Gives German texts for the generator output; ClassNotFound and TANotSupported are absent, so
 * lookups for them fall back to the English Tools, and failed stays English.
 */
package com.dallalin.ejb.tools.intl;

public class Tools_de  extends com.dallalin.ejb.tools.intl.Tools
{
    public Object[][] getContents()
    {
        return contents;
    }

	static final Object [][] contents = {
        {"intlVersion" ,	"Deutsch Version"},
        {"usage" ,	"Benutzung"},
        {"GenStartUp" ,	"EJB Container Generator"},
        {"Generating" ,	"Produktion"},
        {"CompileSource" ,	"Kompilierte Quellen"},
        {"GenStubsSkels" ,	"RMI Werk stubs und skeletons"},
		{"failed" ,	"failed"},
		{"done" ,			"gemacht"}
    };
}
