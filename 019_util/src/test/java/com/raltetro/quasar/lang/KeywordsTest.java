/*
 * Checks keyword lookups with defaults, that copies are independent, and that a Symbol is still
 * the same object after serialization.
 */
package com.raltetro.quasar.lang;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import junit.framework.TestCase;

/**
 * Keyword arguments and symbols as the callers rely on them.
 */
public class KeywordsTest extends TestCase {

    public void testDefaultOnlyForAbsentKeywordAndCopiesAreIndependent() {
        Keywords base = new Keywords("present", null, "kept", "1");
        // A keyword that is present with a null value gives null, not the default; only an absent
        // keyword gives the default.
        assertNull(base.getValue("present", "default"));
        assertEquals("default", base.getValue("absent", "default"));

        Keywords derived = new Keywords(base, "added", "2");
        derived.setValue("kept", "changed");
        derived.removeValue("present");
        // Changes made to derived must not reach base.
        assertEquals("1", base.getValue("kept"));
        assertEquals("default", derived.getValue("present", "default"));
        assertNull(base.getValue("added"));

        Keywords copy = (Keywords) derived.clone();
        // Changing the clone must leave derived reading "2", so the two share no storage.
        copy.addValue("added", "3");
        assertEquals("2", derived.getValue("added"));
        assertEquals("3", copy.getValue("added"));
    }

    public void testSymbolsStayIdenticalAcrossSerialization() throws Exception {
        Symbol symbol = Symbol.forName("com.raltetro.quasar.test");
        assertSame(symbol, Symbol.forName("com.raltetro.quasar.test"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(symbol);
        out.close();
        Object read = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // Reading the symbol back must give the very instance that forName returns, not an equal
        // copy.
        assertSame(symbol, read);
    }
}
