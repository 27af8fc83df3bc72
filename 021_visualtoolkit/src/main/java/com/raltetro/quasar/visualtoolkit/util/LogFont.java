/*
 * Holds a logical font size and rebuilds the AWT font from it whenever the device transform
 * changes, scaling by the transform's x scale; updateMetrics has nothing to recover.
 */
package com.raltetro.quasar.visualtoolkit.util;

import com.raltetro.quasar.visualtoolkit.Transformable;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.geom.AffineTransform;

public class LogFont implements Transformable
{
	Font mFont;
	double mSize;

	public LogFont(String name, int style, double size)
	{
		mSize = size;
		mFont = new Font(name, style, (int)size);
	}

	public LogFont(String name, int style, double size, AffineTransform m)
	{
		mSize = size;
		mFont = new Font(name, style, (int)(m.getScaleX()*size));
	}

	public Font getFont()
	{
 		return mFont;
	}

	public void updateDevice(Graphics g, AffineTransform m)
	{
		// Scales from mSize rather than the current font, so truncation never accumulates: size
		// 10.5 at scale 2 gives 21.
		mFont = new Font(mFont.getName(), mFont.getStyle(), (int)(mSize*m.getScaleX()));
	}

	public void updateMetrics(AffineTransform m)
	{
		return;
	}
}
