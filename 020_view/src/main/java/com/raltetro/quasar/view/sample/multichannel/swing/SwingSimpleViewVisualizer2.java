/*
 * Extends the simple visualizer with an "actions2" menu and toolbar offering "rebind2", "addChild"
 * and "removeChild", plus a Ctrl+2 keystroke for rebind2. It also hosts children, embedding only
 * SwingSimpleViewVisualizer3 children's panels inside its own panel and taking them out again on
 * removal. All other child visualizers get no representation here.
 */
package com.raltetro.quasar.view.sample.multichannel.swing;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.DisabledCommandException;
import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.View;
import com.raltetro.quasar.view.ViewContainer;
import com.raltetro.quasar.view.ViewVisualizer;
import com.raltetro.quasar.view.implementation.swing.CommandTrigger;
import com.raltetro.quasar.view.implementation.swing.KeyStrokeCommandTrigger;
import com.raltetro.quasar.view.implementation.swing.SwingViewUtilities;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

public class SwingSimpleViewVisualizer2
    extends SwingSimpleViewVisualizer {

    public SwingSimpleViewVisualizer2(Keywords arguments) {
        super(arguments);
    }

    /**
     * When the lookup returns null, builds the "actions2" menu with three items in a fixed order:
     * Rebind2, Add, Remove. These are appended after the superclass's "actions" menu.
     */
    public List buildMenus() {
        List menus = super.buildMenus();
        View v = getView();
        try {
            JMenu menu =
                (JMenu) v.getContainer().performCommand(
                    ViewContainer.LOOKUP_MENU,
                    new Keywords("menuName", "actions2", "view", v));
            if (menu == null) {
                menu = SwingViewUtilities.makeMenu("actions2","Aktionen2",null,null);
                menu.add(SwingViewUtilities.makeCommandMenuItem(new CommandTrigger("rebind2",true,true),"Rebind2",null,null,null));
                menu.add(SwingViewUtilities.makeCommandMenuItem(new CommandTrigger("addChild",true,true),"Add",null,null,null));
                menu.add(SwingViewUtilities.makeCommandMenuItem(new CommandTrigger("removeChild",true,true),"Remove",null,null,null));
            }
            menus.add(menu);
        } catch (DisabledCommandException dce) {
        } catch (NoSuchCommandException e) {
        } catch (ComponentException e) {
        }
        return menus;
    }

    /**
     * The fallback toolbar is named "actions2" and carries the same three commands as buttons, in
     * the same order as the menu.
     */
    public List buildTools() {
        List tools = super.buildTools();
        View v = getView();
        try {
            JToolBar tool =
                (JToolBar) v.getContainer().performCommand(
                    ViewContainer.LOOKUP_TOOL,
                    new Keywords("toolName", "actions2", "view", v));
            if (tool == null) {
                tool = new JToolBar();
                tool.setName("actions2");
                tool.add(SwingViewUtilities.makeCommandButton(new CommandTrigger("rebind2",true,true),"Rebind2",null));
                tool.add(SwingViewUtilities.makeCommandButton(new CommandTrigger("addChild",true,true),"Add",null));
                tool.add(SwingViewUtilities.makeCommandButton(new CommandTrigger("removeChild",true,true),"Remove",null));
            }
            tools.add(tool);
        } catch (DisabledCommandException dce) {
        } catch (NoSuchCommandException e) {
        } catch (ComponentException e) {
        }
        return tools;
    }

    /**
     * Adds Ctrl+2 for "rebind2" on top of the inherited Ctrl+R and Ctrl+U. The representation must
     * be a SimpleViewPanel for this cast.
     */
    public List buildKeyStrokes() {
        List ksList = super.buildKeyStrokes();
        ksList.add(
            SwingViewUtilities.initializeCommandKeyStroke(
                new KeyStrokeCommandTrigger("rebind2",true,true),
                KeyStroke.getKeyStroke(KeyEvent.VK_2,InputEvent.CTRL_MASK),
                (SimpleViewPanel)getVisualRepresentation()));
        return ksList;
    }

    /**
     * Only SwingSimpleViewVisualizer3 children are embedded, and their representation must be a
     * JComponent. Any other child is silently given no place in this panel.
     */
    public void addChildRepresentation(
        ViewVisualizer childViewVisualizer,
        Keywords argument) {
        if (childViewVisualizer instanceof SwingSimpleViewVisualizer3) {
            ((SimpleViewPanel)getVisualRepresentation())
            .add((JComponent)childViewVisualizer.getVisualRepresentation());
        }
    }

    public void removeChildRepresentation(ViewVisualizer visualizer, Keywords arguments) {
        // The superclass handles its part first. Only SwingSimpleViewVisualizer3 children were
        // given a representation here, so only their panels are removed, from whatever container
        // holds them.
        super.removeChildRepresentation(visualizer, arguments);
        if (visualizer instanceof SwingSimpleViewVisualizer3) {
            SimpleViewPanel subpanel = (SimpleViewPanel)visualizer.getVisualRepresentation();
            // The subpanel must currently have a parent. It is normally this panel, added by
            // addChildRepresentation.
            subpanel.getParent().remove(subpanel);
        }
    }

}
