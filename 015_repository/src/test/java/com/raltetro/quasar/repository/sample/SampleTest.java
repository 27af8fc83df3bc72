package com.raltetro.quasar.repository.sample;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import junit.framework.TestCase;

/**
 * The persistence sample as its README command runs it: tables made, objects stored, read,
 * queried, changed, a deletion rolled back, tables dropped.
 */
public class SampleTest extends TestCase {

    public void testSampleRunsAndReportsEachStep() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            Main.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String text = buffer.toString();
        assertTrue(text, text.indexOf("stored 3 nodes and an owner with 2 items") >= 0);
        assertTrue(text, text.indexOf("nodes named child%: child a (InheritanceChildA) child b (InheritanceChildB)") >= 0);
        assertTrue(text, text.indexOf("after rollback of its deletion node 1 is still: renamed root") >= 0);
        assertTrue(text, text.indexOf("deleted an item, the owner has 1 left") >= 0);
        assertTrue(text, text.indexOf("dropped the tables") >= 0);
    }
}
