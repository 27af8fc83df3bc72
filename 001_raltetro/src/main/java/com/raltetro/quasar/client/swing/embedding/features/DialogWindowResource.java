/*
 * Wraps a non-null AWT dialog as a window resource: title changes go straight to the dialog, and
 * icon changes are ignored.
 */
package com.raltetro.quasar.client.swing.embedding.features;

import java.awt.Dialog;
import java.awt.Image;
import java.awt.Window;

public class DialogWindowResource implements WindowResource
{
	private final Dialog dialog;

	public DialogWindowResource(Dialog dialog)
	{
		// Null is rejected at construction, so getWindow and setWindowTitle can use the dialog
		// without their own checks.
		if (dialog == null)
			throw new IllegalArgumentException("The Dialog given must not be null.");
		this.dialog = dialog;
	}

	public Window getWindow()
	{
		return dialog;
	}

	public void setWindowIcon(Image icon)
	{
		// Dialogs have no window icon.
	}

	public void setWindowTitle(String title)
	{
		dialog.setTitle(title);
	}
}
