package com.raltetro.quasar.visualtoolkit;

import com.raltetro.quasar.visualtoolkit.util.LogRectangle;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Observer;
import java.util.Stack;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.event.MouseInputListener;

////////////////////////////////////////////////////////////////////
//
//	ObjectEditor is an editing tool for defining GraphicalObjects
//

public class ObjectEditor extends ObjectViewer implements MouseInputListener
{
	//
	//	Instance variables
	//

	protected Vector	mSelection = new Vector();		// currently selected objects
	protected Stack		mMouseTools = new Stack();		// Stack of MouseHandler classes
	protected HashSet	mDirtyObjects = new HashSet();	// group of dirty graphical objects
	protected SelectionEvent mSelectionDelta;			// change in the selection
	protected Rectangle mArea = null;					// Bounds of the editor

	public ObjectEditor(ObjectCanvas canvas)
	{
		super(canvas);
		// The selection tool sits at the bottom of the stack. Other handlers are pushed above it
		// and pop themselves on release. getMouseHandler peeks, so the stack must never be left
		// empty.
		mMouseTools.push(buildSelectionTool());
	}

	//
	//	Canvas properties
	//

	public void setCanvas(ObjectCanvas canvas)
	{
		super.setCanvas(canvas);
		if (mCanvas != null)
		{
			mCanvas.addMouseMotionListener(this);
			mCanvas.addMouseListener(this);
		}
	}

	public HashSet getDirtyObjects()
	{
		return mDirtyObjects;
	}

	//
	//	selection methods
	//

	public void setSelection( Vector newSelection, boolean shift )
	{
		// Clear out the current selection

		mSelectionDelta = new SelectionEvent();
		Rectangle dirty = new Rectangle();
		if (!shift)
		{
			// This loops on size because deselectObject removes from mSelection; stepping an index
			// would skip elements.
			while (mSelection.size() > 0)
			{
				GraphicalObject o = (GraphicalObject) mSelection.firstElement();
				deselectObject(o);
				dirty.add(o.getBounds());			
			}
		}
		else // shift
		{
			dirty = new Rectangle();
		}

		// Update the current selection

		for (int i = 0; i < newSelection.size(); i++)
		{
			GraphicalObject o = (GraphicalObject) newSelection.elementAt(i);
			if (shift)
			{
				// With shift, each listed object flips its state. Without it, each object is
				// selected.
				selectObject(o, !o.isSelected());
				dirty.add(o.getBounds());
			}
			else
			{
				selectObject(o);
				dirty.add(o.getBounds());
			}
		}

		// Notify listeners of the change

		repaint( dirty );
		// mSelectionDelta holds only the changes made during this call, in the order they
		// happened.
		notifyObservers(mSelectionDelta);
	}

	public void setSelection( GraphicalObject o, boolean shift )
	{
		// Select object o

		Vector v = new Vector();
		v.add(o);
		setSelection(v, shift);
	}

	public void deselectObjects()
	{
		setSelection(new Vector(), false);
	}

	public void selectObjects( Rectangle area, boolean toggle )
	{
		// The toggle flag is passed as shift, so a toggling lasso flips each enclosed object.
		setSelection(selectedObjects(area), toggle);
	}

	// selectObject /////////////////////////////////////////////////
	//	Select the specified object based on the selection flag.
	//

	void selectObject( GraphicalObject o, boolean selection )
	{
		if (selection)
		{
			selectObject(o);
		}
		else
		{
			deselectObject(o);
		}
	}

	// selectObject /////////////////////////////////////////////////
	//	Select the specified object.
	//

	void selectObject( GraphicalObject o )
	{
		if (!o.isSelected())
		{
			// The guard stops an object from being added to mSelection or the delta twice.
			setChanged();
			mSelection.add(o);
			mSelectionDelta.add( o, true );
			o.setSelected(true);
		}
	}

	// deselectObject /////////////////////////////////////////////////
	//	Deselect the specified object.
	//

	void deselectObject( GraphicalObject o )
	{
		if (o.isSelected())
		{
			setChanged();
			mSelection.remove(o);
			mSelectionDelta.add(o, false);
			// The list and delta are updated before the object's callback runs.
			o.setSelected(false);
		}
	}

	// setArea //////////////////////////////////////////////
	//	Set the area of the editor.  Area may be null.
	//

	public void setArea( Rectangle area )
	{
		mArea = area;
	}

	/**
	 * This instance is shared and mutable. Callers must copy it before changing it, as DragHandler
	 * does.
	 */
	static Rectangle sIndefinite = new Rectangle(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);

	// getArea //////////////////////////////////////////////
	//	Get the area of the editor.  If there is no area defined,
	//	returns an unbounded rectangle.
	//

