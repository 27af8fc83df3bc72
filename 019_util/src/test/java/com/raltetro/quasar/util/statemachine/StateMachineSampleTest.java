package com.raltetro.quasar.util.statemachine;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import junit.framework.TestCase;

import com.raltetro.quasar.util.statemachine.sample.Main;

/**
 * The traffic-light sample runs its cycle twice.
 */
public class StateMachineSampleTest extends TestCase {

    public void testSamplePrintsTheSwitchingCycleTwice() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            Main.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String cycle = "Switching to RedYellow after 30 seconds...\n"
            + "Switching to Green after 3 seconds...\n"
            + "Switching to Yellow after 45 seconds...\n"
            + "Switching to Red after 5 seconds...\n";
        assertEquals(cycle + cycle, buffer.toString().replaceAll("\r\n", "\n"));
    }
}
