/*
 * Renders a simple view as a SimpleViewPanel and serves as the base class for the numbered simple
 * visualizers, each of which calls these methods first and then appends its own entries. Menus and
 * toolbars come from the container's "actions" lookup or from demo fallbacks. Keystrokes bind
 * Ctrl+R and Ctrl+U to rebind and unbind. Binding writes element 0 of an Object[] into the panel's
 * first component, and unbinding clears every text field that is a direct child of the panel.
 */
package com.raltetro.quasar.view.sample.multichannel.swing;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.DisabledCommandException;
import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.View;
import com.raltetro.quasar.view.ViewContainer;
import com.raltetro.quasar.view.implementation.swing.KeyStrokeCommandTrigger;
import com.raltetro.quasar.view.implementation.swing.SwingViewUtilities;
import com.raltetro.quasar.view.implementation.swing.SwingViewVisualizer;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

public class SwingSimpleViewVisualizer
    extends SwingViewVisualizer {
    /**
     * Returned unchanged by getCustomizePropertiesName.
     */
    private static final String CUSTOMIZE_PROPERTIES_NAME =
        "com.raltetro.quasar.view.sample.multichannel.swing.SwingSimpleView";

    public SwingSimpleViewVisualizer(Keywords arguments) {
        super(arguments);
    }

    public Object makeVisualRepresentation() {
        return new SimpleViewPanel();
    }

    /**
     * Any JMenu from the "actions" lookup is accepted, and a null result falls back to a DemoMenu,
     * which must be a JMenu subclass to be assigned here. If a caught exception is thrown, no menu
     * is added.
     */
    public List buildMenus() {
        List menus = super.buildMenus();
        View v = getView();
        try {
            JMenu menu =
                (JMenu) v.getContainer().performCommand(
                    ViewContainer.LOOKUP_MENU,
                    new Keywords("menuName", "actions", "view", v));
            if (menu == null) {
                menu = new DemoMenu();
            }
            menus.add(menu);
        } catch (DisabledCommandException dce) {
        } catch (NoSuchCommandException e) {
        } catch (ComponentException e) {
        }
        return menus;
    }

    /**
     * Same pattern as buildMenus: any JToolBar from the "actions" lookup, otherwise a DemoToolBar.
     * If a caught exception is thrown, no toolbar is added.
     */
    public List buildTools() {
        List tools = super.buildTools();
        View v = getView();
        try {
            JToolBar tool =
                (JToolBar) v.getContainer().performCommand(
                    ViewContainer.LOOKUP_TOOL,
                    new Keywords("toolName", "actions", "view", v));
            if (tool == null) {
                tool = new DemoToolBar();
            }
            tools.add(tool);
        } catch (DisabledCommandException dce) {
        } catch (NoSuchCommandException e) {
        } catch (ComponentException e) {
        }
        return tools;
    }

    /**
     * Registers Ctrl+R and Ctrl+U on this visualizer's panel. Subclasses inherit these and may
     * append more.
     */
    public List buildKeyStrokes() {
        List ksList = super.buildKeyStrokes();
        SimpleViewPanel svp = (SimpleViewPanel) getVisualRepresentation();
        ksList.add(
            SwingViewUtilities.initializeCommandKeyStroke(
                new KeyStrokeCommandTrigger("rebind", true, true),
                    KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK),
                svp));
        ksList.add(
            SwingViewUtilities.initializeCommandKeyStroke(
                new KeyStrokeCommandTrigger("unbind", true, true),
                    KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_MASK),
                svp));
        return ksList;
    }

    /**
     * Expects o to be an Object[] whose element 0 is a String, and the panel's first component to
     * be a JTextField. Only element 0 is used.
     */
    public void bindViewObject(Object o, Keywords arguments) {
        Object[] objStructure = (Object[]) o;
        SimpleViewPanel svp = (SimpleViewPanel) getView().getVisualRepresentation();
        // getComponents returns only direct children in their added order, so the text field must
        // stay at position 0.
        Component[] labeledFields = svp.getComponents();
        ((JTextField) labeledFields[0]).setText((String) objStructure[0]);
    }

    /**
     * Clears only JTextFields that are direct children of the panel. Fields inside nested
     * sub-panels, such as child panels added by subclasses, are left untouched.
     */
    public void unbindViewObject(Keywords arguments) {
        SimpleViewPanel svp = (SimpleViewPanel) getView().getVisualRepresentation();
        Component[] labeledFields = svp.getComponents();
        for (int i = 0; i < labeledFields.length; i++) {
            if (labeledFields[i] instanceof JTextField) {
                ((JTextField) labeledFields[i]).setText(null);
            }
        }
    }

    public String getCustomizePropertiesName() {
        return CUSTOMIZE_PROPERTIES_NAME;
    }

}
