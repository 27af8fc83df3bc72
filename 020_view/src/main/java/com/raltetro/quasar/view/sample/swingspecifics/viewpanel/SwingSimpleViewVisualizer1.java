package com.raltetro.quasar.view.sample.swingspecifics.viewpanel;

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

/**
 * Adds an "actions1" menu and tool bar to the ones the superclass builds.
 */
public class SwingSimpleViewVisualizer1 extends
		SwingSimpleViewVisualizer {

	public SwingSimpleViewVisualizer1(Keywords arguments) {
		super(arguments);
	}

	public List buildMenus() {
		List menus = super.buildMenus();
		View view = getView();
		try {
			// The container is asked first, so a menu it already holds under "actions1" for this
			// view is reused. Only a null result leads to a new menu with the rebind1 item.
			JMenu menu = (JMenu) view.getContainer().performCommand(ViewContainer.LOOKUP_MENU,
					new Keywords("menuName", "actions1", "view", view));
			if (menu == null) {
				menu = SwingViewUtilities.makeMenu("actions1", "Aktionen1", null,
						null);
				menu.add(SwingViewUtilities.makeCommandMenuItem(new CommandTrigger("rebind1",
						true, true), "Rebind1", null, null, null));
			}
			menus.add(menu);
		} catch (DisabledCommandException dce) {
			// the menu is left out if the lookup fails
		} catch (NoSuchCommandException nsce) {
			// the menu is left out if the lookup fails
		} catch (ComponentException ce) {
			// the menu is left out if the lookup fails
		}
		return menus;
	}

	public List buildTools() {
		List tools = super.buildTools();
		View view = getView();
		try {
			// The tool bar follows the same rule. The name given to a new tool bar is the same one
			// passed as toolName in the lookup.
			JToolBar toolBar = (JToolBar) view.getContainer().performCommand(ViewContainer.LOOKUP_TOOL,
					new Keywords("toolName", "actions1", "view", view));
			if (toolBar == null) {
				toolBar = new JToolBar();
				toolBar.setName("actions1");
				toolBar.add(SwingViewUtilities.makeCommandButton(new CommandTrigger("rebind1",
						true, true), "Rebind1", null));
			}
			tools.add(toolBar);
		} catch (DisabledCommandException dce) {
			// the tool bar is left out if the lookup fails
		} catch (NoSuchCommandException nsce) {
			// the tool bar is left out if the lookup fails
		} catch (ComponentException ce) {
			// the tool bar is left out if the lookup fails
		}
		return tools;
	}

}
