package com.raltetro.quasar.visualtoolkit;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.HashSet;
import java.util.Stack;
import java.util.Vector;

/** Layer is responsible for maintaining the visible PickObjects for a given ObjectViewer. */

public class Layer
{
	ObjectViewer	mViewer;				// ObjectViewer of the layer
	PickObject		mNext;					// Root of the object tree
	boolean			mVisible = true;		// Is the layer visible
	boolean			mActive = true;			// Is the layer active
	int				mMinLayer = 0;			// minimum Z order in the layer
	int				mMaxLayer = 0;			// maximum Z order in the layer

	//
	//	Constructors
	//

	public Layer(ObjectViewer viewer)
	{
		super();
		mViewer = viewer;
		// The layer registers itself with its viewer as it is constructed.
		mViewer.addLayer(this);
	}

	//
	//	accessor methods
	//

	public ObjectViewer getViewer()
	{
		return mViewer;
	}
	
	public Rectangle getBounds()
	{
		if (mNext != null)
		{
			return mNext.getTreeBounds();
		}
		else
		{
			return new Rectangle();
		}
	}

	//
	//	Methods
	//

	/**
		Insert PickObject o
		@param o PickObject to be added
	*/

	public void insert(PickObject o)
	{
		o.mLayer = this;
		// Each insert takes a z order above any seen so far, so newer objects stack above older
		// ones. The first insert gets 1.
		o.mZOrder = ++mMaxLayer;
		// Tree bounds are computed before the object is linked into the tree.
		o.computeTreeBounds();
		if (mNext == null)
		{
			mNext = o;
		}
		else
		{
			mNext.insert(o, 0);
		}
	}

	/**
	 * Remove PickObject o
	 * @param o PickObject to be removed
	 */

	public void remove(PickObject o)
	{
		// Removal is left to the object; the layer's fields are not changed here.
		o.delete();
	}

	/**
		Return all objects in rectangle bounds
		@param selection objects that have been selected
		@param bounds rectangle that encloses the selected object
	 */

	public void selectedObjects(Vector selection, Rectangle bounds)
	{
		if (mNext != null)
		{
			mNext.selectedObjects(selection, bounds);
		}
	}

	/**
		Return all objects overlapping point p
		@param selection objects that have been selected
		@param p point of a selected object
	 */

	public void selectedObjects(Vector selection, Point p)
	{
		if (mNext != null)
		{
			mNext.selectedObjects(selection, p);
		}
	}

	/**
		Return all visible objects that overlap rectangle bounds
		@param visible objects that are visible
		@param bounds rectangle that encloses the visible objects
	 */

	public void visibleObjects(Vector visible, Rectangle bounds)
	{
		if (mNext != null)
		{
			mNext.visibleObjects(visible, bounds);
		}
	}

	/** Set the active state of the layer @param active active state of the layer */

	void setActive(boolean active) { mActive = active; }

	/** Get the active state of the layer
		@see setActive
		@return active state of the layer 
		*/

	public boolean isActive() { return mActive; }

	/** Set the visible state of the layer
		@param visible new visible state of the layer
		@see isVisible
	 */

	void setVisible(boolean visible) { mVisible = visible; }

	/** Get the visible state of the layer
		@see setVisible
		@return visible state of the layer
		*/

	public boolean isVisible() { return mVisible; }

	/** Get all objects in the layer
		@param selection objects in the layer
	 */

	public void getObjects(Vector selection)
	{
		// Walk the tree
		if (mNext != null)
		{
			Stack queue = new Stack();
			queue.push(mNext);
			while (!queue.empty())
			{
				PickObject o = (PickObject) queue.pop();
				// This walks the two child links with a stack, so the result is in tree order
				// rather than z order.
				if (o.mNext[0] != null)
					queue.push(o.mNext[0]);
				if (o.mNext[1] != null)
					queue.push(o.mNext[1]);
				selection.add(o);
			}
		}
	}

	/**
		Update the device coordinates of the display objects
		@param g Graphics object
		@param m AffineTransform for the device coordinate system
		*/

	public void updateDevice(Graphics g, AffineTransform m)
	{
		Vector objects = new Vector();
		getObjects(objects);
		for (int j = 0; j < objects.size(); j++)
		{
			// The cast assumes every object in the layer is a GraphicalObject; any other
			// PickObject throws ClassCastException.
			GraphicalObject go = (GraphicalObject) objects.elementAt(j);
			go.updateDevice(g, m);
		}
	}

	/**
		Update the metrics of the dirty display objects
		@param m AffineTransform for the device coordinate system
		*/

	public void updateMetrics(AffineTransform m)
	{
		ObjectViewer viewer = getViewer();
		// Only editors track dirty objects. Layers of a plain viewer skip the metrics update.
		if (viewer instanceof ObjectEditor)
		{
			HashSet dirty = ((ObjectEditor)viewer).getDirtyObjects();
			Vector objects = new Vector();
			getObjects(objects);
			for (int j = 0; j < objects.size(); j++)
			{
				GraphicalObject go = (GraphicalObject) objects.elementAt(j);
				if (dirty.contains(go))
				{
					go.updateMetrics(m);
				}
			}
		}
	}

	// reinsert /////////////////////////////////////////////
	//	Reinsert an old pick object.
	//

	void reinsert(PickObject o)
	{
		o.mLayer = this;
		// Unlike insert, the old z order is kept, and min and max are widened to cover it, so
		// later inserts still land on top.
		mMinLayer = Math.min(mMinLayer, o.mZOrder);
		mMaxLayer = Math.max(mMaxLayer, o.mZOrder);
		o.computeTreeBounds();
		if (mNext == null)
		{
			mNext = o;
		}
		else
		{
			mNext.insert(o, 0);
		}
	}
}
