package com.dallalin.util;

import com.dallalin.Constants;
import com.dallalin.msg.Errors;
import com.dallalin.resources.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.xml.sax.AttributeList;
import org.xml.sax.DocumentHandler;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;

/**
 *
 * This class lets you get the details of particular
 * places in a specification.
 *
 */
public class SpecRef
  extends HandlerBase
  implements DocumentHandler
{
  // Constants
  private static final int SECTION_DEPTH = 10;  // sizeof(numbering)
  // Instance variables
  private Spec spec;
  /**
   * Requested place, one entry per depth (section, subsection, item). Trailing zeros mean the
   * request stops at that depth.
   */
  private int[] numbering = new int[SECTION_DEPTH];
  private int para;
  private char apx;
  private String specName;
  private String specVersion;
  private String specDate;
  private String specCopyright;
  private String specAuthor;
  private String specURL;
  private String[] headings = new String[SECTION_DEPTH];

  private Parser parser;
  /**
   * Current section nesting depth while parsing. A tenth nested section throws
   * ArrayIndexOutOfBoundsException when its child counter is reset.
   */
  private int level;
  /**
   * Number of the section open at each depth during the parse. It is compared entry by entry with
   * numbering.
   */
  private int[] parseNumbering = new int[SECTION_DEPTH];
  private String[] parseHeadings = new String[SECTION_DEPTH];
  /**
   * Set only after a parse succeeds, so a failed parse is attempted again by the next getter call.
   */
  private boolean parsed;
  /**
   * True while the most recently opened section is the requested place. Every section end
   * clears it.
   */
  private boolean rightPlace;
  private Vector paras = new Vector();
  private StringBuffer currLine = new StringBuffer();
  /**
   *
   * @param section section of the EJB Specification
   * @param subsection sub-section of the EJB Specification
   * @param item item or enumeration of the EJB Specification
   */
  public SpecRef(int section, int subsection, int item) {
    this(Spec.EJB10, section, subsection, item, 0);
  }
  /**
   *
   * @param section section of the EJB Specification
   * @param subsection sub-section of the EJB Specification
   * @param item item or enumeration of the EJB Specification
   * @param para paragraph of an item of the EJB Specification
   */
  public SpecRef(int section, int subsection, int item, int para) {
    this(Spec.EJB10, section, subsection, item, para);
  }
  /**
   *
   * @param spec s particular specification
   * @param section section of a specification
   * @param subsection sub-section of a specification
   * @param item item or enumeration of a specification
   */
  public SpecRef(Spec spec, int section, int subsection, int item) {
    this(spec, section, subsection, item, 0);
  }
  /**
   * @param spec s particular specification
   * @param section section of a specification
   * @param subsection sub-section of a specification
   * @param item item or enumeration of a specification
   * @param para paragraph of an item of a specification
   */
  public SpecRef(Spec spec, int section, int subsection, int item, int para) {
    super();
    this.spec = spec;
    this.numbering[0] = section;
    this.numbering[1] = subsection;
    this.numbering[2] = item;
    this.para = para;
  }
  /**
   *
   * @param spec s particular specification
   * @param apx character that identifies a specification appendix
   */
  public SpecRef(Spec spec, char apx) {
    // Numbering stays all zeros, so toString shows no section number for this reference.
    super();
    this.spec = spec;
    this.apx = apx;
  }
  /**
   * Provide a string representation of this object
   */
  public String toString() {
    Trace.method();
    try {
      Trace.trace("parsing");
      if (!parsed) {
        parse();
      }
      // For numbering 6.10.6 the tail reads " section 6.10.6". Zero entries are skipped.
      String msg = getName() + ", " + getVersion() + " (" + getDate() + ") ";
      if (numbering[0] > 0) {
        msg += " section " + numbering[0];
      }
      for (int i = 1; i < numbering.length; i++) {
        if (numbering[i] > 0) {
          msg += "." + numbering[i];
        }
      }
      return msg;
    }
    catch (Exception e) {
      Trace.trace("Failed to display message: " + e);
    }
    return "";
  }
  /**
   * Get the name of a specification
   * @return the name of the specification
   */
  public String getName()
    throws SAXException, IOException
  {
    if (!parsed) {
      parse();
    }
    return specName;
  }
  /**
   * Get the spec version
   * @return the version of the specification
   */
  public String getVersion()
    throws SAXException, IOException
  {
    if (!parsed) {
      parse();
    }
    return specVersion;
  }
  /**
   * Get the date of the spec
   * @return the spec date
   */
  public String getDate()
    throws SAXException, IOException
  {
    if (!parsed) {
      parse();
    }
    return specDate;
  }
  /**
   * Get the copyright notice
   * @return the copyright notice
   */
  public String getCopyright()
    throws SAXException, IOException
  {
    if (!parsed) {
      parse();
    }
    return specCopyright;
  }
  /**
   * Get the authors
   * @return the authors of the specification
   */
  public String getAuthor()
    throws SAXException, IOException
  {
    if (!parsed) {
      parse();
    }
    return specAuthor;
  }
  /**
   * Get the URL that allows us to download the spec
   * @return the URL of the specification
   */
  public String getURL()
    throws SAXException, IOException
  {
    if (!parsed) {
      parse();
    }
    return specURL;
  }
  /**
   * Get the spec numbering, e.g. section 11, sub-section 7, item 1
   * @return the section, subsection and item numbering of the spec
   */
  public int[] getNumbering() {
    // Returns the internal array itself. Changing it changes the place a later parse looks for.
    return numbering;
  }
  /**
   * Get all the headings on the way to the section, sub-section, ...
   * For example, if numbering is 11.7.1 then this may return
   * "11 Transactions", "11.7 Synchronization and Transactional Contexts",
   * "11.7.1 The Complete Lifecycles of Enterprise JavaBeans".
   * @return all the headings on the way to the section, subsection, item, ...
   */
  public String[] getHeadings()
    throws SAXException, IOException
  {
    if (!parsed) {
      parse();
    }
    return headings;
  }
  /**
   * Get all the paragraphs for a particular section, subection, etc.
   * @return An array of paragraphs describing a particular section,
   * subsection, etc.
   */
  public String[] getParagraphs()
    throws SAXException, IOException
  {
    if (!parsed) {
      parse();
    }
    String[] allParas = new String[paras.size()];
    for (int i = 0; i < paras.size(); i++) {
      allParas[i] = ((StringBuffer) paras.elementAt(i)).toString();
      // Paragraph text may span lines, so newlines become spaces and the ends are trimmed.
      allParas[i] = allParas[i].replace('\n', ' ').trim();
    }
    // para counts from 1 and 0 means every paragraph. A value past the paragraph count throws
    // ArrayIndexOutOfBoundsException.
    if (para == 0) {
      return allParas;
    }
    else {
      String[] onePara = new String[1];
      onePara[0] = allParas[para-1];
      return onePara;
    }
  }
  /**
   * This method uses a SAX parser to fill in all the details of the
   * SpecRef object.
   */
  private void parse()
    throws SAXException
  {
    // The file name resolves relative to the Resources class.
    InputStream in = Resources.class.getResourceAsStream(spec.getFilename());
    // The property must name a SAX 1 Parser class. Without it, parsing fails with error 1001.
    String vendor = System.getProperty("org.xml.sax.parser");
    if (vendor == null) {
      throw new SAXException(new ToolsException(Errors.NO_XML_PARSER_FOUND));
    }
    try {
      Class parserClass = Class.forName(vendor);
      parser = (Parser)parserClass.newInstance();
      parser.setDocumentHandler(this);
      parser.parse(new InputSource(in));
      parsed = true;
    }
    catch (Exception e) {
      throw new SAXException(e);
    }
  }
  /**
   * This method is the callback from the SAX parser that provides us with
   * details of new elements.
   * @param tag the name of the new element
   * @param atts the attributes of the new element
   */
  public void startElement(String tag,
                           AttributeList atts
                          )
    throws SAXException
  {
    if (tag.equals("section")) {
      String numStr = atts.getValue("num");
      if (numStr != null) {
        // An explicit num attribute overrides the running count. An unnumbered section takes one
        // more than its previous sibling.
        parseNumbering[level] = Integer.parseInt(numStr);
      }
      else {
        parseNumbering[level]++;
      }
      parseHeadings[level] = atts.getValue("title");
      // Headings are recorded only for sections on the path to the requested place. This call also
      // sets rightPlace.
      if (rightPlace(level)) {
        headings[level] = atts.getValue("title");
      }
      level++;
      // Reset the child counter so that the first unnumbered child becomes 1.
      parseNumbering[level] = 0;
    }
    else if (tag.equals("specification")) {
      specName = atts.getValue("name");
      specVersion = atts.getValue("version");
      specDate = atts.getValue("date");
      specCopyright = atts.getValue("copyright");
      specAuthor = atts.getValue("author");
      specURL = atts.getValue("href");
    }
    else if (tag.equals("p")) {
      // Each paragraph gets a fresh buffer, because paras keeps a reference to every finished one.
      currLine = new StringBuffer();
    }
  }
  /**
   * This method is the callback from the SAX parser that provides us with
   * text that occurs between element tags.
   * @param chars an array of characters
   * @param start the index of the first character of interest in the array
   * @param len the length of the text that is to be considered
   */
  public void characters(char[] chars, int start, int len) {
    if (rightPlace) {
      currLine.append(chars, start, len);
    }
  }
  /**
   * This method is the callback from the SAX parser that tells us when
   * an element is finished.
   * @param tag the name of the element
   */
  public void endElement(String tag) throws SAXException {
    if (tag.equals("section")) {
      // Leaving any section stops collection, so text after a nested section is not gathered, even
      // inside a matching parent.
      rightPlace = false;
      level--;
    }
    else if (tag.equals("p")) {
      if (rightPlace) {
        paras.addElement(currLine);
      }
    }
  }
  /**
   * Checks whether the section currently being parsed lies on the way
   * to the requested numbering.
   * @param level depth
   * @return boolean
   */
  private boolean rightPlace(int level) {
    // Compare numbering and parseNumbering up to depth 'level'.  If we
    // come up with a difference then return false.
    for (int i = 0; i <= level; i++) {
      Trace.trace("Comparing " + numbering[i] + " to " + parseNumbering[i]);
      // Zero entries in numbering must match too. A request for 11.7 rejects 11.7.1, since 0
      // differs from 1 at depth 2.
      if (numbering[i] != parseNumbering[i]) {
        rightPlace = false;
        return rightPlace;
      }
    }
    // If no difference then return true; paragraphs are collected only at the requested place
    // itself, not at the sections on the way to it
    rightPlace = level + 1 == SECTION_DEPTH || numbering[level + 1] == 0;
    return true;
  }
  /**
   * This method is used just for testing. It brings up a brief
   * description of section 6.10.6 of the EJB 1.0 specification.
   * @param args unused
   * @exception SAXException if things go wrong
   * @exception IOException if things go wrong
   */
  public static void main(String[] args)
    throws SAXException, IOException, Exception
  {
    // Parsing needs this property, so it is set before any getter triggers a parse.
    System.getProperties().put("org.xml.sax.parser", Constants.DEFAULT_XML_PARSER);
    SpecRef specRef = new SpecRef(Spec.EJB10, 6, 10, 6, 6);
    System.out.println("Name: " + specRef.getName());
    System.out.println("Version: " + specRef.getVersion());
    System.out.println("Date: " + specRef.getDate());
    System.out.println("Copyright: " + specRef.getCopyright());
    System.out.println("Author: " + specRef.getAuthor());
    System.out.println("URL: " + specRef.getURL());
    System.out.println("Headings:-");
    int[] numbering = specRef.getNumbering();
    String[] headings = specRef.getHeadings();
    for (int i = 0; i < SECTION_DEPTH; i++) {
      if (numbering[i] > 0) {
        System.out.println(numbering[i] + ": " + headings[i]);
      }
    }
    System.out.println("Paragraphs:-");
    String[] paras = specRef.getParagraphs();
    for (int i = 0; i < paras.length; i++) {
      System.out.println("> " + paras[i]);
    }
  }
}
