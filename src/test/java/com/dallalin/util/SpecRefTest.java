package com.dallalin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dallalin.Constants;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Test;

public class SpecRefTest {

    /** main prints the name, the headings down to 6.10.6 and that section's sixth paragraph. */
    @Test
    public void mainPrintsItsReference() throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            SpecRef.main(new String[0]);
        } finally {
            System.setOut(stdout);
        }
        String s = buf.toString();
        assertTrue(s, s.contains("Version: 1.0\n"));
        assertTrue(s, s.contains("6: Session bean component contract\n10: Rules for the session bean"
            + " provider\n6: Home interface rules\nParagraphs:-\n> Each create method returns the bean's"
            + " remote interface"));
    }

    /** A nested place gives its own paragraphs, not those of the sections on the way to it. */
    @Test
    public void nestedPlaceGivesOnlyItsParagraphs() throws Exception {
        System.setProperty("org.xml.sax.parser", Constants.DEFAULT_XML_PARSER);
        SpecRef ref = new SpecRef(new Spec("Sample", "/com/dallalin/util/spec.xml"), 1, 2, 0);
        assertEquals("[inner]", Arrays.toString(ref.getParagraphs()));
        assertEquals("Inner", ref.getHeadings()[1]);
    }
}
