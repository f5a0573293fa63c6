/*
 * Gives the English texts for the generator's progress and error output, keyed by name; Tools_de
 * and Tools_fr take it as their parent bundle, so keys they lack, such as ClassNotFound, come from
 * here.
 */
package com.dallalin.ejb.tools.intl;

import java.util.ListResourceBundle;

public class Tools  extends ListResourceBundle
{
    public Object[][] getContents()
    {
        return contents;
    }

	static final Object [][] contents = {
        {"intlVersion" ,	"English version"},
        {"usage" ,	"Usage"},
        {"GenStartUp" ,	"EJB Generator"},
        {"Generating" ,	"Generating"},
        {"CompileSource" ,	"Compiling source code"},
        {"GenStubsSkels" ,	"Generating RMI stubs and skeletons"},
        {"ClassNotFound" , "Class could not be located in CLASSPATH"},
        {"TANotSupported" , "Transaction attribute not supported"},
		{"failed" ,	"failed"},
		{"done" ,			"done"}

    };
}
