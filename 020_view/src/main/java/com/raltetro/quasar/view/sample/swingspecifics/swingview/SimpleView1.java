/*
 * Extends SimpleView with a rebind1 command whose data change appends "y" to each String label.
 * The command is enabled only while the view is bound. It is offered through an "actions1" menu
 * and tool bar, each supplied by the container or built here when the lookup returns null. All
 * SimpleView commands, menus and tools stay, since each method first calls super.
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

public class SimpleView1 extends SimpleView {

    public SimpleView1() throws ComponentException {
        this(new Keywords());
    }

    public SimpleView1(Keywords arguments) throws ComponentException {
        super(arguments);
    }

    /**
     * Same recursion as changeData with "y" instead of "x": {"a", {}} becomes {"ay", {}}, and
     * non-String labels are kept.
     */
    protected Object[] changeData1(Object[] data) {
        Object[] childData = (Object[])data[1];
        Object[] newChildData = new Object[childData.length];
        for (int i = 0; i < childData.length; i++)
            newChildData[i] = changeData1((Object[])childData[i]);
        return new Object[] {(data[0] instanceof String ? ((String)data[0] + "y") : data[0]), newChildData};
    }

    protected void buildCommands() {
        super.buildCommands();
        // The view is passed twice: as owner, for changeData1, and as the view to check and
        // rebind.
        addCommand(new Rebind1Command(this, "rebind1", true, this));
    }

    protected void updateCommandSetup() {
        super.updateCommandSetup();
        try {
            // rebind1 needs a bound object; a missing command name is ignored.
            setCommandEnabled("rebind1", isBound());
        }
        catch (NoSuchCommandException e) {
        }
    }

    protected List buildMenus() {
        List menus = super.buildMenus();
        try {
            JMenu menu = (JMenu)getContainer().performCommand(ViewContainer.LOOKUP_MENU, new Keywords("menuName", "actions1", "view", this));
            if (menu == null) {
                // The fallback menu is titled "Aktionen1" and holds one item that triggers
                // rebind1.
                menu = SwingViewUtilities.makeMenu("actions1", "Aktionen1", null, null);
                menu.add(SwingViewUtilities.makeCommandMenuItem(new CommandTrigger("rebind1", true, true), "Rebind1", null, null, null));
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
            JToolBar tool = (JToolBar)getContainer().performCommand(ViewContainer.LOOKUP_TOOL, new Keywords("toolName", "actions1", "view", this));
            if (tool == null) {
                // The fallback tool bar carries the lookup name "actions1" and holds a single
                // rebind1 button.
                tool = new JToolBar();
                tool.setName("actions1");
                tool.add(SwingViewUtilities.makeCommandButton(new CommandTrigger("rebind1", true, true), "Rebind1", null));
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
