package com.raltetro.quasar.view.implementation.wings;

import com.raltetro.quasar.component.MergedCustomizeProperties;
import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.lang.Symbol;
import com.raltetro.quasar.misc.customize.CustomizeProperties;
import com.raltetro.quasar.misc.customize.Customizer;
import com.raltetro.quasar.misc.customize.CustomizerManager;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.util.Debug;
import com.raltetro.quasar.util.TraceLevel;
import com.raltetro.quasar.view.AbstractViewVisualizer;
import com.raltetro.quasar.view.CommandActivator;
import com.raltetro.quasar.view.View;
import com.raltetro.quasar.view.ViewVisualizer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.wings.SComponent;
import org.wings.SContainer;
import org.wings.SMenu;
import org.wings.SToolbar;

/**
 * Implementation of ViewVisualizer against the Wings API.
 *
 */
public class WingsViewVisualizer extends AbstractViewVisualizer { 
	
    /**
     * Client property key that marks the root component of a visualizer. It lets
     * getUserInterfaceElementChildren tell nested views apart from plain widgets.
     */
    private static final String IS_VISUAL_REPRESENTATION = "isVisualRepresentation";
	private static final Symbol ENABLING_STATE = Symbol.forName("enablingState");
	
	/**
	 * Constructor.
	 */
	public WingsViewVisualizer(View view) {
		super(view);
	}

	/**
	 * Constructor.
	 */
	public WingsViewVisualizer(Keywords arguments) {
		super(arguments);
	}

