/*
 * Serves as the base of the editor's tools, which ObjectEditor keeps on a stack and feeds mouse
 * events to the top one. Every handler here is empty except handleDrag, which sets mMoved so that
 * a release can tell a drag from a plain click. Subclasses that override handleDrag call
 * super.handleDrag to keep that flag.
 */
package com.raltetro.quasar.visualtoolkit;

import com.raltetro.quasar.util.Assertion;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/** MouseHandler is the base class for classes implementing tools. */

public abstract class MouseHandler
{
	protected ObjectEditor 	mEditor;
	protected MouseEvent	mEvent;
	protected boolean		mMoved = false;

	// pin ////////////////////////////////////////////////////////
	//	Pin the point p within the rectangle limits
	//

	public static void pin( Point p, Rectangle limits )
	{
		// Each edge is inclusive: with limits (5,5,90,90), the point (120,-3) becomes (95,5).
		if (p.x < limits.x)
		{
			p.x = limits.x;
		}
		else if (p.x > (limits.x + limits.width))
		{
			p.x = limits.x + limits.width;
		}
		if (p.y < limits.y)
		{
			p.y = limits.y ;
		}
		else if (p.y > (limits.y + limits.height))
		{
			p.y = limits.y + limits.height;
		}
	}

	// button /////////////////////////////////////////////////
	//	Determines the button number given the mouse event modifiers
	//

	protected static int button( int modifiers )
	{
		int[] buttons = { 
			MouseEvent.BUTTON1_MASK,
			MouseEvent.BUTTON2_MASK,
			MouseEvent.BUTTON3_MASK };

		// Buttons are checked in order 1 to 3, so the lowest pressed button wins and its number is
		// returned.
		for (int i = 0; i < buttons.length; i++)
		{
			if ((modifiers & buttons[i]) != 0)
			{
				return i + 1;
			}
		}
		// With no known button bit set, the assertion fails, and 0 is returned if it comes back.
		Assertion.fail("panic");
		return 0;
	}

	public MouseHandler(ObjectEditor editor)
	{
		super();
		mEditor = editor;
	}

	void setEvent(MouseEvent event)
	{
		mEvent = event;
	}
	
	//
	// MouseHandler interface
	//

	public void handlePress(Point p, int modifiers)
	{
	}

	public void handleMove(Point p)
	{
	}

	public void handleDrag(Point p)
	{
		mMoved = true;
	}

	public void handleRelease(Point p, int clickCount, int modifiers)
	{
	}

	public void updateCursor(MouseEvent e)
	{
	}
};
