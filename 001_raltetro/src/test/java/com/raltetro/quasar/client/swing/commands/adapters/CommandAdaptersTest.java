/*
 * Checks that a Swing button, and a double click on a table, run a command only while the
 * command's enabled state is true, and not after their adapter is disposed. setUp registers one
 * command whose runnable counts its runs in a field and is guarded by a boolean state. Each test
 * wraps a widget in an adapter, clicks, flips the state and compares the count.
 */
package com.raltetro.quasar.client.swing.commands.adapters;

import com.raltetro.quasar.client.core.commands.Command;
import com.raltetro.quasar.client.core.commands.RunnableCommandManager;
import com.raltetro.quasar.client.core.states.MutableBooleanState;

import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JTable;

import junit.framework.TestCase;

/**
 * Widgets run their command only while it is enabled.
 */
public class CommandAdaptersTest extends TestCase {

    private int runs;

    /**
     * Starts false, so each test first sees a click refused; setting it true is what lets later
     * clicks count.
     */
    private final MutableBooleanState enabled = new MutableBooleanState(false);

    private Command command;

    protected void setUp() {
        RunnableCommandManager manager = new RunnableCommandManager();
        manager.registerCommand("count", new Runnable() {
            public void run() {
                runs++;
            }
        }, enabled);
        command = manager.getCommand("count");
    }

    public void testButtonRunsCommandOnlyWhileEnabled() throws Exception {
        JButton button = new JButton();
        JComponentCommandAdapter adapter = new JComponentCommandAdapter(button, command);
        // The button's enabled flag follows the command state, so it is off before the state is
        // set true.
        assertFalse(button.isEnabled());
        button.doClick();
        assertEquals(0, runs);

        enabled.setValue(true);
        assertTrue(button.isEnabled());
        button.doClick();
        assertEquals(1, runs);

        adapter.dispose();
        button.doClick();
        assertEquals("a disposed adapter no longer runs the command", 1, runs);
    }

    public void testTableDoubleClickRunsCommandOnlyWhileEnabled() throws Exception {
        JTable table = new JTable(2, 2);
        JTableDoubleClickCommandAdapter adapter = new JTableDoubleClickCommandAdapter(table, command);
        click(table, 2);
        assertEquals(0, runs);

        enabled.setValue(true);
        click(table, 1);
        // With the state true, a click count of 1 must still leave runs at 0; only a count of 2
        // runs the command.
        assertEquals("a single click does not run it", 0, runs);
        click(table, 2);
        assertEquals(1, runs);

        adapter.dispose();
        click(table, 2);
        assertEquals(1, runs);
    }

    private static void click(JTable table, int count) {
        // Builds a click at point (5, 5) with the given click count and no modifiers, and hands it
        // to the table's own dispatch on the calling thread.
        table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, count, false));
    }
}
