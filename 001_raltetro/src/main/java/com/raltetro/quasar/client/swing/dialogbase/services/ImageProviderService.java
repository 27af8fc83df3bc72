/*
 * Looks up a named image resource for callers, returning it either as a Swing icon or as a plain
 * AWT image.
 */
package com.raltetro.quasar.client.swing.dialogbase.services;

import com.raltetro.quasar.client.core.common.services.Service;

import java.awt.Image;

import javax.swing.ImageIcon;

public interface ImageProviderService extends Service
{
	public ImageIcon getImageIcon(String resourceName);

	public Image getImage(String resourceName);
}
