/*
 * Wraps a non-null AWT frame as a window resource, passing both icon and title changes straight to
 * the frame.
 */
package com.raltetro.quasar.client.swing.embedding.features;

import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;

public class FrameWindowResource implements WindowResource
{
	private final Frame frame;

	public FrameWindowResource(Frame frame)
	{
		// Null is rejected here, so the icon and title setters and getWindow can use the frame
		// without checks.
		if (frame == null)
			throw new IllegalArgumentException("The Frame given must not be null.");
		this.frame = frame;
	}

	public Window getWindow()
	{
		return frame;
	}

	public void setWindowIcon(Image icon)
	{
		frame.setIconImage(icon);
	}

	public void setWindowTitle(String title)
	{
		frame.setTitle(title);
	}
}
