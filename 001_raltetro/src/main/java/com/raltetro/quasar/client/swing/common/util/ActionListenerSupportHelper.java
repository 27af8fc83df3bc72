/*
 * Routes adding and removing an ActionListener to the component's own method. Both public methods
 * check the same three Swing types and share one reflective fallback, so they accept the same
 * components and fail in the same way. Reflective failures are reported as
 * IllegalArgumentException.
 */
package com.raltetro.quasar.client.swing.common.util;

import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Adds and removes action listeners on components, since JComponent itself has
 * no such methods. Buttons, combo boxes and text fields are handled directly,
 * other components through their public add/removeActionListener methods.
 */
public final class ActionListenerSupportHelper {

    private ActionListenerSupportHelper() {} // never instantiated

    /**
     * @throws IllegalArgumentException if the component cannot take action listeners
     */
    public static void addActionListener(JComponent component, ActionListener listener) {
        // AbstractButton covers JButton, JToggleButton, JCheckBox, JRadioButton and JMenuItem, so
        // this one check serves all button types.
        if (component instanceof AbstractButton) {
            ((AbstractButton) component).addActionListener(listener);
        } else if (component instanceof JComboBox) {
            ((JComboBox) component).addActionListener(listener);
        } else if (component instanceof JTextField) {
            ((JTextField) component).addActionListener(listener);
        } else {
            // Any other component, such as a custom one, is reached only through reflection on its
            // runtime class.
            invoke(component, "addActionListener", listener);
        }
    }

    /**
     * @throws IllegalArgumentException if the component cannot take action listeners
     */
    public static void removeActionListener(JComponent component, ActionListener listener) {
        if (component instanceof AbstractButton) {
            ((AbstractButton) component).removeActionListener(listener);
        } else if (component instanceof JComboBox) {
            ((JComboBox) component).removeActionListener(listener);
        } else if (component instanceof JTextField) {
            ((JTextField) component).removeActionListener(listener);
        } else {
            invoke(component, "removeActionListener", listener);
        }
    }

    private static void invoke(JComponent component, String methodName, ActionListener listener) {
        try {
            // getMethod finds only public methods, inherited ones included, whose single parameter
            // is exactly ActionListener; a method declared with a subtype or supertype parameter
            // is not matched.
            Method method = component.getClass().getMethod(methodName, new Class[] { ActionListener.class });
            method.invoke(component, new Object[] { listener });
        } catch (NoSuchMethodException e) {
            // The caller passed a component without such a method, so this becomes the
            // IllegalArgumentException the public methods document.
            throw new IllegalArgumentException(component.getClass().getName() + " has no " + methodName);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("cannot call " + methodName + " of " + component.getClass().getName());
        } catch (InvocationTargetException e) {
            // The listener method's own failure is unwrapped: an unchecked exception is rethrown
            // unchanged, so callers see what a direct call would throw; a checked one becomes an
            // IllegalArgumentException that carries the cause's text.
            Throwable cause = e.getTargetException();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalArgumentException(methodName + " failed: " + cause);
        }
    }
}
