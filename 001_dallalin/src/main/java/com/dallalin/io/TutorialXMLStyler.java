/*
 * Lays out start tags with one attribute per line, one level below the tag name, and puts the
 * closing ">" or "/>" on its own line back at the tag's depth. Tags without attributes stay on one
 * line.
 */
package com.dallalin.io;

import java.io.Writer;

public class TutorialXMLStyler extends DefaultXMLStyler {
    public TutorialXMLStyler(Writer writer) {
        super(writer);
    }

    protected void ib(XMLTag tag, boolean isEmpty) {
        XMLAttribute[] atts = tag.getAttributes();
        if (atts.length == 0) {
            pp("<" + tag.getName() + (isEmpty ? "/" : "") + ">");
        } else {
            pp("<" + tag.getName());
            // Extra level used only for the attribute lines, removed again before the bracket is
            // printed. At depth 0, tag a with href=x prints "<a", then "  href=\"x\"", then ">".
            tabs++;
            for (int j = 0; j < atts.length; j++) {
                pp(atts[j].name + "=\"" + atts[j].value + "\"");
            }
            tabs--;
            if (isEmpty) {
                pp("/>");
            } else {
                pp(">");
            }
        }
    }
}
