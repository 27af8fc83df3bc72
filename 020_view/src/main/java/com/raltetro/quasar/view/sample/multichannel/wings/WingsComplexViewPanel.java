/*
 * Builds the Wings panel that a complex view shows. The panel has a header with five command
 * buttons stacked on the right and two text fields side by side, and below it a child area where
 * nested views are placed. The visualizer in this package reaches every part through the getters,
 * wiring the buttons to commands and reading or writing the fields, so the panel holds no logic of
 * its own.
 */
package com.raltetro.quasar.view.sample.multichannel.wings;

import com.raltetro.quasar.view.implementation.wings.ViewPanel;

import java.awt.Color;

import org.wings.SBorderLayout;
import org.wings.SButton;
import org.wings.SFlowDownLayout;
import org.wings.SGridLayout;
import org.wings.SPanel;
import org.wings.STextField;
import org.wings.border.SBevelBorder;

/**
 * Implementation-specific part of WingsComplexView.
 */
public class WingsComplexViewPanel extends ViewPanel {
	private SButton rebindButton = new SButton("Rebind");
	private SButton unbindButton = new SButton("Unbind");
	private SButton openButton = new SButton("Open");
	private SButton saveButton = new SButton("Save");
	private SButton revertButton = new SButton("Revert");
	
	/**
	 * Editable field; the visualizer's update copies its text back into the bound object.
	 */
	private STextField leftField = new STextField();
	/**
	 * Disabled in the constructor, so it only displays the value bound into it.
	 */
	private STextField rightField = new STextField();
	
	/**
	 * Two-column grid with cell spacing that receives the representations of child views.
	 */
	private SPanel children = new SPanel();
	
	public WingsComplexViewPanel() {
		setBorder(new SBevelBorder(SBevelBorder.LOWERED));
		setBackground(Color.lightGray);

        SPanel header = new SPanel(), viz = new SPanel(), fields = new SPanel();
        
		// These component names match the command names that the visualizer attaches to the same
		// buttons.
		rebindButton.setName("rebind");
		unbindButton.setName("unbind");
		openButton.setName("open");
		saveButton.setName("save");
		revertButton.setName("revert");

		setLayout(new SBorderLayout());
		header.setLayout(new SBorderLayout());
		viz.setLayout(new SFlowDownLayout());
		SGridLayout fieldLayout = new SGridLayout(1, 2), childrenLayout = new SGridLayout(1, 2);
		fieldLayout.setCellSpacing(5);
		childrenLayout.setCellSpacing(5);
		fields.setLayout(fieldLayout);
		children.setLayout(childrenLayout);
		rightField.setEnabled(false);
		
		viz.add(rebindButton);
		viz.add(unbindButton);
		viz.add(openButton);
		viz.add(saveButton);
		viz.add(revertButton);
		header.add(viz, "East");
	    header.add(fields, "Center");
        fields.add(leftField);
	    fields.add(rightField);
		add(header, "North");
		add(children, "Center");
	}
	
	public SButton getRebindButton() {
		return rebindButton;
	}
	
	public SButton getUnbindButton() {
		return unbindButton;
	}
	
	public SButton getOpenButton() {
		return openButton;
	}

    public SButton getSaveButton() {
        return saveButton;
    }

    public SButton getRevertButton() {
        return revertButton;
    }

	public STextField getLeftField() {
		return leftField;
	}
	
	public STextField getRightField() {
		return rightField;
	}
	
	public SPanel getChildArea() {
		return children;
	}
}