	/**
	 * Instantiates the panel class named by the "wingsPanel" argument,
	 * if any, and uses it as visual representation.
	 */
	protected void initialize(Keywords arguments) {
		super.initialize(arguments);

		String panelClassName = (String)arguments.getValue("wingsPanel");

		if (panelClassName != null) {
			try {
				// Any failure is swallowed and only traced, leaving the visual representation
				// unchanged: class not found, no public constructor, or not a ViewPanel. doStartup
				// then checks that one exists.
				ViewPanel viewPanel = (ViewPanel)Class.forName(panelClassName).newInstance();
				viewPanel.setView(getView());
				setVisualRepresentation(viewPanel);
			} catch (Exception e) {
				if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.LOW)) {
                    e.printStackTrace(Debug.getPrintStream());
                }
			}		
		}
	}

	protected void doStartup(Keywords arguments) {
	    super.doStartup(arguments);
	    Object visualRepresentation = getVisualRepresentation();
	    // Startup requires an SComponent as the visual representation; every cast to SComponent in
	    // this class relies on this.
	    Assertion.check(visualRepresentation instanceof SComponent
	                         , "visualRepresentation instanceof SComponent");

	    ((SComponent)visualRepresentation).putClientProperty(IS_VISUAL_REPRESENTATION, Boolean.TRUE);
	}
	
	/**
	 * @see com.raltetro.quasar.view.ViewVisualizer#bindViewObject(Object, Keywords)
	 */
	public void bindViewObject(Object object, Keywords arguments) {
		invalidateUserInterfaceElement();
	}

	/**
	 * @see com.raltetro.quasar.view.ViewVisualizer#unbindViewObject(Keywords)
	 */
	public void unbindViewObject(Keywords arguments) {
		invalidateUserInterfaceElement();
	}
	
	/**
	 * Reloads the visual representation if it is already displayed in a frame.
	 */
	protected void invalidateUserInterfaceElement() {
	    // Only a component already attached to a frame is reloaded; detached components are left
	    // alone.
	    if (((SComponent)getVisualRepresentation()).getParentFrame() != null) {
	        ((SComponent)getVisualRepresentation()).reload(1);
	    }
	}
	
	/**
	 * Return true if Widget is a visual representation of this Visualizer
	 */
	protected boolean isVisualRepresentation(Object widget) {
	    return (widget instanceof SComponent
	         && Boolean.TRUE.equals(((SComponent)widget).getClientProperty(IS_VISUAL_REPRESENTATION)));
	}
	
	/**
	 * @see com.raltetro.quasar.view.ViewVisualizer#getUserInterfaceElementChildren(Object)
	 */
	public Collection getUserInterfaceElementChildren(Object element) {
	    // Non-containers yield null, not an empty collection.
	    Collection subElements = null;
	    
	    if (element instanceof SContainer) {
		    SComponent components[] = ((SContainer)element).getComponents();
			subElements = new ArrayList(components.length);
            SComponent subElement = null;
		    for (int i=0; i < components.length; i++) {
		        subElement = components[i];
                // Children that are themselves a visualizer's root are left out, so the element
                // tree stops at nested view boundaries.
                if (!isVisualRepresentation(subElement)) {
		            subElements.add(subElement);
                }
		    }
		}
	    
	    return subElements;
	}

    /**
	 * Builds all controls of this class.
     * <p>
     * The controls of the superclass are extended by each user interface
     * element whose name ends with "Command"; such an element is
     * associated with a command trigger for that command.
     *
	 * @return The list of all SComponents that should be
     * be added to the View Composite's control list.
     *
	 */
	public List buildLocalControls() {
	    // call the superclass build to collect the controls it defines
	    List controls = super.buildLocalControls();
		
        // now collect the widgets that are mapped to a command
	    
		Iterator i = getUserInterfaceElements().iterator();
		while (i.hasNext()) {
			SComponent control = (SComponent)i.next();
			
			if (control == null) {
				if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.MEDIUM))
						Debug.trace("com.raltetro.quasar.view", "A View has no UserInterfaceElement.");
				continue;
			}
			String name = control.getName();
			
            if (name == null) {
                // Skip anonymous control
                continue;
            }
            
			// The command name is everything before the last "Command", and no suffix is required.
			// For example, "saveCommand" gives "save", and "openCommandButton" gives "open".
			int index = name.lastIndexOf("Command");
			
			if (index < 0) {
                // Skip control that is not mapped to a command
				continue;
            }
            
			Symbol command = Symbol.forName(name.substring(0, index));
            
            CommandTrigger activator = new CommandTrigger(command);
            // The control is bound even when the view has no such command. Whether the command
            // exists is only checked for tracing.
            activator.associateElement(control);
            
            controls.add(control);
            
	        if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.MEDIUM)) {
				// command mapped check
			    if (getView().hasCommand(command)) {
					Debug.trace("com.raltetro.quasar.view", "Mapped " + name);
                } else {
					Debug.trace("com.raltetro.quasar.view", "No command found for control " + name);
                }
	        }
		}

	    return controls;
	}

    /**
     * Register a command activator for each control 
     * (Menu, buttons, ...) associated to a command <br>
     */
    public void registerCommandActivators()
    {
        WingsCommandActivator activator = null;
        View view = getView();
    
        // register each menu item defined for this view
        Object[] menus = view.getMenus();
        if (menus != null) {
            SMenu menu = null;
            for (int i=0; i < menus.length; i++) {
                menu = (SMenu)menus[i];
    
                int menuItems = menu.getMenuComponentCount();
                for (int j=0; j < menuItems; j++) {
                    activator = WingsCommandActivator
                        .getCommandActivator(menu.getMenuComponent(j));
                    if (activator != null) {
                        try {
                            // Activators whose command the view does not know are silently left
                            // unregistered.
                            view.addCommandActivator(activator);
                        } catch (NoSuchCommandException e) {}
                    }
                }
            }
        }
    
            // register each tool defined for this view
        Object[] tools = view.getTools();
        if (tools != null) {
            SToolbar toolBar = null;
            SComponent[] buttons = null;
    
            for (int i=0; i < tools.length; i++) {
                toolBar = (SToolbar)tools[i];
                buttons = toolBar.getComponents();
                for (int j=0; j < buttons.length; j++) {
                    activator = WingsCommandActivator.getCommandActivator(buttons[j]);
                    if (activator != null) {
                        try {
                            view.addCommandActivator(activator);
                        } catch (NoSuchCommandException e) {}
                    }
                }
            }
        }
    
        // register each local control defined for this view
        Object[] controls = view.getLocalControls();
        SComponent control = null;
        // Unlike menus and tools, getLocalControls is not null-checked here, so it must return an
        // array.
        for (int i=0; i < controls.length; i++) {
            control = (SComponent)controls[i];    
            activator = WingsCommandActivator.getCommandActivator(control);
            if (activator != null) {
                try {
                    view.addCommandActivator(activator);
                } catch (NoSuchCommandException e) {}
            }
        }
    }
	/**
	 * Block this View and all its Children
	 */
	public void blockView() {
	    // Own widgets are disabled first, then own activators are blocked, then each child view is
	    // blocked recursively.
	    disableWidgets();
	    blockCommandActivators();
	    ViewVisualizer children[] = getChildVisualizers();
	    for(int i=0; i < children.length; i++) {
	        children[i].blockView();
	    }
	}

	/**
	 * Disable all widgets associated with this view 
	 * except commands activators and save previous state
	 */
	private void disableWidgets() {
	    View view = getView();
	    Iterator widgets = view.getUserInterfaceElements().iterator();
		if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.MEDIUM)) {
    	    Debug.trace("com.raltetro.quasar.view", "blocking View " + view);
        }
	    SComponent widget = null;
	    while(widgets.hasNext()) {
	        widget = (SComponent)widgets.next();
	        // Command activators' widgets keep their enabled state and are blocked through
	        // setBlocked instead.
	        if (WingsCommandActivator.getCommandActivator(widget) == null) {
			    // keep widget state
    	        widget.putClientProperty(ENABLING_STATE, widget.isEnabled() ? Boolean.TRUE : Boolean.FALSE);
			    widget.setEnabled(false);
			}
	    }
	}
	
	/**
	 * Block all activators associated with this view
	 */
	private void blockCommandActivators() {
	    CommandActivator activators[] = getView().getCommandActivators();
	    for(int i=0; i < activators.length; i++) {
	        activators[i].setBlocked(true);
	    }
	}

    /**
     * unblock this View and all its Children.
     */
    public void unblockView()
    {
        // Like blockView, every level restores its own widgets and unblocks its own activators.
        enableWidgets();
        unblockCommandActivators();
        ViewVisualizer children[] = getChildVisualizers();
        for(int i=0; i < children.length; i++)
        {
            children[i].unblockView();
        }
        
        // reload just this View
        invalidateUserInterfaceElement();
        
        // resume reloading for this View
        WingsApplication.getApplication().resumeReload(getView());
    }

    
    /**
	 * Enable all widgets associated with this view 
	 * and restore previous state
	 */
	private void enableWidgets() {
	    View view = getView();
	    Iterator widgets = view.getUserInterfaceElements().iterator();
		if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.MEDIUM))
	      Debug.trace("com.raltetro.quasar.view", "unblocking View " + view);
	    SComponent widget = null;
	    while(widgets.hasNext()) {
	        widget = (SComponent)widgets.next();
	        
	        if (WingsCommandActivator.getCommandActivator(widget) == null) {
			    // get widget previous state
    	        Boolean previousState = (Boolean)widget.getClientProperty(ENABLING_STATE);
    	        // No saved state means the widget was not disabled by blockView, so it is left as
    	        // is. Clearing the property keeps a later unblock from reapplying a stale value.
    	        if (previousState != null) {
        	        widget.setEnabled(previousState.booleanValue());
        	        widget.putClientProperty(ENABLING_STATE, null);
                }
			}
	    }
	}	
	/**
	 * Unblock all activators associated with this view
	 */
	private void unblockCommandActivators() {
	    CommandActivator activators[] = getView().getCommandActivators();
	    for(int i=0; i < activators.length; i++) {
	        activators[i].setBlocked(false);
	    }
	}
	
	/**
	 * @see com.raltetro.quasar.view.ViewVisualizer#resumeReload()
	 */
	public void resumeReload() {
        WingsApplication.getApplication().resumeReload();
	}
	
	/**
	 * @see com.raltetro.quasar.view.ViewVisualizer#suspendReload()
	 */
	public void suspendReload() {
        WingsApplication.getApplication().suspendReload();
	}

	/**
	 * Always reports that this view has the input focus.
	 */
	public boolean hasFocus() {
	    // Always returns true, whatever the widget focus is.
	    return true;
	}
	
	public void hideView() {
	    ((SComponent)getVisualRepresentation()).setVisible(false);
	}

	public void showView() {
	    ((SComponent)getVisualRepresentation()).setVisible(true);
	}

	/**
	 * @see com.raltetro.quasar.misc.customize.Customizable#customize
	 */
	public void customize(CustomizeProperties superCustomizeProperties, boolean force) {
		// Customization runs once per visualizer unless forced.
		if (isCustomized() && !force) {
			return;
		}

		// Merges the given customize properties with the
		// customize properties of this visualizer
		CustomizeProperties myCustomizeProperties
		    = new MergedCustomizeProperties(superCustomizeProperties, getCustomizeProperties());
		
		CustomizerManager customizerManager = getCustomizerManager();

		doCustomize(customizerManager, myCustomizeProperties);

		// Marked only after doCustomize returns; if it throws, the next call customizes again.
		setCustomized();
	}

	/**
	 * Performs customize operations. This method may be overridden to
	 * realize complementary customize actions.
	 * 
	 * @param customizerManager The customizer manager.
	 * @param customizeProperties The list of ordered customize properties.
	 * 
	 * @see com.raltetro.quasar.misc.customize.Customizer
	 * @see com.raltetro.quasar.misc.customize.CustomizerManager
	 */
	protected void doCustomize(CustomizerManager customizerManager
                               , CustomizeProperties customizeProperties) {
        customizeComponents(getCustomizableWidgets(), customizerManager, customizeProperties);
	}
 
	/**
	 * Performs customize operations for the specified components.
	 * 
	 * @param components The list of components to customize.
	 * @param customizerManager The customizer manager.
	 * @param customizeProperties The list of ordered customize properties.
	 * 
	 * @see com.raltetro.quasar.misc.customize.Customizer
	 * @see com.raltetro.quasar.misc.customize.CustomizerManager
	 */
	protected void customizeComponents(SComponent[] components
	                                   , CustomizerManager customizerManager
	                                   , CustomizeProperties customizeProperties) {
	    SComponent currentComponent;
	    Customizer customizer;
	    
	    for (int messagePanelIndex = 0; messagePanelIndex < components.length; messagePanelIndex++) {
			currentComponent = components[messagePanelIndex];
		
			customizer = customizerManager.getCustomizer(currentComponent.getClass(), true);

			// Components without a customizer for their class are skipped.
			if (customizer != null) {
			    doCustomizeComponent(customizer, customizeProperties, currentComponent);
			}
		}
	}

	/**
	 * Performs customize operation for the specified component.
	 * 
	 * @param customizer The customizer for this component.
	 * @param customizeProperties The list of ordered customize properties.
	 * @param component The component to customize.
	 * 
	 * @see com.raltetro.quasar.misc.customize.Customizer
	 * @see org.wings.SComponent
	 */
	protected void doCustomizeComponent(Customizer customizer
		                                , CustomizeProperties customizeProperties
		                                , SComponent component) {
	    String objectName = component.getName();
        
	    // The component name is the customization key, so unnamed components are skipped.
	    if (objectName == null) {
  	        return;
        }
        
		if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.MEDIUM)) {
		    Debug.getPrintStream().println("WingsViewVisualizer: :\t Customizing SComponent "
		                                                   + objectName + "\t instance of "
		                                                   + component.getClass().getName());
        }
        
		// A failing component is only traced, so the remaining components are still customized.
		try {
            customizer.customize(component, objectName, customizeProperties, null);
		} catch (Exception e) {
			if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.MEDIUM)) {
			    Debug.getPrintStream().println("Unable to customizing SComponent " + objectName
			                             +" assigned to View " + getView().getName());
				e.printStackTrace(Debug.getPrintStream());
			}
		}
	}

	/**
	 * @return All customizable widgets.
	 */
	protected SComponent[] getCustomizableWidgets() {
		// 19 is only an initial capacity; the list grows as needed.
		ArrayList buffer = new ArrayList(19);
        
        // User interface elements are added as they are, without recursion or a duplicate check.
        // Menus, tools and local controls are then deduplicated against them.
        buffer.addAll(getUserInterfaceElements());
        
        addComponent(buffer, getView().getMenus());
        addComponent(buffer, getView().getTools());
        addComponent(buffer, getView().getLocalControls());
		
		return (SComponent[]) buffer.toArray(new SComponent[buffer.size()]);
	}

	/**
	 * Adds the given components and, recursively, the children
	 * of containers into the list
	 * 
	 * @param buffer The component list to complete
	 * @param components The components to report to the list
	 */
	private void addComponent(ArrayList buffer, Object[] components) {
		if (components == null) {
			return;
        }
        
        for (int l = 0; l < components.length; l++) {
			// contains is a linear equals-based scan. A component already in the list is skipped
			// together with its children. For a new container, its children are added before the
			// container itself.
			if (!buffer.contains(components[l])) {
				if (components[l] instanceof SContainer) {
					addComponent(buffer, ((SContainer) components[l]).getComponents());
				}
                
                if (components[l] instanceof SComponent) {
                    buffer.add(components[l]);
                }
			}
		}
	}
    
}
