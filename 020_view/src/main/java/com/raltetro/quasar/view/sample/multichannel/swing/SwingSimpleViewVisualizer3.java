/*
 * Extends the simple visualizer with an "actions3" menu and toolbar, each holding one "rebind3"
 * command when the container supplies none. It hosts any SwingSimpleViewVisualizer child by adding
 * the child's panel into its own panel. Because the numbered classes, including this one, all
 * extend SwingSimpleViewVisualizer, panels can nest to any depth through this method.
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
import com.raltetro.quasar.view.implementation.swing.SwingViewUtilities;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JToolBar;

public class SwingSimpleViewVisualizer3
    extends SwingSimpleViewVisualizer {

    public SwingSimpleViewVisualizer3(Keywords arguments) {
        super(arguments);
    }

    /**
     * The fallback is a menu named "actions3" labelled "Aktionen3" with a single Rebind3 item,
     * appended after the superclass's menus. A caught exception adds nothing.
     */
    public List buildMenus() {
        List menus = super.buildMenus();
        View v = getView();
        try {
            JMenu menu =
                (JMenu) v.getContainer().performCommand(
                    ViewContainer.LOOKUP_MENU,
                    new Keywords("menuName", "actions3", "view", v));
            if (menu == null) {
                menu = SwingViewUtilities.makeMenu("actions3","Aktionen3",null,null);
                menu.add(SwingViewUtilities.makeCommandMenuItem(new CommandTrigger("rebind3",true,true),"Rebind3",null,null,null));
            }
            menus.add(menu);
        } catch (DisabledCommandException dce) {
        } catch (NoSuchCommandException e) {
        } catch (ComponentException e) {
        }
        return menus;
    }

    /**
     * The fallback toolbar is named "actions3" with one Rebind3 button. If a caught exception is
     * thrown, only the superclass's tools are returned.
     */
    public List buildTools() {
        List tools = super.buildTools();
        View v = getView();
        try {
            JToolBar tool =
                (JToolBar) v.getContainer().performCommand(
                    ViewContainer.LOOKUP_TOOL,
                    new Keywords("toolName", "actions3", "view", v));
            if (tool == null) {
                tool = new JToolBar();
                tool.setName("actions3");
                tool.add(SwingViewUtilities.makeCommandButton(new CommandTrigger("rebind3",true,true),"Rebind3",null));
            }
            tools.add(tool);
        } catch (DisabledCommandException dce) {
        } catch (NoSuchCommandException e) {
        } catch (ComponentException e) {
        }
        return tools;
    }

    /**
     * The child's representation must be a JComponent, and this visualizer's own representation
     * must be a SimpleViewPanel. Children that are not SwingSimpleViewVisualizers are ignored.
     */
    public void addChildRepresentation(
        ViewVisualizer childViewVisualizer,
        Keywords arguments) {
        // instanceof matches SwingSimpleViewVisualizer and every subclass, so visualizers 1, 2 and
        // 3 are all accepted here.
        if (childViewVisualizer instanceof SwingSimpleViewVisualizer) {
            ((SimpleViewPanel)getVisualRepresentation())
            .add((JComponent)childViewVisualizer.getVisualRepresentation());
        }
    }

}
