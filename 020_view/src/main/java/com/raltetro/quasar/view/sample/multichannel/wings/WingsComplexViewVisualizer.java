/*
 * Drives a complex view in Wings. It creates a WingsComplexViewPanel as the view's representation,
 * puts child representations into the panel's child area, and hooks the five buttons to commands
 * of the same names. A bound object is an array: its first element feeds the editable left field,
 * and its third element feeds the read-only right field. Update copies only the left field back
 * into element zero.
 */
package com.raltetro.quasar.view.sample.multichannel.wings;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.ViewVisualizer;
import com.raltetro.quasar.view.implementation.wings.CommandTrigger;
import com.raltetro.quasar.view.implementation.wings.WingsViewVisualizer;
import com.raltetro.quasar.view.sample.multichannel.ComplexView;
import com.raltetro.quasar.view.sample.multichannel.ComplexViewVisualizer;

import java.util.List;

import org.wings.SButton;
import org.wings.SComponent;

/**
 * A ComplexViewVisualizer.
 */
public class WingsComplexViewVisualizer extends WingsViewVisualizer implements ComplexViewVisualizer {
	private final static String CUSTOMIZE_PROPERTIES_NAME = "com.raltetro.quasar.view.sample.multichannel.wings.WingsComplexView";
	
	public WingsComplexViewVisualizer(Keywords initialCharge) {
		super(initialCharge);
	}
	
    public Object makeVisualRepresentation() {
    	return new WingsComplexViewPanel();
    }
    
    public void addChildRepresentation(ViewVisualizer childVisualizer, Keywords formalParameters) {
    	// Both values are cast without checks, so the child's representation must be an SComponent
    	// and this view's must be a WingsComplexViewPanel.
    	SComponent childComponent = (SComponent) childVisualizer.getVisualRepresentation();
    	WingsComplexViewPanel viewPanel = (WingsComplexViewPanel) getVisualRepresentation();
    	viewPanel.getChildArea().add(childComponent); 	
    }
    
    public List buildLocalControls() {
    	// Appends to the superclass controls; each trigger's command name matches the button name
    	// set in the panel.
    	List localControls = super.buildLocalControls();
    	
		WingsComplexViewPanel viewPanel = (WingsComplexViewPanel) getVisualRepresentation();
        SButton rebindButton = viewPanel.getRebindButton();
        new CommandTrigger("rebind").associateElement(rebindButton);
        localControls.add(rebindButton);
    	SButton unbindButton = viewPanel.getUnbindButton();
        new CommandTrigger("unbind").associateElement(unbindButton);
        localControls.add(unbindButton);
		SButton openButton = viewPanel.getOpenButton();
		new CommandTrigger("open").associateElement(openButton);
		localControls.add(openButton);
        SButton saveButton = viewPanel.getSaveButton();
        new CommandTrigger("save").associateElement(saveButton);
        localControls.add(saveButton);
        SButton revertButton = viewPanel.getRevertButton();
        new CommandTrigger("revert").associateElement(revertButton);
        localControls.add(revertButton);

    	return localControls;
	}
    
    public void bindViewObject(Object viewObject, Keywords actualParameters) {
    	// Expects an array of at least three elements with Strings at index 0 and 2. For example,
    	// {"Ebene1", children, "Die erste Ebene"} shows "Ebene1" on the left and "Die erste Ebene"
    	// on the right, and index 1 is not read.
    	Object[] object = (Object[]) viewObject;
    	WingsComplexViewPanel viewPanel = (WingsComplexViewPanel) getView().getVisualRepresentation();
    	viewPanel.getLeftField().setText((String) object[0]);
    	viewPanel.getRightField().setText((String) object[2]);
    	
    }
    
    public void unbindViewObject(Keywords formalParameters) {
    	WingsComplexViewPanel viewPanel = (WingsComplexViewPanel) getView().getVisualRepresentation();
    	// Null text clears both fields, and the bound object is left untouched.
    	viewPanel.getLeftField().setText(null);
    	viewPanel.getRightField().setText(null);
    }

    public void updateObject() {
    	ComplexView view = (ComplexView) getView();
    	Object[] object = (Object[]) view.getObject();
    	WingsComplexViewPanel viewPanel = (WingsComplexViewPanel) view.getVisualRepresentation();
    	// Writes the edited text into the view's current array in place, so every holder of that
    	// array sees it; element 2 is never written back.
    	object[0] = viewPanel.getLeftField().getText();
    }

    public String getCustomizePropertiesName() {
    	return CUSTOMIZE_PROPERTIES_NAME;
    }

}
