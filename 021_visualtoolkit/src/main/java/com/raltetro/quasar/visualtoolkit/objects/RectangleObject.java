/*
 * A rectangle that draws itself filled and outlined, with eight resize handles on its corners and
 * edge midpoints. drawSelection, selectedArea and resizeHandle share the same handle positions and
 * codes, so a handle that is drawn can be picked and then dragged. updateDevice and updateMetrics
 * pass the transform on to the LogRectangle that holds the geometry. borderPoint gives the spot
 * where a line from the centre toward an anchor leaves the rectangle.
 */
package com.raltetro.quasar.visualtoolkit.objects;

import com.raltetro.quasar.visualtoolkit.GraphicalObject;
import com.raltetro.quasar.visualtoolkit.Layer;
import com.raltetro.quasar.visualtoolkit.util.LogRectangle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

/**
 * RectangleObject has rectangle's behavior
 */
public class RectangleObject  extends GraphicalObject
{
	protected LogRectangle mArea;

	/**
	 * Used by borderPoint so that an anchor at the centre's height reaches the border's y.
	 */
	int sign( double d )
	{
		if( d > 0 ) return 1;
		if( d < 0 ) return -1;
		return 0;
	}

	public RectangleObject(LogRectangle area,Layer layer, Object model)
	{
		super(area, layer, model);
		mArea=area;
	}
	public RectangleObject(LogRectangle area,Object m)
	{
		super(area,null,m);
		mArea=area;
	}
	public void updateDevice(Graphics g, AffineTransform m)
	{
		mArea.updateDevice(g,m);
		super.updateDevice(g,m);
	}
	public void updateMetrics(AffineTransform m)
	{ mArea.updateMetrics(m);
	}
	/**
	 * Adds a 2-pixel margin for the handles, e.g. area (10,10,20,20) gives bounds (8,8,25,25).
	 */
	public java.awt.Rectangle computeBounds()
	{
		return new Rectangle(mArea.x - 2, mArea.y - 2, mArea.width + 4 + 1, mArea.height + 4 + 1);
	}
	public LogRectangle getArea()
	{
		return mArea;
	}
	/**
	 * Replacing the area goes through updateBounds so the cached bounds follow the new size.
	 */
	void setArea(LogRectangle area)
	{
		mArea = area;
		updateBounds();
	}
    public boolean selectedBy(Point p)
    {
    	return mArea.contains(p) || (isSelected() && isHandle(selectedArea(p)));
    }

	public void moveBy(int dx,int dy)
	{
		mArea.setLocation(mArea.x + dx, mArea.y + dy);
		super.moveBy(dx, dy);
	}
	
	/**
	 * The opposite edge or corner stays fixed. Dragging past it gives a negative
	 * width or height.
	 */
	public void resizeHandle(int h,Point p)
	{
		switch(h)
		{
			// Example: area (10,10,20,20) dragged at the top to y=5 gives y=5, height 25, and the
			// bottom stays at 30; unknown codes change nothing.
			case	TOP_HANDLE:	setArea(new LogRectangle(mArea.x, p.y, mArea.width, mArea.height + mArea.y - p.y));	break;
			case	BOTTOM_HANDLE:	setArea(new LogRectangle(mArea.x, mArea.y, mArea.width, p.y - mArea.y));			break;
			case	LEFT_HANDLE:	setArea(new LogRectangle(p.x, mArea.y, mArea.x + mArea.width - p.x, mArea.height));	break;
			case	RIGHT_HANDLE:	setArea(new LogRectangle(mArea.x, mArea.y, p.x - mArea.x, mArea.height));			break;
			case	TOP_LEFT_HANDLE:	setArea(new LogRectangle(p.x, p.y, mArea.width + mArea.x - p.x, mArea.height + mArea.y - p.y));break;
			case	TOP_RIGHT_HANDLE:	setArea(new LogRectangle(mArea.x, p.y, p.x - mArea.x, mArea.height + mArea.y - p.y));			break;
			case	BOTTOM_LEFT_HANDLE:	setArea(new LogRectangle(p.x, mArea.y, mArea.width + mArea.x - p.x, p.y - mArea.y));break;
			case	BOTTOM_RIGHT_HANDLE:	setArea(new LogRectangle(mArea.x, mArea.y, p.x - mArea.x, p.y - mArea.y));			break;
		}
	}
	
