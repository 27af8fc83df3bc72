/*
 * Runs the traffic-light sample with System.out captured and compares the printout with two full
 * switching cycles. It also checks that a listener can remove itself while being notified, and
 * that a listener registered after it is still told of the new state.
 */
package com.raltetro.quasar.util.statemachine;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import junit.framework.TestCase;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.util.statemachine.sample.Main;

/**
 * The traffic-light sample runs its cycle twice.
 */
public class StateMachineSampleTest extends TestCase {

    public void testSamplePrintsTheSwitchingCycleTwice() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush pushes each line into the buffer. The finally restores the real stream even if
        // main throws.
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
        // Windows line ends are turned into \n so the expected text matches on any platform.
        assertEquals(cycle + cycle, buffer.toString().replaceAll("\r\n", "\n"));
    }

    public void testListenerMayRemoveItselfWhenNotified() {
        final State a = state("A"), b = state("B");
        final Transition go = new Transition() {
            public String getName() { return "go"; }
            public String getTargetState() { return "B"; }
            public void triggered(Keywords arguments) { }
        };
        final StateMachine machine = new StateMachine(new State[] {a, b}, a, new Transition[] {go});
        // A one-element array lets the anonymous listener count, since it can only capture final
        // locals.
        final int[] reached = new int[1];
        machine.addStateMachineListener(new StateMachineAdapter() {
            // This listener unregisters itself during notification, before the second one has been
            // called.
            public void stateReached(State state) { machine.removeStateMachineListener(this); }
        });
        machine.addStateMachineListener(new StateMachineAdapter() {
            public void stateReached(State state) { reached[0]++; }
        });
        assertSame(b, machine.trigger(go, Keywords.NONE));
        // The second listener must still be notified, exactly once, for the move to B.
        assertEquals(1, reached[0]);
    }

    private static State state(final String name) {
        return new State() {
            public String getName() { return name; }
            // Both states allow "go", so triggering it from A is permitted.
            public String[] getAllowedTransitions() { return new String[] {"go"}; }
            public void left(Transition transition, Keywords arguments) { }
            public void reached(Transition transition, Keywords arguments) { }
        };
    }
}
