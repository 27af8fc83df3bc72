/*
 * Renders a ComplexView in Swing as a ComplexViewPanel and assembles a visualizer tree from the
 * view's three sub-views. buildStructure hands each child an existing sub-panel of this panel. The
 * plain and second simple visualizers become direct children, and the first simple visualizer is
 * nested under the plain one. The build methods extend the superclass's lists with an "actions"
 * menu and toolbar, three command buttons, two keystrokes and a context menu, all driving the
 * "rebind", "unbind" and "revert" commands. bindViewObject and unbindViewObject fill and clear the
 * panel's left and right fields.
 */
package com.raltetro.quasar.view.sample.multichannel.swing;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.DisabledCommandException;
import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.View;
import com.raltetro.quasar.view.ViewCommandController;
import com.raltetro.quasar.view.ViewContainer;
import com.raltetro.quasar.view.implementation.swing.CommandSelector;
import com.raltetro.quasar.view.implementation.swing.CommandToggler;
import com.raltetro.quasar.view.implementation.swing.CommandTrigger;
import com.raltetro.quasar.view.implementation.swing.KeyStrokeCommandTrigger;
import com.raltetro.quasar.view.implementation.swing.SwingViewUtilities;
import com.raltetro.quasar.view.implementation.swing.SwingViewVisualizer;
import com.raltetro.quasar.view.sample.multichannel.ComplexView;
import com.raltetro.quasar.view.sample.multichannel.ComplexViewVisualizer;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

