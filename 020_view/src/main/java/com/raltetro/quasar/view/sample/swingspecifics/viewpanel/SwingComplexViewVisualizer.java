/*
 * Renders a complex view as a ComplexViewPanel and wires its Swing controls to the view's
 * commands. makeVisualRepresentation builds the panel and its child views, and
 * computeChildVisualizerArguments tells each child which sub-panel to draw into. The build methods
 * contribute a menu, a toolbar and three buttons, and the menu and toolbar read the toggle state,
 * current value and choices back from the ComplexView through configuration adapters. Binding
 * copies the first and third elements of the bound array into the panel's left and right fields,
 * and unbinding clears them.
 */
package com.raltetro.quasar.view.sample.swingspecifics.viewpanel;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.DisabledCommandException;
import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.View;
import com.raltetro.quasar.view.ViewCommandController;
import com.raltetro.quasar.view.ViewContainer;
import com.raltetro.quasar.view.implementation.swing.CommandSelector;
import com.raltetro.quasar.view.implementation.swing.CommandToggler;
import com.raltetro.quasar.view.implementation.swing.CommandTrigger;
import com.raltetro.quasar.view.implementation.swing.SwingViewUtilities;
import com.raltetro.quasar.view.implementation.swing.SwingViewVisualizer;

import java.util.List;

public class SwingComplexViewVisualizer extends SwingViewVisualizer implements ComplexViewVisualizer {
	
	public SwingComplexViewVisualizer(Keywords arguments) {
		super(arguments);
	}
	
	public Object makeVisualRepresentation() {
		View view = getView();
		ComplexViewPanel complexViewPanel = new ComplexViewPanel(view, view.getViewManager());
		complexViewPanel.getTitleField().setText(((ComplexView)getView()).getLabel());
		try {
			// A failure to create the child views is rethrown unchecked with its cause kept, so no
			// half-built panel is returned.
			complexViewPanel.createViews();
		} catch (ComponentException e) {
			throw new RuntimeException("Could not create the child views of the complex view panel", e);
		}
		return complexViewPanel;
	}
	
	public Keywords computeChildVisualizerArguments(View child, Keywords arguments) {
		ComplexViewPanel complexViewPanel = (ComplexViewPanel)getVisualRepresentation();
		// SimpleView2 children draw into their own sub-panel, and every other child shares the
		// simple view panel. The passed arguments are modified and returned.
		if (child instanceof SimpleView2)
			arguments.addValue("visualRepresentation", complexViewPanel.getSimpleView2Panel());
		else
		arguments.addValue("visualRepresentation", complexViewPanel.getSimpleViewPanel());
		return arguments;
	}
	
	public List buildMenus() {
		List menus = super.buildMenus();
		View view = getView();
		try {
			// Asks the container for a shared menu named "actions". A null answer means none
			// exists yet, so a new DemoMenu is made. If the lookup throws, no menu is added and
			// the inherited list is returned.
			DemoMenu demoMenu = (DemoMenu)view.getContainer().performCommand(ViewContainer.LOOKUP_MENU, new Keywords("menuName", "actions", "view", view));
			if (demoMenu == null)
				demoMenu = new DemoMenu();
			// The toggle control takes its state from ComplexView.getCurrentToggleState of the
			// controller it is given.
			demoMenu.getToggleActivator().addConfiguration(view, new CommandToggler.TogglerConfigurationAdapter() {
				public Object computeValue(ViewCommandController viewCommandController) {
					return ((ComplexView)viewCommandController).getCurrentToggleState();
				}
			});
			menus.add(demoMenu);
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
			DemoToolBar demoToolBar = (DemoToolBar)view.getContainer().performCommand(ViewContainer.LOOKUP_TOOL, new Keywords("toolName", "actions", "view", view));
			if (demoToolBar == null)
				demoToolBar = new DemoToolBar();
			demoToolBar.getToggleActivator().addConfiguration(view, new CommandToggler.TogglerConfigurationAdapter() {
				public Object computeValue(ViewCommandController viewCommandController) {
					return ((ComplexView)viewCommandController).getCurrentToggleState();
				}
			});
			// The selector shows the view's current value as its selection and getChoices as its
			// entries.
			demoToolBar.getSelectActivator().addConfiguration(view, new CommandSelector.SelectorConfigurationAdapter() {
				public Object computeValue(ViewCommandController viewCommandController) {
					return ((ComplexView)viewCommandController).getCurrentValue();
				}
				public Object[] computeChoices(ViewCommandController viewCommandController) {
					return ((ComplexView)viewCommandController).getChoices();
				}
			});
			tools.add(demoToolBar);
		} catch (DisabledCommandException e) {
		} catch (NoSuchCommandException e) {
		} catch (ComponentException e) {
		}
		return tools;
	}
	
	public List buildLocalControls() {
		List controls = super.buildLocalControls();
		ComplexViewPanel complexViewPanel = (ComplexViewPanel)getView().getVisualRepresentation();
		// Binds the panel's three buttons to the rebind, unbind and revert commands with the given
		// labels.
		controls.add(SwingViewUtilities.initializeCommandControl(
			complexViewPanel.bindButton, 
			new CommandTrigger("rebind", true, true), 
			"Rebind", 
			null));
		controls.add(SwingViewUtilities.initializeCommandControl(
			complexViewPanel.unbindButton, 
			new CommandTrigger("unbind", true, true), 
			"Unbind", 
			null));
		controls.add(SwingViewUtilities.initializeCommandControl(
			complexViewPanel.revertButton, 
			new CommandTrigger("revert", true, true), 
			"Revert", 
			null));
		return controls;
	}
	
	public void bindViewObject(Object object, Keywords arguments) {
		Object[] data = (Object[])object;
		ComplexViewPanel complexViewPanel = (ComplexViewPanel)getView().getVisualRepresentation();
		// Expects at least three elements, with Strings at indexes 0 and 2. Index 1 is not
		// displayed.
		complexViewPanel.getLeftField().setText((String)data[0]);
		complexViewPanel.getRightField().setText((String)data[2]);
	}
	
	public void unbindViewObject(Keywords arguments) {
		ComplexViewPanel complexViewPanel = (ComplexViewPanel)getView().getVisualRepresentation();
		complexViewPanel.getLeftField().setText(null);
		complexViewPanel.getRightField().setText(null);
	}
	
	public void updateObject() {
	}
}
