/*
 * Registers a command whose enabled state combines three states in a nested OR inside an AND, and
 * checks that the state and execute() follow changes to each input. The command runs this test's
 * count method by name, and runs counts the executions.
 */
package com.raltetro.quasar.client.core.commands;

import com.raltetro.quasar.client.core.states.ANDBooleanState;
import com.raltetro.quasar.client.core.states.AcceptorBooleanState;
import com.raltetro.quasar.client.core.states.MutableBooleanState;
import com.raltetro.quasar.client.core.states.ORBooleanState;

import junit.framework.TestCase;

/**
 * Commands whose enabled state is combined from other states.
 */
public class CommandStatesTest extends TestCase
{
    /**
     * Incremented only by count(); the command names that method as the string "count", so it has
     * to keep that name.
     */
    private int runs;

    public void count()
    {
        runs++;
    }

    public void testCommandFollowsCombinedEnabledState()
    {
        MutableBooleanState saved = new MutableBooleanState(false);
        MutableBooleanState locked = new MutableBooleanState(false);
        // The compare value is "x" and inverse is true, so the state is true only while the source
        // is not "x"; after setSource("x") it is false.
        AcceptorBooleanState named = new AcceptorBooleanState("named", "x", true);
        named.setSource("x");
        GenericCommandManager commands = new GenericCommandManager();
        // Worked start: saved false with sign false gives true, so "dirty" is true; locked false
        // with sign false also gives true; the AND is true and the command is enabled.
        commands.registerCommand("save", this, "count",
                ANDBooleanState.create("enabled", ORBooleanState.create("dirty", saved, false, named, true), true,
                        locked, false));
        Command save = commands.getCommand("save");

        assertTrue(save.getEnabledBooleanState().isValueTrue());
        save.execute();
        assertEquals(1, runs);

        // locked true with sign false makes the AND false; execute must then throw
        // IllegalStateException without calling count.
        locked.setValue(true);
        assertFalse(save.getEnabledBooleanState().isValueTrue());
        try
        {
            save.execute();
            fail("a disabled command must not run");
        }
        catch (IllegalStateException expected)
        {
        }
        assertEquals(1, runs);

        locked.setValue(false);
        saved.setValue(true);
        // saved true negates to false and named is false, so "dirty" and the command are false;
        // source "y" makes named true and enables it again.
        assertFalse(save.getEnabledBooleanState().isValueTrue());
        named.setSource("y");
        assertTrue(save.getEnabledBooleanState().isValueTrue());
    }
}
