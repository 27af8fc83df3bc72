package com.raltetro.quasar.client.swing.common.util;

import java.awt.Component;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * Helpers to find the windows of components.
 */
public final class GUIUtilities {

    private GUIUtilities() {} // never instantiated

    /**
     * Returns the frame of the active window, else the first visible frame.
     * @return a frame to parent dialogs to, or <code>null</code> if there is none
     */
    public static Frame findFrame() {
        Window active = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        while (active != null && !(active instanceof Frame)) {
            active = active.getOwner();
        }
        if (active != null) {
            return (Frame) active;
        }
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++) {
            if (frames[i].isVisible()) {
                return frames[i];
            }
        }
        return null;
    }

    /**
     * @param component a component, may be <code>null</code>
     * @return the component itself if it is a window, else the window it lies in;
     *         <code>null</code> if there is none
     */
    public static Window getWindow(Component component) {
        if (component == null) {
            return null;
        }
        if (component instanceof Window) {
            return (Window) component;
        }
        return SwingUtilities.getWindowAncestor(component);
    }
}
