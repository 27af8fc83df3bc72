package com.raltetro.quasar.visualtoolkit.util;

import com.raltetro.quasar.visualtoolkit.Transformable;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * Inherited x and y are device coordinates; mLog keeps the logical position they are derived from.
 */
public class LogPoint extends Point implements Transformable
{
	private Point2D.Double mLog = new Point2D.Double();

	public LogPoint(double x, double y)
	{
        super((int)x, (int)y);
		mLog.setLocation(x, y);
	}

	public LogPoint(double x, double y, AffineTransform m)
	{
        super(0, 0);
		mLog.setLocation(x, y);
		updateDevice(null, m);
	}

	public Point2D.Double log()
	{
		return mLog;
	}

	/**
	 * Transform the logical point into device coordinates
	 * according to the logical/ user view point.
	 */
	public void updateDevice(Graphics g, AffineTransform m)
	{
		m.transform(mLog, this);
	}

	/**
	 * Transform device coordinates into logical coordinates
	 * according to the logical/ user view point.
	 */
	public void updateMetrics(AffineTransform m)
	{
		// m must map device to logical coordinates here, the reverse of updateDevice.
		m.transform(this, mLog);
	}
}
