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
		ParentWindowService parentWindowService = (ParentWindowService) getDialogControl().findServiceInHierarchy(ParentWindowService.class);
		return parentWindowService.getWindow();
	}

	public void positionDialogRelativeToParent(Window windowToPosition)
	{
		windowToPosition.setLocationRelativeTo(getParentWindow());
	}

}
