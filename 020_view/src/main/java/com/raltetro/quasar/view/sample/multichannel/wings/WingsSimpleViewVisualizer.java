/*
 * Drives a simple view in Wings. It creates a WingsSimpleViewPanel, puts child representations
 * into the panel's child grid, attaches the rebind and unbind commands to its buttons, and shows
 * the first element of the bound array in the single field. Its menu comes from the view's
 * container when the container supplies one; otherwise it is built locally with the same two
 * commands.
 */
package com.raltetro.quasar.view.sample.multichannel.wings;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.DisabledCommandException;
import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.ViewContainer;
import com.raltetro.quasar.view.ViewVisualizer;
import com.raltetro.quasar.view.implementation.wings.CommandTrigger;
import com.raltetro.quasar.view.implementation.wings.WingsViewVisualizer;

import java.util.List;

import org.wings.SButton;
import org.wings.SComponent;
import org.wings.SMenu;
import org.wings.SMenuItem;

/**
 * A SimpleViewVisualizer.
 */
public class WingsSimpleViewVisualizer extends WingsViewVisualizer {
	private final static String CUSTOMIZE_PROPERTIES_NAME = "com.raltetro.quasar.view.sample.multichannel.wings.WingsSimpleView";
	
	public WingsSimpleViewVisualizer(Keywords initialCharge) {
		super(initialCharge);
	}
	
    public Object makeVisualRepresentation() {
    	return new WingsSimpleViewPanel();
    }
    
    public void addChildRepresentation(ViewVisualizer childVisualizer, Keywords formalParameters) {
    	SComponent childComponent = (SComponent) childVisualizer.getVisualRepresentation();
    	// Both values are cast without checks, so the child's representation must be an SComponent
    	// and this view's must be a WingsSimpleViewPanel.
    	WingsSimpleViewPanel viewPanel = (WingsSimpleViewPanel) getVisualRepresentation();
        viewPanel.getChildArea().add(childComponent);
    }

    
    public List buildLocalControls() {
    	List localControls = super.buildLocalControls();
    	
		WingsSimpleViewPanel viewPanel = (WingsSimpleViewPanel) getVisualRepresentation();
        SButton rebindButton = viewPanel.getRebindButton();
        new CommandTrigger("rebind").associateElement(rebindButton);
        localControls.add(rebindButton);
    	SButton unbindButton = viewPanel.getUnbindButton();
        new CommandTrigger("unbind").associateElement(unbindButton);
        localControls.add(unbindButton);

    	return localControls;
	}

    public List buildMenus() {
    	List menus = super.buildMenus();
    	
    	try {
            // Asks the container to look up a menu named "actions1" for this view; a null result
            // means the container supplied none.
            SMenu menu1 = (SMenu) getView().getContainer().performCommand(ViewContainer.LOOKUP_MENU, new Keywords("menuName", "actions1", "view", getView()));
            if (menu1 == null) {
                // standard generation, if local menu has not been constructed
                menu1 = new SMenu();
                // The fallback menu, labeled "Aktionen", offers the same rebind and unbind
                // commands as the panel's buttons.
                menu1.setName("actions");
                menu1.setText("Aktionen");
                SMenuItem item1 = new SMenuItem("Rebind");
                new CommandTrigger("rebind").associateElement(item1);
                menu1.add(item1);
                SMenuItem item2 = new SMenuItem("Unbind");
                new CommandTrigger("unbind").associateElement(item2);
                menu1.add(item2);
            
            }
            menus.add(menu1);
       }
       catch (DisabledCommandException ignore) {    	
       }
       catch (NoSuchCommandException ignore) {    	
       }
       catch (ComponentException ignore) {    	
       }          
       // If the lookup throws any of the caught component exceptions, the add is skipped and only
       // the superclass menus are returned.
       return menus;
    }
    
    public void bindViewObject(Object viewObject, Keywords actualParameters) {
    	// Only element 0 is read, and it must be a String; for example, {"Ebene1", {}} shows
    	// "Ebene1".
    	Object[] object = (Object[]) viewObject;
    	WingsSimpleViewPanel viewPanel = (WingsSimpleViewPanel) getView().getVisualRepresentation();
    	viewPanel.getField().setText((String) object[0]);
    }
    
    public void unbindViewObject(Keywords formalParameters) {
    	WingsSimpleViewPanel viewPanel = (WingsSimpleViewPanel) getView().getVisualRepresentation();
    	// Clearing the field writes nothing back to the bound object.
    	viewPanel.getField().setText(null);
    }

    public String getCustomizePropertiesName() {
    	return CUSTOMIZE_PROPERTIES_NAME;
    }
}
