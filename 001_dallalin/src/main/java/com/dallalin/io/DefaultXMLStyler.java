/*
 * Writes indented XML through a PrintWriter and keeps a stack of open tags, so ob can close the
 * most recent one by name. ib(XMLTag) pushes the tag, prints its start tag and deepens the
 * indentation; ob pops the tag, undoes the indentation and prints the end tag, so these calls must
 * nest. pp(XMLTag) prints a self-closing tag and leaves the stack alone. Start tags are built by
 * the protected ib(XMLTag, boolean), which subclasses override to change the layout.
 */
package com.dallalin.io;

import com.dallalin.util.Trace;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Stack;

public class DefaultXMLStyler extends Writer implements XMLStyler {
    protected int tabs;
    protected String tab;
    protected PrintWriter writer;
    protected Stack stack = new Stack();

    public DefaultXMLStyler(Writer writer) {
        this.writer = new PrintWriter(writer);
        tab = "  ";
    }

    public void write(char[] b, int off, int len)
            throws IOException {
        writer.write(b, off, len);
    }

    public void close() {
Trace.method();
        writer.close();
    }

    public void flush() {
Trace.method();
        writer.flush();
    }

    public void ib(XMLTag tag) {
Trace.method(tag.getName());
        // Pushed so that ob knows which name to close; calling ob with an empty stack makes
        // Stack.pop throw EmptyStackException.
        stack.push(tag);
        ib(tag, false);
        tabs++;
    }

    public void pp(XMLTag tag) {
Trace.method(tag.getName());
        ib(tag, true);
    }

    protected void ib(XMLTag tag, boolean isEmpty) {
        // For tag "a" with attribute href=x this builds <a href="x">, or <a href="x"/> when
        // isEmpty is true.
        StringBuffer sb = new StringBuffer("<" + tag.getName());
        XMLAttribute[] atts = tag.getAttributes();
        for (int j = 0; j < atts.length; j++) {
            sb.append(" ");
            sb.append(atts[j].name);
            sb.append("=\"");
            sb.append(atts[j].value);
            sb.append("\"");
        }
        if (isEmpty) sb.append("/");
        sb.append(">");
        pp(sb.toString());
    }

    public void ob() {
Trace.method();
        XMLTag tag = (XMLTag) stack.pop();
        // Lowered before printing so the end tag lines up with its start tag.
        tabs--;
        pp("</" + tag.getName() + ">");
    }

    public void pp() {
        writer.print("\n");
    }

    public void pp(String s) {
        for (int j = 0; j < tabs; j++)
            writer.print(tab);
        writer.print(s);
        writer.print("\n");
    }

    public void comment(String s) {
        pp("<!-- " + s + " -->");
    }
}
