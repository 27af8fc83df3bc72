/*
 * A window container that trims its container menu down to the confirm-active-view command and
 * shows no toolbar. After the superclass builds the menus, items bound to any other command are
 * removed from the menu named "containerMenu", and a fixed customize properties name is reported.
 */
package com.raltetro.quasar.view.quickstart.swing;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.ViewContainer;
import com.raltetro.quasar.view.implementation.swing.SwingCommandActivator;
import com.raltetro.quasar.view.implementation.swing.WindowContainer;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class PortalWindowContainer extends WindowContainer {

    private static final String CUSTOMIZEPROPERTIES_NAME = "com.raltetro.quasar.view.quickstart.swing.PortalWindowContainer";

    public PortalWindowContainer() throws ComponentException {
	this(new Keywords());
    }

    public PortalWindowContainer(Keywords arguments) throws ComponentException {
	super(arguments);
    }

    // Removes all command items from the container menu except the one
    // that confirms the active view.
    protected List /*Window*/ buildMenus() {
	List menuList = super.buildMenus();
	Iterator menuIterator = menuList.iterator();
	JMenu containerMenu = null;
	// Only the first menu named "containerMenu" is trimmed; if no menu has that name, the list is
	// returned as the superclass built it.
	for (JMenu currMenu = null; menuIterator.hasNext();) {
	    currMenu = (JMenu) menuIterator.next();
	    if ("containerMenu".equals(currMenu.getName())) {
		containerMenu = currMenu;
		break;
	    }
	}
	if (containerMenu != null) {
	    // Works on a copy of the array, so removing items inside the loop leaves the indices being
	    // walked unchanged.
	    Component[] components = containerMenu.getMenuComponents().clone();
	    for (int i = 0; i < components.length; i++) {
		Component currComponent = components[i];
		if (currComponent instanceof JMenuItem) {
		    JMenuItem menuItem = (JMenuItem) currComponent;
		    SwingCommandActivator activator = SwingCommandActivator.getCommandActivator(menuItem);
		    // Separators, non-item components and items without a command activator are kept.
		    if (activator != null) {
			if (!activator.getCommand().equals(ViewContainer.CONFIRM_ACTIVE_VIEW.toString())) {
			    containerMenu.remove(menuItem);
			}
		    }
		}
	    }
	}
	return menuList;
    }

    // Remove the toolbar
    protected List /*Component*/ buildTools() {
	// An empty list means the window gets no tools at all.
	return new ArrayList(0);
    }

    public String getCustomizePropertiesName() {
	return CUSTOMIZEPROPERTIES_NAME;
    }
}