	Rectangle getArea()
	{
		if (mArea != null)
		{
			// Returns the stored rectangle itself, not a copy.
			return mArea;
		}
		else
		{
			return sIndefinite;
		}
	}

	// moveObjectBy ////////////////////////////////////////////
	//	Move the object by the specified offsets.
	//

	public void moveObjectBy( GraphicalObject object, int dx, int dy )
	{
		object.moveBy(dx, dy);
		// Recorded so Layer.updateMetrics refreshes this object. The set is cleared only when
		// setDirty(false) is called.
		mDirtyObjects.add(object);
		setDirty(true);
	}

	// resizeObjectHandle /////////////////////////////////////////
	//	Resize the specified object
	//

	public void resizeObjectHandle( GraphicalObject object, int handle, Point p )
	{
		object.resizeHandle(handle, p);
		mDirtyObjects.add(object);
		setDirty(true);
	}

	//
	//	Model methods
	//

	private boolean	mDirty = false;
	ArrayList mDirtyObserver = new ArrayList();

	public void addDirtyObserver( Observer observer )
	{
		mDirtyObserver.add(observer);
	}

	public void setDirty( boolean dirty )
	{
		// Observers are told only about transitions. Repeated setDirty(true) calls notify once.
		if (dirty != mDirty)
		{
			mDirty = dirty;
			if (!dirty)
			{
				mDirtyObjects.clear();
			}
			for (int i = 0; i < mDirtyObserver.size(); i++)
			{
				((Observer)mDirtyObserver.get(i)).update(null,
					mDirty ? Boolean.TRUE : Boolean.FALSE);
			}
		}
	}

	public boolean isDirty()
	{
		return mDirty;
	}

	//
	//	Canvas methods
	//

	public Dimension getPreferredSize()
	{
		Rectangle bounds = getArea();
		// The preferred size runs from the origin to the area's far corner. An area at (10,10) of
		// 100 by 50 gives 110 by 60.
		return new Dimension(bounds.x + bounds.width, bounds.y + bounds.height);
	}

	// popupContextMenu ///////////////////////////////////////////
	//	Displays the context menu for the selected objects
	//

	public void popupContextMenu( Point p )
	{
		JPopupMenu menu = getContextMenu();
		if (menu != null)
		{
			menu.show(mCanvas, p.x, p.y);
		}
	}

	// getContextMenu ///////////////////////////////////////////
	//	Returns the context menu.  Returns null if no menu.
	//

	public JPopupMenu getContextMenu()
	{
		if (mSelection.size() == 0)
		{
			return getNoSelectionMenu();
		}
		else if (mSelection.size() == 1)
		{
			return getSingleSelectionMenu();
		}
		else
		{
			return getMultiSelectionMenu();
		}
	}

	// getNoSelectionMenu /////////////////////////////////////////
	//	Return the no selection menu for the editor
	//

	public JPopupMenu getNoSelectionMenu()
	{
		return null;
	}

	// getMultiSelectionMenu ///////////////////////////////////////////
	//	Return the multi-selection menu for the editor
	//

	public JPopupMenu getMultiSelectionMenu()
	{
		return null;
	}

	// getSingleSelectionMenu ///////////////////////////////////////////
	//	Return the menu for a single selected object
	//

	public JPopupMenu getSingleSelectionMenu()
	{
		// The menu comes from the single selected object and may be null, in which case nothing
		// pops up.
		return ((GraphicalObject) mSelection.firstElement()).getContextMenu();
	}

	//
	//	Event idioms
	//

	public void mousePressed(MouseEvent e)
	{
		// The event is stored before dispatch so the handler can read mEvent. Moves do not update
		// it.
		getMouseHandler().setEvent(e);
		getMouseHandler().handlePress(e.getPoint(), e.getModifiers());
	}
		
	public void mouseClicked(MouseEvent e)
	{
		getMouseHandler().setEvent(e);
	}
		
	public void mouseReleased(MouseEvent e)
	{
		getMouseHandler().setEvent(e);
		// The handler on top at release time gets the event. Handlers that pop themselves forward
		// clicks downward.
		getMouseHandler().handleRelease(e.getPoint(), e.getClickCount(), e.getModifiers());
	}
		
	public void mouseEntered(MouseEvent e)
	{
	}
		
	public void mouseExited(MouseEvent e)
	{
	}
		
	public void mouseMoved(MouseEvent e)
	{
		getMouseHandler().handleMove(e.getPoint());
	}
		
	public void mouseDragged(MouseEvent e)
	{
		getMouseHandler().setEvent(e);
		getMouseHandler().handleDrag(e.getPoint());
	}

	// pushMouseHandler /////////////////////////////////////////////////
	//	Push the specified MouseHandler
	//

	public void pushMouseHandler( MouseHandler tool )
	{
		mMouseTools.push(tool);
	}

