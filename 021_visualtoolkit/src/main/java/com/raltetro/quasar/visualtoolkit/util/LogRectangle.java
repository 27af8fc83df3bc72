/*
 * Keeps a logical double rectangle alongside the inherited integer device rectangle, converting
 * one way with updateDevice and back with updateMetrics.
 */
package com.raltetro.quasar.visualtoolkit.util;

import com.raltetro.quasar.visualtoolkit.Transformable;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class LogRectangle extends Rectangle implements Transformable
{
	private Rectangle2D.Double mLog = new Rectangle2D.Double();	

	public LogRectangle(double x, double y, double w, double h)
	{
        super((int)x, (int)y, (int)w, (int)h);
        mLog.setRect(x,y,w,h);
	}

	public LogRectangle(double x, double y, double w, double h, AffineTransform m)
	{
        // The implicit super() leaves the device rectangle at zero until updateDevice fills it.
        mLog.setRect(x,y,w,h);
		updateDevice(null, m);
	}

	public Rectangle2D.Double log()
	{
		return mLog;
	}

	public void updateDevice(Graphics g, AffineTransform m)
	{
		Point p = new Point();
		m.transform(new Point2D.Double(mLog.x, mLog.y), p);
		x = p.x;
		y = p.y;
		// Only the origin goes through the full transform; size uses the scale factors alone,
		// truncated: width 4 at scaleX 2.5 gives 10.
		height = (int)(mLog.height * m.getScaleY());
		width = (int)(mLog.width * m.getScaleX());
	}

	public void updateMetrics(AffineTransform m)
	{
		Point2D.Double o = new Point2D.Double(x, y);
		Point2D.Double p = new Point2D.Double();
		// m is applied to device coordinates here, so it must map device space to logical space.
		m.transform(o, p);
		mLog.setRect(p.x, p.y, width*m.getScaleX(), height*m.getScaleY());
	}
}
