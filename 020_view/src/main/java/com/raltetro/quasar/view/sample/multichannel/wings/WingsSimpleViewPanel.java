/*
 * Builds the Wings panel for a simple view. It has a header with rebind and unbind buttons on the
 * right and one text field in the center, placed above a one-cell grid that holds child views.
 * Visualizers reach each part through the getters.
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
 * Implementation-specific part of a view.
 */
public class WingsSimpleViewPanel extends ViewPanel {
	private SButton rebindButton = new SButton("Rebind");
	private SButton unbindButton = new SButton("Unbind");
	
	/**
	 * Placed in the header, not in the grid that getChildArea returns.
	 */
	private STextField field = new STextField();
	
	/**
	 * Single-cell grid used as the child area; it has package access, unlike the other fields.
	 */
	SPanel fields = new SPanel();
	
	public WingsSimpleViewPanel() {
		setBorder(new SBevelBorder(SBevelBorder.LOWERED));
		setBackground(Color.lightGray);

        SPanel header = new SPanel(), viz = new SPanel();
        
		setLayout(new SBorderLayout());
		header.setLayout(new SBorderLayout());
		viz.setLayout(new SFlowDownLayout());
		SGridLayout fieldLayout = new SGridLayout(1, 1);
		fieldLayout.setCellSpacing(5);
		fields.setLayout(fieldLayout);
		
		setName("simpleViewPanel");
		rebindButton.setName("rebind");
		unbindButton.setName("unbind");
		
		viz.add(rebindButton);
		viz.add(unbindButton);
		header.add(viz, "East");
	    header.add(field, "Center");
		add(header, "North");
		add(fields, "Center");
	}
	
	public SButton getRebindButton() {
		return rebindButton;
	}
	
	public SButton getUnbindButton() {
		return unbindButton;
	}
	
	public STextField getField() {
		return field;
	}
	
	public SPanel getChildArea() {
		return fields;
	}	
}
