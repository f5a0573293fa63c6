package com.dallalin.generator;

import com.dallalin.Constants;
import com.dallalin.msg.Errors;
import com.dallalin.util.ToolsException;
import com.dallalin.util.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import org.xml.sax.DTDHandler;
import org.xml.sax.DocumentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.ParserFactory;

/**
 * Picks the SAX document handler from the NOTATION name a DTD declares, falling back to a default
 * handler.
 */
public class XMLHandler implements org.xml.sax.DTDHandler {
	private static final String DEFAULT_XML_PARSER = Constants.DEFAULT_XML_PARSER;
	private Hashtable handlers = new Hashtable();
	private DocumentHandler defaultHandler;
	private Parser parser;

	public XMLHandler() throws ToolsException {
		super();
		// Stage is the error code given to ToolsException. 1001 covers parser creation and DTD
		// handler registration.
		int stage = 0;
		try {
			stage = Errors.NO_XML_PARSER_FOUND;
			// Where nothing names a parser the default is set, for SpecRef reads the same property.
			if (System.getProperty("org.xml.sax.parser") == null)
				System.getProperties().put("org.xml.sax.parser", DEFAULT_XML_PARSER);
			parser = ParserFactory.makeParser();
			parser.setDTDHandler(this);
		} catch (Exception e) {
			throw new ToolsException(stage);
		}
	}

	/**
	 * Creates a handler for the given document type and uses that handler
	 * as the default document handler.
	 * @param documentType the documentType to recognise
	 * @param defaultHandler the default handler to use
	 */
	public XMLHandler(String documentType, DocumentHandler defaultHandler) throws ToolsException {
		this();
		this.addDocumentType(documentType, defaultHandler);
		setDefaultHandler(defaultHandler);
		// The default handler is installed up front, so a document that declares no notation still
		// gets events.
		parser.setDocumentHandler(defaultHandler);
	}

	public void addDocumentType(String documentType, DocumentHandler handler) {
		Trace.method();
		this.handlers.put(documentType, handler);
	}

	public void setDefaultHandler(DocumentHandler handler) {
		Trace.method();
		this.defaultHandler = handler;
	}

	public void parse(InputStream is) throws SAXException, IOException {
		Trace.method();
		InputSource source = new InputSource(is);
		parser.parse(source);
	}

	public void parse(InputSource source) throws SAXException, IOException {
		Trace.method();
		parser.parse(source);
	}

	/**
	 * This switches handlers mid-parse. An unknown notation with no default handler fails with
	 * code 1002.
	 */
	public void notationDecl(String name, String publicId, String systemId) throws SAXException {
		Trace.method(name);
		/*
		 * Try to find a handler for the type
		 */
		DocumentHandler handler = (DocumentHandler) handlers.get(name);
		/*
		 * If not found, default
		 */
		if (handler == null)
			handler = defaultHandler;
		/*
		 * If null, exception
		 */
		if (handler == null)
			throw new SAXException(new ToolsException(Errors.NO_HANDLER_FOR_DOCTYPE));
		parser.setDocumentHandler(handler);
	}

	/**
	 * Unparsed entities are only traced.
	 */
	public void unparsedEntityDecl(String name, String publicID, String systemID, String notationName) {
		Trace.method(name);
	}

}
