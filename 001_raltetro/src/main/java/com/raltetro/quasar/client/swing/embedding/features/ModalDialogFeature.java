package com.raltetro.quasar.client.swing.embedding.features;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.swing.embedding.services.ParentWindowService;

import java.awt.Window;

/**
 * Feature to be added to a modal dialog. Offers methods to retrieve the parent window and to position the dialog depending on the parent
 * window.
 */
public class ModalDialogFeature extends AbstractFeature
{
	/**
	 * Cache for the service class, filled by name on first use in getParentWindow.
	 */
	static Class parentWindowServiceClass;

	protected void init()
	{
		// Nothing to do
	}

	protected void dispose() throws DisposeException
	{
		// Nothing to do
	}

	public Window getParentWindow()
	{
		// A ParentWindowService must be registered somewhere up the dialog hierarchy, otherwise
		// the getWindow call below cannot succeed.
		ParentWindowService parentWindowService = (ParentWindowService) getDialogControl().findServiceInHierarchy((parentWindowServiceClass == null ? (parentWindowServiceClass = loadClassByName("com.raltetro.quasar.client.swing.embedding.services.ParentWindowService")) : parentWindowServiceClass));
		return parentWindowService.getWindow();
	}

	public void positionDialogRelativeToParent(Window windowToPosition)
	{
		windowToPosition.setLocationRelativeTo(getParentWindow());
	}

	/**
	 * Turns a missing class into an Error, because the names passed in refer to classes expected
	 * on the classpath.
	 */
	static Class loadClassByName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
