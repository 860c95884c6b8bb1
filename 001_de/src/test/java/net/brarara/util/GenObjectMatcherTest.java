/*
 * Builds an object matcher for java.io.File from an XML string and checks which matcher id it
 * returns for several file names, or null when none applies.
 */
package net.brarara.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;

import org.junit.jupiter.api.Test;

/**
 * The object matcher built from its XML description by GenSaxObjectFactory: the first matcher
 * whose conditions hold is chosen.
 */
class GenObjectMatcherTest {

    private static final String XML = "<cc:object-matcher class-to-match=\"java.io.File\">"
            + "<cc:matcher id=\"txt\" name=\"Text\"><cc:match-all>"
            + "<cc:match fieldname=\"Name\" operator=\"contains\" value=\".txt\"/>"
            + "<cc:match fieldname=\"Name\" operator=\"from-begin\" value=\"tmp\" negate=\"true\"/>"
            + "</cc:match-all></cc:matcher>"
            + "<cc:matcher id=\"log\" name=\"Log\"><cc:match-at-least-one>"
            + "<cc:match fieldname=\"Name\" operator=\"from-begin\" value=\"LOG\" ignore-case=\"true\"/>"
            + "<cc:match fieldname=\"Name\" operator=\"equals\" value=\"x.out\"/>"
            + "</cc:match-at-least-one></cc:matcher>"
            + "</cc:object-matcher>";

    @Test
    void firstMatchingMatcherIsChosen() throws Exception {
        GenObjectMatcher m = GenObjectMatcher.createObjectMatcherFromXmlString(XML);
        assertEquals(File.class, m.getClassToMatchFor());
        assertEquals(2, m.getMatcherCount());
        assertEquals("txt", m.getFirstMatcher(new File("a.txt")).getId());
        // tmp.txt contains .txt but starts with tmp, so the negated condition fails match-all, and
        // neither Log condition holds either.
        assertNull(m.getFirstMatcher(new File("tmp.txt")), "negated condition");
        assertEquals("log", m.getFirstMatcher(new File("x.out")).getId());
        // logfile.dat starts with LOG when case is ignored, and one condition is enough for
        // match-at-least-one.
        assertEquals("log", m.getFirstMatcher(new File("logfile.dat")).getId());
        assertNull(m.getFirstMatcher(new File("b.dat")));
    }
}
