/*
 * Holds a polyline's vertices twice, as device coordinates in the polygon's int arrays and as
 * LogPoint objects, and keeps the two in step. The arrays serve drawing, hit testing and vertex
 * handles. updateDevice(g, m) refreshes the arrays from the LogPoints. updateMetrics(m) copies the
 * arrays back into the LogPoints before they are updated. Vertex handles are numbered by negated
 * index, so resizeHandle(h, p) moves vertex -h.
 */
package com.raltetro.quasar.visualtoolkit.objects;

import com.raltetro.quasar.visualtoolkit.GraphicalObject;
import com.raltetro.quasar.visualtoolkit.util.LogPoint;
import com.raltetro.quasar.visualtoolkit.util.Pen;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * PolygonObject draws an open polyline through its points
 */
public class PolygonObject  extends GraphicalObject
{
	/**
	 * The LogPoint list runs parallel to xpoints/ypoints: entry i describes vertex i, so every
	 * change must touch both.
	 */
	public static class LogPolygon extends Polygon{
		
		public LogPolygon(){
			super();
		}
		public ArrayList mPoints=new ArrayList(); 
		
		public void addPoint(int x,int y){
			super.addPoint(x,y);
			mPoints.add(new LogPoint(x,y));
		}
		
		/**
		 * The given LogPoint is stored itself, not copied, so later edits here also change the
		 * caller's object.
		 */
		public void addPoint(LogPoint p){
			super.addPoint(p.x,p.y);
			mPoints.add(p);
		}
		
		public LogPoint getPoint(int i){
			return (LogPoint)mPoints.get(i);
		}
		public void setPoint(int i,int x,int y){
            xpoints[i] = x;
            ypoints[i] = y;
        	LogPoint lp=(LogPoint)mPoints.get(i);
        	lp.x=x;
        	lp.y=y;

            // Clearing bounds makes java.awt.Polygon recompute them on the next getBounds() call,
            // so moved vertices are not missed.
            updateBounds();
        }
        
        public void translate(int deltaX, int deltaY) {
        	super.translate(deltaX,deltaY);
            for (int i = 0; i < npoints; i++) {
            	LogPoint p=(LogPoint)mPoints.get(i);
                p.x += deltaX;
                p.y += deltaY;
            }
        }
		public void updateBounds() {
	        bounds = null;
	    }
		/**
		 * Each LogPoint updates first and the arrays then take its x/y, so drawing uses the
		 * refreshed coordinates.
		 */
		public void updateDevice(Graphics g, AffineTransform m)
		{	
            for (int i = 0; i < npoints; i++) {
				LogPoint lp=(LogPoint)mPoints.get(i);
            	lp.updateDevice(g,m);
                xpoints[i] = lp.x;
                ypoints[i] = lp.y;
            }
           updateBounds();
		}
		public void updateMetrics(AffineTransform m)
		{
            for (int i = 0; i < npoints; i++) {
				LogPoint lp=(LogPoint)mPoints.get(i);
            	lp.x=xpoints[i];
            	lp.y=ypoints[i];
            	lp.updateMetrics(m);
            }
		}
	}
	protected LogPolygon mPoints;
	protected Pen mPen=new Pen(1.0,Color.black);

