/*
 * Renders a simple view as a SimpleViewPanel and contributes a menu and a toolbar looked up from
 * the view's container. It shows the bound tree's root label in the panel's text field.
 */
package com.raltetro.quasar.view.sample.swingspecifics.viewpanel;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.DisabledCommandException;
import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.View;
import com.raltetro.quasar.view.ViewContainer;
import com.raltetro.quasar.view.implementation.swing.SwingViewVisualizer;
import com.raltetro.quasar.view.implementation.swing.ViewPanel;

import java.awt.Component;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.JToolBar;

public class SwingSimpleViewVisualizer extends SwingViewVisualizer {
	public SwingSimpleViewVisualizer(Keywords arguments) {
		super(arguments);
	}
	
	public Object makeVisualRepresentation() {
		return new SimpleViewPanel(getView().getViewManager());
	}
	
	public List buildMenus() {
		List menus = super.buildMenus();		
		View view = getView();
		try {
			// A null lookup result means no shared "actions" menu exists, so a DemoMenu is
			// created. Lookup exceptions leave the list without a menu.
			JMenu menu = (JMenu)view.getContainer().performCommand(ViewContainer.LOOKUP_MENU, new Keywords("menuName", "actions", "view", view));
			if (menu == null)
				menu = new DemoMenu();
			menus.add(menu);
		} catch (DisabledCommandException e) {
		} catch (NoSuchCommandException e) {
		} catch (ComponentException e) {
		}
		return menus;
	}
	
	public List buildTools() {
		List tools = super.buildTools();
		View view = getView();
		try {
			JToolBar toolBar = (JToolBar)view.getContainer().performCommand(ViewContainer.LOOKUP_TOOL, new Keywords("toolName", "actions", "view", view));
			// The toolbar follows the same pattern: it uses the container's "actions" toolbar if
			// one is returned, else a new DemoToolBar, and adds nothing on exception.
			if (toolBar == null) 
				toolBar = new DemoToolBar();
			tools.add(toolBar);
		} catch (DisabledCommandException e) {
		} catch (NoSuchCommandException e) {
		} catch (ComponentException e) {
		}
		return tools;
	}
	
	public void bindViewObject(Object object, Keywords arguments) {
		Object[] data = (Object[])object;
		ViewPanel simpleViewPanel = (ViewPanel)getView().getVisualRepresentation();
		// Relies on SimpleViewPanel adding its text field as component 0. Only the root label at
		// data[0] is shown.
		Component[] components = simpleViewPanel.getComponents();
		((JTextField)components[0]).setText((String)data[0]);
	}
	
	public void unbindViewObject(Keywords arguments) {
		ViewPanel simpleViewPanel = (ViewPanel)getView().getVisualRepresentation();
		Component[] components = simpleViewPanel.getComponents();
		// Clears every JTextField on the panel, not only component 0.
		for(int i = 0; i < components.length; i++)
			if (components[i] instanceof JTextField)
				((JTextField)components[i]).setText(null);
	}
}
