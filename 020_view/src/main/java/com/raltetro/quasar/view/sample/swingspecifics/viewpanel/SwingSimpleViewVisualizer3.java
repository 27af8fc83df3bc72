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
 * Adds an "actions3" menu and tool bar. Its instances are the only children
 * SwingSimpleViewVisualizer2 puts into its panel.
 */
public class SwingSimpleViewVisualizer3 extends
		SwingSimpleViewVisualizer {

	public SwingSimpleViewVisualizer3(Keywords arguments) {
		super(arguments);
	}

	public List buildMenus() {
		List menus = super.buildMenus();
		View view = getView();
		try {
			// The container's menu is reused when present. Only a null result leads to a new menu
			// with the rebind3 item.
			JMenu menu = (JMenu) view.getContainer().performCommand(ViewContainer.LOOKUP_MENU,
					new Keywords("menuName", "actions3", "view", view));
			if (menu == null) {
				menu = SwingViewUtilities.makeMenu("actions3", "Aktionen3", null,
						null);
				menu.add(SwingViewUtilities.makeCommandMenuItem(new CommandTrigger("rebind3",
						true, true), "Rebind3", null, null, null));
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
			// The tool bar follows the same rule. A new tool bar gets the name that was passed as
			// toolName.
			JToolBar toolBar = (JToolBar) view.getContainer().performCommand(ViewContainer.LOOKUP_TOOL,
					new Keywords("toolName", "actions3", "view", view));
			if (toolBar == null) {
				toolBar = new JToolBar();
				toolBar.setName("actions3");
				toolBar.add(SwingViewUtilities.makeCommandButton(new CommandTrigger("rebind3",
						true, true), "Rebind3", null));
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
