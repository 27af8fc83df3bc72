package com.raltetro.quasar.visualtoolkit;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

////////////////////////////////////////////////////////////////////
//
//	ObjectCanvas is basic implementation of a canvas for displaying
//	GraphicalObjects.
//

public class ObjectCanvas extends JComponent
{
	//
	//	Instance variables
	//

	protected ObjectViewer mViewer;

	public ObjectCanvas(ObjectViewer viewer)
	{
		super();
		mViewer = viewer;
	}
		
	//
	//	Canvas methods
	//

	public ObjectViewer getViewer()
	{
		return mViewer;
	}

	public boolean isFocusCycleRoot()
	{
		return true;
	}

	public boolean isManagingFocus()
	{
		return true;
	}

	public Dimension getPreferredSize()
	{
		// The viewer decides the size. With no area set, an ObjectEditor reports Integer.MAX_VALUE
		// in both directions.
		return mViewer.getPreferredSize();
	}

	public void updatePreferredSize()
	{
		Dimension dim = getPreferredSize();
		this.setPreferredSize(dim);
		// Sets the bounds at the origin right away, so an enclosing scroll pane sees the new
		// extent.
		this.reshape(0, 0, dim.width, dim.height);
	}

	// getToolTipText /////////////////////////////////////////////////
	// Return the text of the tool tip for the mouse event
	//

	public String getToolTipText(MouseEvent e) 
	{
		// The tooltip comes from the object under the pointer; null shows no tooltip.
		GraphicalObject o = mViewer.selectedObject( e.getPoint() );
		if (o != null)
		{
			return o.getToolTipText();
		}
		else
		{
			return null;
		}
	}

	// paint /////////////////////////////////////////
	//	Redraw the ObjectCanvas
	//

	public void paint(Graphics g)
	{
		// The clip bounds let the viewer limit drawing to the damaged area. The cast relies on
		// Swing passing a Graphics2D.
		mViewer.draw((Graphics2D)g, g.getClipBounds());
	}
}
