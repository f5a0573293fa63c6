/*
 * Joins generated-code hooks with SAX document events, so each helper can read descriptor elements
 * and accept code generator listeners.
 */
package com.dallalin.generator.helpers;

import com.dallalin.generator.EJBContainerCode;
import com.dallalin.generator.event.CodeGeneratorListener;

import org.xml.sax.DocumentHandler;

public interface CodeHelper extends EJBContainerCode, DocumentHandler {
	void addCodeGeneratorListener(CodeGeneratorListener cgl);
	void removeCodeGeneratorListener(CodeGeneratorListener cgl);
}
