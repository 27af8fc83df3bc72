/*
 * Wraps an ObjectCanvas in a scroll pane as its viewport view, with autoscrolling turned on.
 */
package com.raltetro.quasar.visualtoolkit;

import javax.swing.JScrollPane;

public class ObjectPane extends JScrollPane
{
	ObjectCanvas	mCanvas;

	public ObjectPane( ObjectCanvas canvas )
	{
		super();
		mCanvas = canvas;
		this.setViewportView( mCanvas );
		this.setAutoscrolls( true );
	}

	//
	//	Accessor methods
	//

	public ObjectCanvas getCanvas()
	{
		return mCanvas;
	}
}
