package com.raltetro.quasar.client.architecture.dialog.jsf;

import com.raltetro.quasar.client.architecture.dialogmanager.DefaultDialogConfiguration;

/**
 * Extension of the {@link com.raltetro.quasar.client.architecture.dialogmanager.DialogConfiguration DialogConfiguration}
 * that contains the URI of the presentation-file(s).
 */
public class DefaultJSFDialogConfiguration extends DefaultDialogConfiguration
{
	/**
	 * @return The URI of the presentation
	 */
	public String getPresentationURI()
	{
		return presentationURI;
	}

	/**
	 * @param presentationURI The URI of the presentation
	 */
	public void setPresentationURI(String presentationURI)
	{
		this.presentationURI = presentationURI;
	}

	/**
	 * Package-private, so classes in this package can set it without the setter. It is null until
	 * set.
	 */
	String presentationURI;
}