	/**
	 * Midpoints use integer division, matching the handle boxes in selectedArea.
	 */
	public void drawSelection(Graphics g)
	{	
		drawHandle(g,mArea.x,mArea.y);
		drawHandle(g,mArea.x + mArea.width / 2,mArea.y);
		drawHandle(g,mArea.x + mArea.width,mArea.y);
		drawHandle(g,mArea.x,mArea.y + mArea.height / 2);
		drawHandle(g,mArea.x + mArea.width,mArea.y + mArea.height / 2);
		drawHandle(g,mArea.x,mArea.y + mArea.height);
		drawHandle(g,mArea.x + mArea.width / 2,mArea.y + mArea.height);
		drawHandle(g,mArea.x + mArea.width,mArea.y + mArea.height);
	}
	
	public int selectedArea(Point p)
	{
        // Returns the same codes resizeHandle uses, or OBJECT_AREA. On small rectangles the handle boxes
        // overlap and the first test that matches wins.
        Rectangle handle = new Rectangle(mArea.x - 2,mArea.y - 2,4,4);
        if(handle.contains(p)) return TOP_LEFT_HANDLE;
        // The box keeps its -2 offset, so adding half the width centres it on the top midpoint.
        handle.x += mArea.width / 2;
        if(handle.contains(p)) return TOP_HANDLE;
        handle.x = mArea.x + mArea.width - 2;
        if(handle.contains(p)) return TOP_RIGHT_HANDLE;
        // From here the box walks clockwise through the other corners and midpoints, each time
        // moving only the coordinate that changes.
        handle.y = mArea.y + mArea.height - 2;
        if(handle.contains(p)) return BOTTOM_RIGHT_HANDLE;
        handle.x = mArea.x + mArea.width / 2 - 2;
        if(handle.contains(p)) return BOTTOM_HANDLE;
        handle.x = mArea.x - 2;
        if(handle.contains(p)) return BOTTOM_LEFT_HANDLE;
        handle.y = mArea.y + mArea.height / 2 - 2;
        if(handle.contains(p)) return LEFT_HANDLE;
        handle.x = mArea.x + mArea.width - 2;
        if(handle.contains(p)) return RIGHT_HANDLE;

		return OBJECT_AREA;
	}

	/**
	 * Picks the edge the ray hits by comparing its slope with the half-height/half-width ratio.
	 * Example: area (0,0,20,10) and anchor (30,5) give offset (20,0), slope 0 < 0.5, so the right
	 * edge at (20,5). An anchor at the centre returns the centre.
	 */
	public Point borderPoint(Point anchor)
	{
		double w2 = (double)mArea.width/2;
		double h2 = (double)mArea.height/2;
		double centerX = w2 + mArea.x;
		double centerY = h2 + mArea.y;
		double absoluteX = anchor.x - centerX;
		double absoluteY = anchor.y - centerY;

		// A vertical ray would divide by zero in the slope test, so it is handled first.
		if (absoluteX == 0){ 
		    return new Point((int)centerX, 
				     (int)(centerY + sign(absoluteY) * h2));
		} 
		else if (Math.abs(absoluteY / absoluteX) > h2/w2) { 
		// slope tests
		    return new Point((int)(centerX + absoluteX * h2 / Math.abs(absoluteY)),
				     (int)(centerY + absoluteY * h2 / Math.abs(absoluteY))); 
			} 
		else{
			return new Point((int)(centerX + absoluteX * w2/Math.abs(absoluteX)),
				     (int)(centerY + absoluteY * w2/Math.abs(absoluteX)));
		}
	}
	
	public void draw(Graphics2D g)
	{
		g.setColor(Color.blue);
		g.fillRect(mArea.x,mArea.y,mArea.width,mArea.height);
		g.setColor(Color.black);
		g.drawRect(mArea.x,mArea.y,mArea.width,mArea.height);
	}
}
