/*
 * Moves every selected object as the mouse drags, keeping the whole selection inside the editor's
 * area. The constructor works out, once, how far the mouse may travel from the anchor, and each
 * drag clamps the point to those limits. The objects are then moved by the offset from the
 * previous point, and the union of the old and new selection bounds is repainted. On release the
 * handler pops itself and, if no drag happened, passes the release on to the handler below it.
 */
package com.raltetro.quasar.visualtoolkit;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

// DragHandler ////////////////////////////////////////////////////////////
//      DragHandler is responsible for moving the selection
//

public class DragHandler extends MouseHandler
{
	protected Vector		mObjects;		// Vector of objects
	protected Rectangle		mMouseLimits;	// Limits of mouse travel
	protected Point			mAnchor;		// Most recent anchor
	protected Point			mEndPoint;		// Ending anchor

	public DragHandler( ObjectEditor editor, Point anchor )
	{
		super(editor);
		mAnchor = anchor;
		mEndPoint = mAnchor;
		mObjects = editor.mSelection;
		mMouseLimits = computeMouseLimits();
	}

	//
	// MouseHandler interface
	//

	public void handleDrag( Point p )
	{
		super.handleDrag(p);

		// pin changes p in place, so the clamped point is used both for the offset and as the next
		// anchor.
		MouseHandler.pin( p, mMouseLimits );

		//
		//	Update the selection
		//

		Rectangle dirty = mEditor.getSelectionBounds();
		for (int i = 0; i < mEditor.mSelection.size(); i++)
		{
			GraphicalObject o = (GraphicalObject) mEditor.mSelection.elementAt(i);
			mEditor.moveObjectBy( o, p.x - mAnchor.x, p.y - mAnchor.y );
		}
		// The dirty area must cover both the old and the new positions, or a trace of the
		// selection's old place would stay on screen.
		dirty.add( mEditor.getSelectionBounds() );
		mEditor.repaint( dirty );
		// Keeping the last point makes each move incremental: a drag from 25 to 27 and then to 30
		// moves by 2 and then by 3.
		mAnchor = p;
	}

	public void handleRelease( Point p, int clickCount, int modifiers )
	{
		// Popping first makes getMouseHandler return the handler underneath, which gets the
		// release when the press never became a drag.
		mEditor.popMouseHandler();
		if (!mMoved)
		{
			mEditor.getMouseHandler().handleRelease(p, clickCount, modifiers);
		}
	}

	//
	//	Helper methods
	//

	// computeMouseLimits ///////////////////////////////////////////
	//	Compute the mouse limits
	//

	Rectangle computeMouseLimits()
	{
		// Area (0,0,100,100), selection (20,30,10,10) and anchor (25,35) give limits (5,5,90,90),
		// so the selection's edges stay between 0 and 100.
		Rectangle limits = new Rectangle (mEditor.getArea());
		Rectangle bounds = mEditor.getSelectionBounds();
		int maxX = mAnchor.x + 
			(limits.x + limits.width - (bounds.x + bounds.width));
		int maxY = mAnchor.y + 
			(limits.y + limits.height - (bounds.y + bounds.height));
		limits.x = mAnchor.x - (bounds.x - limits.x);
		limits.y = mAnchor.y - (bounds.y - limits.y);
		limits.width = maxX - limits.x;
		limits.height = maxY - limits.y;
		return limits;
	}
}