	public PolygonObject(Object model,LogPolygon points)
	{
		super(null,model);
		mPoints=points;
	}
	public PolygonObject(Object model)
	{
		super(null,model);
		mPoints=new LogPolygon();
	}
	public LogPolygon getPoints()
	{
		return mPoints;
	}
	/**
	 * Builds a fresh LogPolygon, so a polygon fetched earlier with getPoints() no longer tracks
	 * this object; non-LogPoint entries become new LogPoints.
	 */
	public void setPoints(ArrayList points)
	{
		mPoints=new LogPolygon();
		Iterator iter=points.iterator();
		while(iter.hasNext())
		{
			Point p=(Point)iter.next();
			if(p instanceof LogPoint)
			{
				mPoints.addPoint((LogPoint)p);
			}else{
				mPoints.addPoint(p.x,p.y);
			}
		}
		updateBounds();
	}
	public void updateDevice(Graphics g, AffineTransform m)
	{
		mPoints.updateDevice(g,m);
		mPen.updateDevice(g,m);
		super.updateDevice(g,m);
	}
	public void updateMetrics(AffineTransform m){
		mPoints.updateMetrics(m);
		mPen.updateMetrics(m);
	}
	/**
	 * Pads the vertex box for the pen, e.g. width 6: x and y shrink by max(2, 3)=3, width and
	 * height grow by max(5, 7)=7.
	 */
	public Rectangle computeBounds()
	{
        Rectangle bounds = new Rectangle(mPoints.getBounds());
        bounds.x -= Math.max(2, mPen.getWidth() / 2);
        bounds.y -= Math.max(2, mPen.getWidth() / 2);
        bounds.width += Math.max(5, mPen.getWidth() + 1);
        bounds.height += Math.max(5, mPen.getWidth() + 1);
        return bounds;
	}
    /**
     * True if r holds the whole bounds, or if any segment crosses one of r's four edges.
     */
    public boolean selectedBy(Rectangle r)
    {
    	if (r.contains(mBounds)) return true;
        Line2D[] lines = new Line2D[4];
        lines[0] = new Line2D.Double();
        lines[1] = new Line2D.Double();
        lines[2] = new Line2D.Double();
        lines[3] = new Line2D.Double();
        lines[0].setLine(r.x, r.y, r.x + r.width, r.y);
        lines[1].setLine(r.x, r.y + r.height, r.x + r.width, r.y + r.height);
        lines[2].setLine(r.x, r.y, r.x, r.y + r.height);
        lines[3].setLine(r.x + r.width, r.y, r.x + r.width, r.y + r.height);
    	for(int i = 1; i < mPoints.npoints; i++)
    	{
    		for (int l = 0; l < 4; l++) if (lines[l].intersectsLine(mPoints.xpoints[i - 1], mPoints.ypoints[i - 1], mPoints.xpoints[i], mPoints.ypoints[i])) return true;
    	}
    	return false;
    }
    
    public boolean selectedBy(Point p)
	{
		Line2D line = new Line2D.Double();
		// Tolerance is half the pen plus 3, e.g. width 2 gives 4; with fewer than two points no
		// segment is tested.
		double dist=mPen.getWidth()/2+3;
    	for(int i = 1; i < mPoints.npoints; i++)
    	{
    		line.setLine(mPoints.xpoints[i - 1], mPoints.ypoints[i - 1], mPoints.xpoints[i], mPoints.ypoints[i]);
    		if (line.ptSegDist(p.x, p.y) < dist) return true;
    	}
        // A selected polygon is also hit when p lies on one of its vertex handles.
        if (isSelected()) return selectedArea(p) != OBJECT_AREA;
        return false;
    }

	public void moveBy(int dx,int dy)
	{
		super.moveBy(dx,dy);
		mPoints.translate(dx, dy);
	}
	
	public void resizeHandle(int h,Point p)
	{
		// Undoes the negation from selectedArea, so handle 0 and handle -3 move vertices 0 and 3.
		h=-h;
		mPoints.setPoint(h,p.x,p.y);
		updateBounds();
	}
	
	public void drawSelection(Graphics g)
	{
		for(int i=0;i<mPoints.npoints;i++)
		{
			drawHandle(g,mPoints.xpoints[i],mPoints.ypoints[i]);
		}
	}
	
	// point handles are identified by their negated index
	public int selectedArea(Point p)
	{
        // The 4x4 box spans 2 pixels before a vertex and 1 after, e.g. vertex (10,10) accepts x
        // and y from 8 to 11; the lowest index wins.
        Rectangle handle = new Rectangle(0, 0, 4, 4);
		for(int i = 0; i < mPoints.npoints; i++)
		{
			handle.setLocation(mPoints.xpoints[i] - 2, mPoints.ypoints[i] - 2);
	        if (handle.contains(p)) return -i;
		}
		// OBJECT_AREA cannot clash with a point handle, since those are 0 or negative.
		return OBJECT_AREA;
	}
		
	public void draw(Graphics2D g)
	{
		g.setStroke(mPen.getStroke());
		g.drawPolyline(mPoints.xpoints, mPoints.ypoints, mPoints.npoints);
	}
}
