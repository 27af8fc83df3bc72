/*
 * Extends SimpleView with a rebind3 command that rebinds a copy of the data with "w" appended to
 * each label. It is the view type AddChildCommand creates as a child of SimpleView2. rebind3 is
 * enabled only while the view is bound. It is offered through an "actions3" menu and tool bar,
 * taken from the container or built here if the lookup returns null.
 */
package com.raltetro.quasar.view.sample.swingspecifics.swingview;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.DisabledCommandException;
import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.ViewContainer;
import com.raltetro.quasar.view.implementation.swing.CommandTrigger;
import com.raltetro.quasar.view.implementation.swing.SwingViewUtilities;

import java.util.List;

import javax.swing.JMenu;
import javax.swing.JToolBar;

public class SimpleView3 extends SimpleView {

    public SimpleView3() throws ComponentException {
        this(new Keywords());
    }

    public SimpleView3(Keywords arguments) throws ComponentException {
        super(arguments);
    }

    /**
     * Casts every label to String, so {"a", {{"b", {}}}} becomes {"aw", {{"bw", {}}}}; a null
     * label becomes "nullw", and other types throw ClassCastException.
     */
    protected Object[] changeData3(Object[] data) {
        Object[] childData = (Object[])data[1];
        Object[] newChildData = new Object[childData.length];
        for (int i = 0; i < childData.length; i++)
            newChildData[i] = changeData3((Object[])childData[i]);
        return new Object[] {(String)data[0] + "w", newChildData};
    }

    protected void buildCommands() {
        super.buildCommands();
        addCommand(new Rebind3Command(this, "rebind3", true));
    }

    protected void updateCommandSetup() {
        super.updateCommandSetup();
        try {
            // Enabled only while an object is bound; a missing command name is ignored.
            setCommandEnabled("rebind3", isBound());
        }
        catch (NoSuchCommandException e) {
        }
    }

    protected List buildMenus() {
        List menus = super.buildMenus();
        try {
            // A lookup that throws leaves the list without this menu.
            JMenu menu = (JMenu)getContainer().performCommand(ViewContainer.LOOKUP_MENU, new Keywords("menuName", "actions3", "view", this));
            if (menu == null) {
                // The fallback menu "Aktionen3" has a single rebind3 item.
                menu = SwingViewUtilities.makeMenu("actions3", "Aktionen3", null, null);
                menu.add(SwingViewUtilities.makeCommandMenuItem(new CommandTrigger("rebind3", true, true), "Rebind3", null, null, null));
            }
            menus.add(menu);
        }
        catch (DisabledCommandException e) {
        }
        catch (NoSuchCommandException e) {
        }
        catch (ComponentException e) {
        }
        return menus;
    }

    protected List buildTools() {
        List tools = super.buildTools();
        try {
            JToolBar tool = (JToolBar)getContainer().performCommand(ViewContainer.LOOKUP_TOOL, new Keywords("toolName", "actions3", "view", this));
            if (tool == null) {
                // The fallback tool bar, named "actions3", has a single rebind3 button.
                tool = new JToolBar();
                tool.setName("actions3");
                tool.add(SwingViewUtilities.makeCommandButton(new CommandTrigger("rebind3", true, true), "Rebind3", null));
            }
            tools.add(tool);
        }
        catch (DisabledCommandException e) {
        }
        catch (NoSuchCommandException e) {
        }
        catch (ComponentException e) {
        }
        return tools;
    }

}

/*
 * Local Variables:
 * mode: java
 * c-basic-offset: 4
 * End:
 */
