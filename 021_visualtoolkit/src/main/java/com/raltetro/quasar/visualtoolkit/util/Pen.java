/*
 * Keeps a logical line width and colour and rebuilds the stroke at device width from the
 * transform's x scale, truncated to int.
 */
package com.raltetro.quasar.visualtoolkit.util;

import com.raltetro.quasar.visualtoolkit.Transformable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

public class Pen implements Transformable
{
	double mWidth;
	Color mColor;
	BasicStroke mStroke;

	public Pen(double width, Color color)
	{
		mWidth = width;
		// The int cast drops fractions, so a width of 0.5 becomes a zero-width stroke.
		mStroke = new BasicStroke((int)width);
		mColor = color;
	}

	public Pen(double width, Color color, AffineTransform m)
	{
		mWidth = width;
		mStroke = new BasicStroke((int)(width*m.getScaleX()));
		mColor = color;
	}

	public Color getColor()
	{
		return mColor;
	}

	public Stroke getStroke()
	{
		return mStroke;
	}

	public int getWidth()
	{
		// Reports the scaled device width, not the logical mWidth.
		return (int)mStroke.getLineWidth();
	}

	public void updateDevice(Graphics g, AffineTransform m)
	{
		mStroke = new BasicStroke((int)(mWidth*m.getScaleX()));
	}

	public void updateMetrics(AffineTransform m)
	{
		return;
	}
}
