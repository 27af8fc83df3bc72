/*
 * Extends the simple visualizer with an "actions1" menu and toolbar, each holding a single
 * "rebind1" command when the container has none to supply. Because the superclass runs first, the
 * returned lists hold the inherited "actions" entries followed by the "actions1" ones. Keystrokes
 * and binding are inherited unchanged.
 */
package com.raltetro.quasar.view.sample.multichannel.swing;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.DisabledCommandException;
import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.View;
import com.raltetro.quasar.view.ViewContainer;
import com.raltetro.quasar.view.implementation.swing.CommandTrigger;
import com.raltetro.quasar.view.implementation.swing.SwingViewUtilities;

import java.util.List;

import javax.swing.JMenu;
import javax.swing.JToolBar;

public class SwingSimpleViewVisualizer1
    extends SwingSimpleViewVisualizer {

    public SwingSimpleViewVisualizer1(Keywords arguments) {
        super(arguments);
    }

    /**
     * The fallback menu is made by makeMenu with the name "actions1" and the label "Aktionen1",
     * and it holds one "rebind1" item. Only a null lookup result triggers the fallback. A caught
     * exception leaves just the superclass's menus.
     */
    public List buildMenus() {
        List menus = super.buildMenus();
        View v = getView();
        try {
            JMenu menu =
                (JMenu) v.getContainer().performCommand(
                    ViewContainer.LOOKUP_MENU,
                    new Keywords("menuName", "actions1", "view", v));
            if (menu == null) {
                menu = SwingViewUtilities.makeMenu("actions1","Aktionen1",null,null);
                menu.add(SwingViewUtilities.makeCommandMenuItem(new CommandTrigger("rebind1",true,true),"Rebind1",null,null,null));
            }
            menus.add(menu);
        } catch (DisabledCommandException dce) {
        } catch (NoSuchCommandException e) {
        } catch (ComponentException e) {
        }
        return menus;
    }

    /**
     * The fallback toolbar is named "actions1" through setName and holds one "Rebind1" button. A
     * caught exception leaves just the superclass's tools.
     */
    public List buildTools() {
        List tools = super.buildTools();
        View v = getView();
        try {
            JToolBar tool =
                (JToolBar) v.getContainer().performCommand(
                    ViewContainer.LOOKUP_TOOL,
                    new Keywords("toolName", "actions1", "view", v));
            if (tool == null) {
                tool = new JToolBar();
                tool.setName("actions1");
                tool.add(SwingViewUtilities.makeCommandButton(new CommandTrigger("rebind1",true,true),"Rebind1",null));
            }
            tools.add(tool);
        } catch (DisabledCommandException dce) {
        } catch (NoSuchCommandException e) {
        } catch (ComponentException e) {
        }
        return tools;
    }

}