public class SwingComplexViewVisualizer
    extends SwingViewVisualizer
    implements ComplexViewVisualizer {
    /**
     * Returned unchanged by getCustomizePropertiesName.
     */
    private static final String CUSTOMIZE_PROPERTIES_NAME =
        "com.raltetro.quasar.view.sample.multichannel.swing.SwingComplexView";

    public SwingComplexViewVisualizer(Keywords arguments) {
        super(arguments);
    }

    /**
     * Creates a new panel on each call and titles it with the view's label. The view must be a
     * ComplexView or the cast throws.
     */
    public Object makeVisualRepresentation() {
        ComplexViewPanel vr = new ComplexViewPanel();
        vr.getTitleField().setText(((ComplexView) getView()).getLabel());
        return vr;
    }

    /**
     * Each child gets the caller's arguments plus a "visualRepresentation" entry set to the
     * matching sub-panel of this panel. Each cast assumes that sub-view builds exactly that
     * visualizer class.
     */
    protected void buildStructure(Keywords arguments) {
        ComplexView view = (ComplexView) getView();
        ComplexViewPanel vr = (ComplexViewPanel) getVisualRepresentation();

        // Build the children
        SwingSimpleViewVisualizer simpleViewVisualizer =
            (SwingSimpleViewVisualizer) view.getSimpleView().buildViewVisualizer(
                new Keywords(arguments, "visualRepresentation", vr.getSimpleViewPanel()));
        // Built here like its siblings but attached under simpleViewVisualizer below, not under
        // this visualizer.
        SwingSimpleViewVisualizer1 simpleView1Visualizer =
            (SwingSimpleViewVisualizer1) view.getSimpleView1().buildViewVisualizer(
                new Keywords(arguments, "visualRepresentation", vr.getSimpleView1Panel()));
        SwingSimpleViewVisualizer2 simpleView2Visualizer =
            (SwingSimpleViewVisualizer2) view.getSimpleView2().buildViewVisualizer(
                new Keywords(arguments, "visualRepresentation", vr.getSimpleView2Panel()));

        // Add them
        addChildVisualizer(simpleViewVisualizer, arguments);
        addChildVisualizer(simpleView2Visualizer, arguments);
        // Makes simpleView1's visualizer a grandchild of this one, reached through
        // simpleViewVisualizer.
        simpleViewVisualizer.addChildVisualizer(simpleView1Visualizer, arguments);
    }

    /**
     * Asks the container for the menu named "actions" for this view and uses a new DemoMenu when
     * the lookup returns null. Any of the three caught exceptions skips the rest, so the list
     * comes back as the superclass built it, with no actions menu.
     */
    public List buildMenus() {
        List menus = super.buildMenus();
        View v = getView();
        try {
            // The lookup result must be a DemoMenu or null, because any other type fails this
            // cast.
            DemoMenu menu =
                (DemoMenu) v.getContainer().performCommand(
                    ViewContainer.LOOKUP_MENU,
                    new Keywords("menuName", "actions", "view", v));
            if (menu == null) {
                menu = new DemoMenu();
            }
            // Registers this view with the menu's toggle activator. The adapter casts whatever
            // controller it is given to ComplexView and reads its current toggle state.
            menu.getToggleActivator().addConfiguration(v, new CommandToggler.TogglerConfigurationAdapter() {
                public Object computeValue(ViewCommandController vici) {
                    return ((ComplexView) vici).getCurrentToggleState();
                }
            });
            menus.add(menu);
        } catch (DisabledCommandException dce) {
        } catch (NoSuchCommandException e) {
        } catch (ComponentException e) {
        }
        return menus;
    }

    /**
     * Mirrors buildMenus for the "actions" toolbar, with DemoToolBar as the fallback, and
     * registers the view with both the toggle and the select activators. The toolbar is added only
     * if both registrations succeed.
     */
    public List buildTools() {
        List tools = super.buildTools();
        View v = getView();
        try {
            DemoToolBar tool =
                (DemoToolBar) v.getContainer().performCommand(
                    ViewContainer.LOOKUP_TOOL,
                    new Keywords("toolName", "actions", "view", v));
            if (tool == null) {
                tool = new DemoToolBar();
            }
            tool.getToggleActivator().addConfiguration(v, new CommandToggler.TogglerConfigurationAdapter() {
                public Object computeValue(ViewCommandController vici) {
                    return ((ComplexView) vici).getCurrentToggleState();
                }
            });
            // The selector reads its current value and its list of choices from the same
            // ComplexView, so the two should agree.
            tool.getSelectActivator().addConfiguration(v, new CommandSelector.SelectorConfigurationAdapter() {
                public Object computeValue(ViewCommandController vici) {
                    return ((ComplexView) vici).getCurrentValue();
                }
                public Object[] computeChoices(ViewCommandController vici) {
                    return ((ComplexView) vici).getChoices();
                }
            });
            tools.add(tool);
        } catch (DisabledCommandException dce) {
        } catch (NoSuchCommandException e) {
        } catch (ComponentException e) {
        }
        return tools;
    }

    /**
     * Wires the panel's three buttons to the commands "rebind", "unbind" and "revert" and appends
     * them after the superclass's controls.
     */
    public List buildLocalControls() {
        List myControls = super.buildLocalControls();
        ComplexViewPanel cvp = (ComplexViewPanel) getVisualRepresentation();

        myControls.add(
            SwingViewUtilities.initializeCommandControl(
                cvp.bindButton,
                new CommandTrigger("rebind", true, true),
                "Rebind",
                null));
        myControls.add(
            SwingViewUtilities.initializeCommandControl(
                cvp.unbindButton,
                new CommandTrigger("unbind", true, true),
                "Unbind",
                null));
        myControls.add(
            SwingViewUtilities.initializeCommandControl(
                cvp.revertButton,
                new CommandTrigger("revert", true, true),
                "Revert",
                null));
        return myControls;
    }

    /**
     * Ctrl+R triggers rebind and Ctrl+U triggers unbind, both registered on this panel. Revert has
     * no keystroke.
     */
    public List buildKeyStrokes() {
        List ksList = super.buildKeyStrokes();
        ComplexViewPanel cvp = (ComplexViewPanel) getVisualRepresentation();
        ksList.add(
            SwingViewUtilities.initializeCommandKeyStroke(
                new KeyStrokeCommandTrigger("rebind", true, true),
                KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK),
                cvp));
        ksList.add(
            SwingViewUtilities.initializeCommandKeyStroke(
                new KeyStrokeCommandTrigger("unbind", true, true),
                KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_MASK),
                cvp));
        return ksList;
    }

    /**
     * Builds a new popup on each call with the same three commands as the buttons. Its triggers
     * pass false as the second argument, where the buttons pass true.
     */
    protected JPopupMenu makeContextMenu(Component c, int x, int y) {
        JPopupMenu contextMenu = new JPopupMenu();
        contextMenu.add(
            SwingViewUtilities.makeCommandMenuItem(
                new CommandTrigger("rebind", false, true),
                "Rebind",
                null,
                null,
                null));
        contextMenu.add(
            SwingViewUtilities.makeCommandMenuItem(
                new CommandTrigger("unbind", false, true),
                "Unbind",
                null,
                null,
                null));
        contextMenu.add(
            SwingViewUtilities.makeCommandMenuItem(
                new CommandTrigger("revert", false, true),
                "Revert",
                null,
                null,
                null));
        return contextMenu;
    }

    /**
     * o must be an Object[] of at least three Strings, and only indexes 0 and 2 are read. For
     * example, {"a", "b", "c"} sets left to "a" and right to "c". The panel is taken from the view
     * rather than from this visualizer.
     */
    public void bindViewObject(Object o, Keywords arguments) {
        Object[] objStructure = (Object[]) o;
        ComplexViewPanel cvp = (ComplexViewPanel) getView().getVisualRepresentation();
        cvp.getLeftField().setText((String) objStructure[0]);
        cvp.getRightField().setText((String) objStructure[2]);
    }

    /**
     * Setting null text empties each field, which reverses bindViewObject.
     */
    public void unbindViewObject(Keywords arguments) {
        ComplexViewPanel cvp = (ComplexViewPanel) getView().getVisualRepresentation();
        cvp.getLeftField().setText(null);
        cvp.getRightField().setText(null);
    }

    public void updateObject() {
    }

    /**
     * The left field receives the default focus.
     */
    protected Component getDefaultFocusWidget() {
        ComplexViewPanel vr = (ComplexViewPanel) getVisualRepresentation();
        return vr.getLeftField();
    }

    public String getCustomizePropertiesName() {
        return CUSTOMIZE_PROPERTIES_NAME;
    }

}
