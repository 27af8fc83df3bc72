package com.raltetro.quasar.visualtoolkit;

import com.raltetro.quasar.graph.AttributedObject;
import com.raltetro.quasar.graph.UnknownAttributeKeyException;
import com.raltetro.quasar.util.Assertion;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import javax.swing.JPopupMenu;

////////////////////////////////////////////////////////////////////
//
//	GraphicalObject is the base class for all displayed objects.
//

public abstract class GraphicalObject 
	extends PickObject
	implements Transformable
{
	//
	//	Constants
	//

	public final static int HANDLE_SIZE		= 4;
	/**
	 * Half the handle size, so a handle is centred on its point. A point at (10,10) gives a square
	 * from 8 to 12.
	 */
	public final static int HANDLE_SIZE2	= HANDLE_SIZE/2;

	//
	//	Selection area codes
	//

	public static final int TOP_HANDLE			= 0;
	public static final int BOTTOM_HANDLE		= 1; 
	public static final int LEFT_HANDLE			= 2;
	public static final int RIGHT_HANDLE		= 3;
	public static final int TOP_LEFT_HANDLE		= 4;
	public static final int TOP_RIGHT_HANDLE	= 5;
	public static final int BOTTOM_LEFT_HANDLE	= 6;
	public static final int BOTTOM_RIGHT_HANDLE	= 7;
	/**
	 * OBJECT_AREA lies outside 0..7, so isHandle is false for it.
	 */
	public static final int OBJECT_AREA			= 8;

	public static boolean isHandle(int area)
	{
		// This relies on the eight handle codes being the contiguous values 0 to 7.
		return (area >= TOP_HANDLE) && (area <= BOTTOM_RIGHT_HANDLE) ;
	}

	//
	//	Drawing utilities
	//

	final static Color HANDLE_COLOR = Color.red;

	// drawHandle ///////////////////////////////////////////////////
	//	Draw the handle at the specified point.
	//

	public static void drawHandle( Graphics g, int x, int y )
	{
		drawHandle(g, new Point(x, y));
	}

	public static void drawHandle( Graphics g, Point p )
	{
		g.setColor(HANDLE_COLOR);
		// drawRect covers one more pixel in each direction than fillRect, so the black outline
		// reaches one pixel past the red fill on the right and bottom.
		g.fillRect(p.x - HANDLE_SIZE2, p.y - HANDLE_SIZE2, HANDLE_SIZE, HANDLE_SIZE);
		g.setColor(Color.black);
		g.drawRect(p.x - HANDLE_SIZE2, p.y - HANDLE_SIZE2, HANDLE_SIZE, HANDLE_SIZE);
	}

	// selectsHandle /////////////////////////////////////////////////////
	//	Determine if the point selects the handle
	//

	public static boolean selectsHandle( int x, int y, Point p )
	{
		// The hit area is the filled square. Rectangle.contains excludes the right and bottom
		// edges.
		return new Rectangle(x - HANDLE_SIZE2, y - HANDLE_SIZE2, HANDLE_SIZE, HANDLE_SIZE)
			.contains(p);
	}

		
	// visual ///////////////////////////////////////////////////////////////////
	//	Return the graphical object attached to the attributed object o.
	//

	public static GraphicalObject visual(AttributedObject o)
	{
		try
		{
			// The attribute key is the Class object for GraphicalObject.
			return (GraphicalObject) o.getAttribute(
				GraphicalObject.class );
		}
		catch (UnknownAttributeKeyException exception)
		{
			// A missing attribute is treated as a programming error. null is returned only if
			// Assertion.fail returns.
			Assertion.fail( "panic" );
			return null;
		}
	}

	//
	//	Instance variables
	//

	protected Object	mModel;
	protected boolean	mSelected = false;

	//
	//	Constructors
	//

	public GraphicalObject( Layer layer, Object model )
	{
		// Starts with an empty rectangle; a subclass is expected to set the real bounds.
		super(layer, new Rectangle());
		if (layer != null)
		{
			// A null layer leaves the object out of every layer. Otherwise the layer gives it the
			// next z order during insert, which runs before mModel is assigned.
			layer.insert(this);
		}
		mModel = model;
	}

	public GraphicalObject( Rectangle area, Layer layer, Object model )
	{
		super(layer, area);
		if (layer != null)
		{
			layer.insert(this);
		}
		mModel = model;
	}

	//
	//	Methods
	//

	// setModel ////////////////////////////////////////////////
	//	Set the model of the graphical object.
	//

	public void setModel( Object model )
	{
		mModel = model;
	}

	// getContextMenu /////////////////////////////////////////
	//	Returns the context menu.  Returns null if no menu
	//

	public JPopupMenu getContextMenu()
	{
		return null;
	}

	// setSelected /////////////////////////////////////////////
	//	Set selection state of the object
	//

	void setSelected( boolean selected )
	{
		// The flag is set before the callback, so handleSelect and handleDeselect already see the
		// new state.
		mSelected = selected;
		if (selected)
		{
			handleSelect();
		}
		else
		{
			handleDeselect();
		}
	}

	// isSelected /////////////////////////////////////////////
	//	Get selection state of the object
	//

	public boolean isSelected()
	{
		return mSelected;
	}

	
	// getMinimumSize /////////////////////////////////////////
	//	Return the expected smallest size of the graphical object
	//

	public Dimension getMinimumSize()
	{
		return new Dimension(8, 8);
	}

	// getToolTipText //////////////////////////////////////
	//	Return the text of the tool tip for this object
	//

	public String getToolTipText()
	{
		return null;
	}

	// getModel ///////////////////////////////////////////////////
	//	Get the model
	//

	public Object getModel()
	{
		return mModel;
	}
	
	// draw /////////////////////////////////////////////////////////
	//	Draw the graphical object
	//

	public abstract void draw( Graphics2D g );

	// drawSelection ////////////////////////////////////////////////
	//	Draw selection handles.
	//

	public void drawSelection( Graphics g )
	{
		;
	}

	// updateDevice ////////////////////////////////////////////////
	//	Update the object in device coordinates.  updateDevice sets
	//	the device (screen) location, size, and a rectangular
	//	bounding region.
	//

	public void updateDevice( Graphics g, AffineTransform m )
	{
		// This default only refreshes the bounds. Overrides should keep that step so picking and
		// repainting stay current.
		updateBounds();
	}

	// updateMetrics ////////////////////////////////////////////////
	//	Updates the metrics for a new view matrix.  updateMetrics
	//	updates all information which changes with a change in the
	//	view matrix.
	//

	public void updateMetrics( AffineTransform m )
	{
		;
	}

	// handleSelect //////////////////////////////////////////////
	//	Notify the object that it is now selected
	//

	public void handleSelect()
	{
		;
	}
	
	// handleDeselect //////////////////////////////////////////////
	//	Notify the object that it is now deselected
	//

	public void handleDeselect()
	{
		;
	}

	// handleActivate /////////////////////////////////////////////
	//	Notify the object that it is now active
	//

	public void handleActivate()
	{
		;
	}

	// selectedArea //////////////////////////////////////////
	//	Return the screen area code for the specified point
	//

	public int selectedArea( Point p )
	{
		// With this default, ObjectEditor.handleSelect always chooses moving over resizing.
		return OBJECT_AREA;
	}

	// resizeHandle ////////////////////////////////////////////////////
	//	Resize the object by moving the given handle to p.
	//

	public void resizeHandle( int handle, Point p )
	{
		;
	}

	// borderPoint /////////////////////////////////////////////
	//	Return a point on the border of the object facing the given point
	//

	public Point borderPoint( Point p )
	{
		// This default ignores p and returns the centre.
		return new Point(centerX(), centerY());
	}

	//
	//	Helper methods
	//

}
