/*
 * Checks three things. The enabled and visible adapters drive Swing properties from a
 * MutableBooleanState, directly or inverted. ValueAcceptedBooleanState follows a ValueHolder.
 * GlassPaneBlockingBooleanStateAdapter, with its state true, keeps a dispatched mouse press from
 * reaching a button. The Field subclass records any setEnabled call made off the event dispatch
 * thread, so the test can check on which thread the adapters change their components.
 */
package com.raltetro.quasar.client.swing.states.adapters;

import com.raltetro.quasar.client.core.states.MutableBooleanState;
import com.raltetro.util.model.ValueHolder;
import com.raltetro.util.model.states.ValueAcceptedBooleanState;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * Swing properties follow boolean states, set on the event dispatch thread.
 */
public class StateAdaptersTest extends TestCase {

    /** Remembers whether setEnabled ran on the event dispatch thread. */
    static class Field extends JTextField {
        /**
         * Sticky flag: once a call has come off the event dispatch thread it stays true until the
         * test resets it.
         */
        boolean offEventThread;

        public void setEnabled(boolean enabled) {
            offEventThread |= !SwingUtilities.isEventDispatchThread();
            super.setEnabled(enabled);
        }
    }

    public void testEnabledAndVisibleFollowStateOnEventThread() {
        MutableBooleanState state = new MutableBooleanState(false);
        Field field = new Field();
        Field inverse = new Field();
        JComponentEnabledBooleanStateAdapter enabled = new JComponentEnabledBooleanStateAdapter();
        enabled.setBooleanState(state);
        enabled.addJComponent(field);
        // An inverse component gets the negated value, so with the state false this field is
        // enabled and the other is not.
        enabled.addJComponentInverse(inverse);
        JLabel label = new JLabel();
        JComponentVisibleBooleanStateAdapter visible = new JComponentVisibleBooleanStateAdapter();
        visible.setBooleanState(state);
        visible.addJComponent(label);
        assertFalse(field.isEnabled());
        assertTrue(inverse.isEnabled());
        assertFalse(label.isVisible());

        // the first value is set by the caller; changes are set on the event dispatch thread
        field.offEventThread = inverse.offEventThread = false;
        // The test runs off the event dispatch thread, yet the asserts just below expect the new
        // values already in place and no setEnabled call off that thread.
        state.setValue(true);
        assertTrue(field.isEnabled());
        assertFalse(inverse.isEnabled());
        assertTrue(label.isVisible());
        assertFalse(field.offEventThread || inverse.offEventThread);
    }

    public void testValueAcceptedStateFollowsValueModel() {
        ValueHolder model = new ValueHolder();
        model.setValue("a");
        // The state is true only while the model holds "b"; with "a" it starts false.
        ValueAcceptedBooleanState state = new ValueAcceptedBooleanState(model, "b");
        assertFalse(state.isValueTrue());
        model.setValue("b");
        assertTrue(state.isValueTrue());
        // The third argument inverts the result, so with the model at "b" this state is false.
        ValueAcceptedBooleanState inverse = new ValueAcceptedBooleanState(model, "b", true);
        assertFalse(inverse.isValueTrue());
    }

    public void testBlockingGlassPaneKeepsClicksFromComponentsBeneath() throws Exception {
        final JFrame frame = new JFrame();
        final JButton button = new JButton("beneath");
        // A one-element array, because the anonymous listener can change an array element but not
        // a local variable.
        final int[] presses = new int[1];
        button.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                presses[0]++;
            }
        });
        frame.getContentPane().add(button);
        frame.setSize(200, 100);
        // The frame is shown and sized so the button has real bounds and a press dispatched on the
        // frame can be routed to it.
        frame.setVisible(true);
        Runnable press = new Runnable() {
            public void run() {
                frame.validate();
                // The point (10, 10) inside the button is converted to frame coordinates, because
                // the event is dispatched on the frame, not on the button.
                java.awt.Point at = SwingUtilities.convertPoint(button, 10, 10, frame);
                frame.dispatchEvent(new MouseEvent(frame, MouseEvent.MOUSE_PRESSED,
                    System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, at.x, at.y, 1, false,
                    MouseEvent.BUTTON1));
            }
        };
        try {
            // invokeAndWait runs the press on the event dispatch thread and returns only after it
            // has run, so the count can be checked right away; one press here shows that the setup
            // delivers clicks at all.
            SwingUtilities.invokeAndWait(press);
            assertEquals(1, presses[0]);
            GlassPaneBlockingBooleanStateAdapter blocking = new GlassPaneBlockingBooleanStateAdapter();
            blocking.setBooleanState(new MutableBooleanState(true));
            // With the state true, the same press must no longer reach the button, so the count
            // stays at 1.
            blocking.addJComponent(button);
            SwingUtilities.invokeAndWait(press);
            assertEquals(1, presses[0]);
        } finally {
            // Disposed in finally so the shown frame goes away even when an assertion fails.
            frame.dispose();
        }
    }
}
