/*
 * Extends SimpleView with three commands: rebind2, which rebinds after a pause with "z" appended
 * to each label; addChild, which adds a SimpleView3 child; and removeChild, which takes the first
 * child away. updateCommandSetup enables addChild only with no children and removeChild only with
 * exactly one, so these two commands alternate. All three are reachable through an "actions2" menu
 * and tool bar, taken from the container or built here, and rebind2 also through Ctrl+2.
 */
package com.raltetro.quasar.view.sample.swingspecifics.swingview;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.DisabledCommandException;
import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.ViewContainer;
import com.raltetro.quasar.view.implementation.swing.CommandTrigger;
import com.raltetro.quasar.view.implementation.swing.KeyStrokeCommandTrigger;
import com.raltetro.quasar.view.implementation.swing.SwingViewUtilities;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

public class SimpleView2 extends SimpleView {

    public SimpleView2() throws ComponentException {
        this(new Keywords());
    }

    public SimpleView2(Keywords arguments) throws ComponentException {
        super(arguments);
    }

    /**
     * Unlike changeData, every label is cast to String: {"a", {}} becomes {"az", {}}, a null label
     * becomes "nullz", and any other type throws ClassCastException.
     */
    protected Object[] changeData2(Object[] data) {
        Object[] childData = (Object[])data[1];
        Object[] newChildData = new Object[childData.length];
        for (int i = 0; i < childData.length; i++)
            newChildData[i] = changeData2((Object[])childData[i]);
        return new Object[] {(String)data[0] + "z", newChildData};
    }

    protected void buildCommands() {
        super.buildCommands();
        addCommand(new Rebind2Command(this, "rebind2", true));
        addCommand(new AddChildCommand(this, "addChild", true));
        addCommand(new RemoveChildCommand(this, "removeChild", true));
    }

    /**
     * Reads the child count before setting the flags. With no children, addChild is on and
     * removeChild off; with one child, the reverse. Two or more children turn both off.
     */
    protected void updateCommandSetup() {
        super.updateCommandSetup();
        int numberOfChildren = getChildComponents().length;
        try {
            setCommandEnabled("rebind2", isBound());
            setCommandEnabled("addChild", numberOfChildren == 0);
            setCommandEnabled("removeChild", numberOfChildren == 1);
        }
        catch (NoSuchCommandException e) {
        }
    }

    protected List buildMenus() {
        List menus = super.buildMenus();
        try {
            // Asks the container for an "actions2" menu; a lookup that throws leaves the list
            // without it.
            JMenu menu = (JMenu)getContainer().performCommand(ViewContainer.LOOKUP_MENU, new Keywords("menuName", "actions2", "view", this));
            if (menu == null) {
                // The fallback menu "Aktionen2" lists rebind2, Add and Remove in that order.
                menu = SwingViewUtilities.makeMenu("actions2", "Aktionen2", null, null);
                menu.add(SwingViewUtilities.makeCommandMenuItem(new CommandTrigger("rebind2", true, true), "Rebind2", null, null, null));
                menu.add(SwingViewUtilities.makeCommandMenuItem(new CommandTrigger("addChild", true, true), "Add", null, null, null));
                menu.add(SwingViewUtilities.makeCommandMenuItem(new CommandTrigger("removeChild", true, true), "Remove", null, null, null));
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
            JToolBar tool = (JToolBar)getContainer().performCommand(ViewContainer.LOOKUP_TOOL, new Keywords("toolName", "actions2", "view", this));
            if (tool == null) {
                // The fallback tool bar carries the lookup name "actions2" and one button per
                // command.
                tool = new JToolBar();
                tool.setName("actions2");
                tool.add(SwingViewUtilities.makeCommandButton(new CommandTrigger("rebind2", true, true), "Rebind2", null));
                tool.add(SwingViewUtilities.makeCommandButton(new CommandTrigger("addChild", true, true), "Add", null));
                tool.add(SwingViewUtilities.makeCommandButton(new CommandTrigger("removeChild", true, true), "Remove", null));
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

    /**
     * Adds Ctrl+2 for rebind2 to the Ctrl+R and Ctrl+U strokes from SimpleView, on the same
     * SimpleViewPanel.
     */
    public List buildKeyStrokes() {
        List commandKeyStrokes = super.buildKeyStrokes();
        commandKeyStrokes.add(SwingViewUtilities.initializeCommandKeyStroke(new KeyStrokeCommandTrigger("rebind2", true, true), KeyStroke.getKeyStroke(KeyEvent.VK_2, InputEvent.CTRL_MASK), (SimpleViewPanel)getVisualRepresentation()));
        return commandKeyStrokes;
    }

}

/*
 * Local Variables:
 * mode: java
 * c-basic-offset: 4
 * End:
 */
