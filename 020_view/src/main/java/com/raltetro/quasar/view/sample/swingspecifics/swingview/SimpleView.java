/*
 * A Swing view for a recursive data shape: an Object[] holding a label at index 0 and an Object[]
 * of child data at index 1. The data is shown in a SimpleViewPanel whose first component is a text
 * field for the label. Its commands, menus, tool bar and key strokes let the user rebind, unbind,
 * select and toggle; rebinding replaces the data with a copy from changeData. Child views are
 * bound one by one from the child array, and unbinding clears every text field in the panel.
 * Subclasses call super in each build and setup method and then add their own commands.
 */
package com.raltetro.quasar.view.sample.swingspecifics.swingview;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.DisabledCommandException;
import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.View;
import com.raltetro.quasar.view.ViewContainer;
import com.raltetro.quasar.view.implementation.swing.KeyStrokeCommandTrigger;
import com.raltetro.quasar.view.implementation.swing.SwingView;
import com.raltetro.quasar.view.implementation.swing.SwingViewUtilities;
import com.raltetro.quasar.view.implementation.swing.ViewPanel;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

public class SimpleView extends SwingView {

    /**
     * Package-private so SelectCommand can write it directly; null until a selection is made.
     */
    String currentValue = null;
    /**
     * Returned as-is by getChoices, so callers share this array.
     */
    private String[] choices = {"Eins", "Zwei"};
    /**
     * Starts as FALSE; ToggleCommand replaces it with the "choice" argument.
     */
    Boolean currentToggleState = Boolean.FALSE;

    public SimpleView() throws ComponentException {
        this(new Keywords());
    }

    public SimpleView(Keywords arguments) throws ComponentException {
        super(arguments);
    }

    public String getCurrentValue() {
        return currentValue;
    }

    public Object[] getChoices() {
        return choices;
    }

    public Boolean getCurrentToggleState() {
        return currentToggleState;
    }

    public Object makeVisualRepresentation() {
        return new SimpleViewPanel(this, getViewManager());
    }

    /**
     * Copies the tree recursively, appending "x" to each String label and keeping any other label
     * unchanged; for example {"a", {{"b", {}}}} becomes {"ax", {{"bx", {}}}}. Every node needs an
     * Object[] at index 1, and an empty one ends the recursion.
     */
    protected Object[] changeData(Object[] data) {
        Object[] childData = (Object[])data[1];
        Object[] newChildData = new Object[childData.length];
        for (int i = 0; i < childData.length; i++)
            newChildData[i] = changeData((Object[])childData[i]);
        return new Object[] {(data[0] instanceof String ? ((String)data[0] + "x") : data[0]), newChildData};
    }

    protected void buildCommands() {
        super.buildCommands();
        addCommand(new RebindCommand(this, "rebind", true));
        addCommand(new UnbindCommand(this, "unbind", true));
        addCommand(new SelectCommand(this, "select", true));
        addCommand(new ToggleCommand(this, "toggle", true));
    }

    /**
     * Only unbind depends on state, enabled just while bound; a missing command name is ignored.
     */
    protected void updateCommandSetup() {
        super.updateCommandSetup();
        try {
            setCommandEnabled("rebind", true);
            setCommandEnabled("unbind", isBound());
            setCommandEnabled("select", true);
            setCommandEnabled("toggle", true);
        }
        catch (NoSuchCommandException e) {
        }
    }

    /**
     * Asks the container for a menu named "actions" for this view and falls back to a DemoMenu
     * when it returns null. If the lookup throws, the list is returned without this menu.
     */
    protected List buildMenus() {
        List menus = super.buildMenus();
        try {
            JMenu menu = (JMenu)getContainer().performCommand(ViewContainer.LOOKUP_MENU, new Keywords("menuName", "actions", "view", this));
            if (menu == null)
                menu = new DemoMenu();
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

    /**
     * Same lookup as buildMenus but for a tool bar named "actions", with a DemoToolBar as the
     * fallback.
     */
    protected List buildTools() {
        List tools = super.buildTools();
        try {
            JToolBar tool = (JToolBar)getContainer().performCommand(ViewContainer.LOOKUP_TOOL, new Keywords("toolName", "actions", "view", this));
            if (tool == null)
                tool = new DemoToolBar();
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
     * Adds Ctrl+R for rebind and Ctrl+U for unbind, each installed on the SimpleViewPanel built by
     * makeVisualRepresentation.
     */
    public List buildKeyStrokes() {
        List commandKeyStrokes = super.buildKeyStrokes();
        SimpleViewPanel viewPanel = (SimpleViewPanel)getVisualRepresentation();
        commandKeyStrokes.add(SwingViewUtilities.initializeCommandKeyStroke(new KeyStrokeCommandTrigger("rebind", true, true), KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK), (SimpleViewPanel)getVisualRepresentation()));
        commandKeyStrokes.add(SwingViewUtilities.initializeCommandKeyStroke(new KeyStrokeCommandTrigger("unbind", true, true), KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_MASK), (SimpleViewPanel)getVisualRepresentation()));
        return commandKeyStrokes;
    }

    /**
     * Shows the label data[0] in the panel's first component, which must be a JTextField; a
     * non-String label fails the cast.
     */
    public void bindViewObject(Object viewObject, Keywords arguments) {
        super.bindViewObject(viewObject, arguments);
        Object[] data = (Object[])viewObject;
        ViewPanel viewPanel = (ViewPanel)getVisualRepresentation();
        Component[] components = viewPanel.getComponents();
        ((JTextField)components[0]).setText((String)data[0]);
    }

    /**
     * Binds child i to childData[i] in child-component order, so the child array needs at least as
     * many entries as there are children; extra entries are ignored.
     */
    public void bindChildObjects(Object viewObject, Keywords arguments) throws ComponentException {
        Object[] data = (Object[])viewObject;
        Object[] childData = (Object[])data[1];
        com.raltetro.quasar.component.Component[] components = getChildComponents();
        for (int i = 0; i < components.length; i++)
            ((View)components[i]).bindObject(childData[i], arguments);
    }

    /**
     * After the superclass unbinds, clears the text of every JTextField in the panel, not only the
     * first one.
     */
    public void unbindObject(Keywords arguments) {
        super.unbindObject(arguments);
        ViewPanel viewPanel = (ViewPanel)getVisualRepresentation();
        Component[] components = viewPanel.getComponents();
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof JTextField)
                ((JTextField)components[i]).setText(null);
        }
    }

}

/*
 * Local Variables:
 * mode: java
 * c-basic-offset: 4
 * End:
 */