	// popMouseHandler /////////////////////////////////////////////////
	//	Pop the current MouseHandler
	//

	public MouseHandler popMouseHandler()
	{
		// Stack.pop throws EmptyStackException when the stack is empty.
		return (MouseHandler) mMouseTools.pop();
	}

	// getMouseHandler //////////////////////////////////////////
	//	Get the current MouseHandler
	//

	public MouseHandler getMouseHandler()
	{
		return (MouseHandler) mMouseTools.peek();
	}

	//
	//	Helper methods
	//

	// updateDevice ///////////////////////////////////////////
	// 	Update the device coordinates of the viewer.  Update the
	//	device coordinates of the editor area.
	//

	protected void updateDevice( Graphics g, AffineTransform m )
	{
		super.updateDevice(g, m);
		// Only a LogRectangle area is converted to device coordinates; a plain Rectangle is kept
		// as given.
		if ((mArea != null) && (mArea instanceof LogRectangle))
		{
			((LogRectangle) mArea).updateDevice(g, m);
		}
	}

	// getSelectionBounds //////////////////////////////////////////////
	//	Returns the display rectangle for the selected objects
	//

	public Rectangle getSelectionBounds()
	{
		if (mSelection.isEmpty())
		{
			// An empty selection yields a zero rectangle at the origin.
			return new Rectangle();
		}
		else
		{
			// The first bounds are copied, so add never alters the rectangle that getBounds
			// returned.
			Rectangle bounds = new Rectangle(((GraphicalObject) mSelection.firstElement()).getBounds());
			for (int i = 1; i < mSelection.size(); i++)
			{
				GraphicalObject o = (GraphicalObject) mSelection.elementAt(i);
				bounds.add(o.getBounds());
			}
			return bounds;
		}
	}

	// canMove ///////////////////////////////////////////////
	//	Returns true if the specified object may be moved
	//

	protected boolean canMove( GraphicalObject o )
	{
		return true;
	}

	// canResize /////////////////////////////////////////////
	//	Return true if the specified object may be resized with the
	//	specified handle.
	//

	protected boolean canResize( GraphicalObject o, int handle )
	{
		return true;
	}

	// buildSelectionTool //////////////////////////////////////////////
	//	Build an instance of the SelectionHandler
	//

	protected MouseHandler buildSelectionTool()
	{
		return new SelectionHandler(this);
	}

	// buildMoveTool //////////////////////////////////////////////
	//	Returns an instance of the DragHandler
	//

	protected MouseHandler buildMoveTool( Point point )
	{
		return new DragHandler(this, point);
	}

	// buildResizeTool /////////////////////////////////////////
	//	Returns an instance of the ResizeHandler
	//

	protected MouseHandler buildResizeTool( GraphicalObject o, int handle )
	{
		return new ResizeHandler(this, o, handle);
	}

	// handleSelect ////////////////////////////////////////////////////
	//	Handle a click on a selected object.  If the area is on the
	//	object center, move the object.  If the area is on the handle,
	//	then resize the object
	//

	protected void handleSelect( GraphicalObject o, Point p, int modifiers )
	{
		int area = o.selectedArea(p);
		// Every code other than OBJECT_AREA is treated as a handle. When the edit is refused, no
		// handler is pushed and the current one stays active.
		if (area != GraphicalObject.OBJECT_AREA)
		{
			if (canResize(o, area))
			{
				pushMouseHandler( buildResizeTool( o, area ) );
			}
		}
		else // inside object
		{
			if (canMove(o))
			{
				// The DragHandler computes its limits from the selection at construction, so the
				// selection must be set before this call.
				pushMouseHandler( buildMoveTool( p ) );
			}
		}
	}

	//
	//	Inner classes
	//

	//
	//	ObjectEditor SelectionEvent - an event class reporting on the most recent
	//		changes to the selection
	//

	public static class SelectionEvent 
	{
		//
		//	Instance variables
		//

		Vector	mObjects = new Vector();
		Vector	mAdded = new Vector();

		//
		//	Methods
		//

		// getObjects /////////////////////////////////////////////
		//	Get the objects in the event
		//

		public Vector getObjects()
		{
			return mObjects;
		}

		// isAdded ////////////////////////////////////////////////
		//	Returns true if the object was added
		//

		public boolean isAdded( Object o )
		{
			// o must be in the event, or indexOf returns -1 and elementAt throws. For repeated
			// entries the first one is used.
			return ((Boolean) mAdded.elementAt(mObjects.indexOf(o))).booleanValue();
		}

		// add /////////////////////////////////////////
		//	Add an object to the event
		//

		void add( Object o, boolean add )
		{
			mObjects.add(o);
			// mObjects and mAdded are parallel lists: the same index describes the same change.
			mAdded.add(new Boolean( add ));
		}
	}
}
