/*
 * Draws a rubber band from the press point and, on release, selects or toggles the objects inside
 * it. The Lasso is built in the editor's current layer with zero size, and each drag resets it to
 * the rectangle between the anchor and the pointer and repaints. Release removes the lasso,
 * repaints its area and pops the handler, then either selects by the lasso's bounds or, if there
 * was no drag, passes the release on.
 */
package com.raltetro.quasar.visualtoolkit;

import com.raltetro.quasar.visualtoolkit.objects.RectangleObject;
import com.raltetro.quasar.visualtoolkit.util.LogRectangle;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/** LassoHandler selects and deselects objects in the rubber band. */

public class LassoHandler extends MouseHandler
{
	Lasso	mLasso;	// Selection lasso		
	boolean	mToggle;
	Point 	mAnchor;	
	Point	mEnd;

	//
	//	Inner classes
	//

	/**
	 * Lasso is the currently active rubber band object.
	 */

	static class Lasso extends RectangleObject
	{
		Lasso( Point p, Layer l ) 
		{ 
			super( 
				new LogRectangle(p.x, p.y, 0.0, 0.0), l, null ); 
		}

		public void draw( Graphics2D g )
		{
			// Taking 1 off the width and height keeps the outline inside mBounds, because drawRect
			// covers one pixel more than its size.
			g.drawRect( mBounds.x, mBounds.y, mBounds.width - 1, mBounds.height - 1 );
		}
	}

	public LassoHandler(ObjectEditor editor, Point p, boolean toggle)
	{ 
		super(editor); 
		mToggle = toggle;
		mAnchor = p;
		mEnd = p;
		mLasso = new Lasso(p, editor.getCurrentLayer());
	}

	//
	// MouseHandler interface
	//

	public void handleDrag(Point p)
	{
		super.handleDrag( p );

		Rectangle dirty = mLasso.getBounds();
		// Anchor (10,10) dragged to (4,20) gives the rectangle (4,10,6,10), whichever way the drag
		// runs.
		mLasso.setBounds( 
			new Rectangle( 
				Math.min(mAnchor.x, p.x), 
				Math.min(mAnchor.y, p.y), 
				Math.abs(p.x - mAnchor.x), 
				Math.abs(p.y - mAnchor.y) ) );
		dirty.add( mLasso.getBounds() );
		mEditor.repaint( dirty );
	}

	public void handleRelease( Point p, int clickCount, int modifiers )
	{
		mEditor.getCurrentLayer().remove( mLasso );
		mEditor.repaint( mLasso.getBounds() );
		mEditor.popMouseHandler();
		if (mMoved)
		{
			mEditor.selectObjects( mLasso.getBounds(), mToggle );
		}
		else
		{
			mEditor.getMouseHandler().handleRelease(p, clickCount, modifiers);
		}
	}
}
