package com.raltetro.quasar.view.sample.swingspecifics.viewpanel;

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

/**
 * Adds an "actions2" menu and tool bar with the rebind2, addChild and removeChild commands. It
 * also places child panels inside its own panel.
 */
public class SwingSimpleViewVisualizer2 extends
		SwingSimpleViewVisualizer {

	public SwingSimpleViewVisualizer2(Keywords arguments) {
		super(arguments);
	}

	public List buildMenus() {
		List menus = super.buildMenus();
		View view = getView();
		try {
			// The three items are added only to a menu built here. A menu found by the lookup is
			// added as it is.
			JMenu menu = (JMenu) view.getContainer().performCommand(ViewContainer.LOOKUP_MENU,
					new Keywords("menuName", "actions2", "view", view));
			if (menu == null) {
				menu = SwingViewUtilities.makeMenu("actions2", "Aktionen2", null,
						null);
				menu.add(SwingViewUtilities.makeCommandMenuItem(new CommandTrigger("rebind2",
						true, true), "Rebind2", null, null, null));
				menu.add(SwingViewUtilities.makeCommandMenuItem(new CommandTrigger("addChild",
						true, true), "Add", null, null, null));
				menu.add(SwingViewUtilities.makeCommandMenuItem(new CommandTrigger("removeChild",
						true, true), "Remove", null, null, null));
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
			// The tool bar follows the same rule: the three buttons go only onto a newly built
			// tool bar named "actions2".
			JToolBar toolBar = (JToolBar) view.getContainer().performCommand(ViewContainer.LOOKUP_TOOL,
					new Keywords("toolName", "actions2", "view", view));
			if (toolBar == null) {
				toolBar = new JToolBar();
				toolBar.setName("actions2");
				toolBar.add(SwingViewUtilities.makeCommandButton(new CommandTrigger("rebind2",
						true, true), "Rebind2", null));
				toolBar.add(SwingViewUtilities.makeCommandButton(new CommandTrigger("addChild",
						true, true), "Add", null));
				toolBar.add(SwingViewUtilities.makeCommandButton(new CommandTrigger("removeChild",
						true, true), "Remove", null));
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

	public void addChildRepresentation(ViewVisualizer child,
			Keywords arguments) {
		// Only SwingSimpleViewVisualizer3 children are added; any other child gets no
		// representation here. This view's own representation must be a SimpleViewPanel.
		if (child instanceof SwingSimpleViewVisualizer3)
			( (SimpleViewPanel) getVisualRepresentation()).add( (JComponent) child
					.getVisualRepresentation());
	}

	public void removeChildRepresentation(ViewVisualizer child,
			Keywords arguments) {
		// Only SwingSimpleViewVisualizer3 children were given a representation here, so only
		// their panels are removed, from whichever container holds them.
		if (child instanceof SwingSimpleViewVisualizer3) {
			JComponent subpanel = (JComponent) child.getVisualRepresentation();
			subpanel.getParent().remove(subpanel);
		}
	}

}
