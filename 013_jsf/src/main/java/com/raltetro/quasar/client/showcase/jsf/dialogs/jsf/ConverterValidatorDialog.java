package com.raltetro.quasar.client.showcase.jsf.dialogs.jsf;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.jsf.binding.BeanResolver;
import com.raltetro.quasar.client.jsf.binding.features.KeywordResolverFeature;

/**
 * This class represents the dialog for
 * the converter and validator example.
 */
public class ConverterValidatorDialog extends AbstractFeature
{
	/**
	 * Starts at 0, so the bound input field shows 0 instead of being empty on first render.
	 */
	private Integer input = new Integer(0);

	public Integer getInput()
	{
		return input;
	}

	public void setInput(Integer input)
	{
		this.input = input;
	}

	/**
	 * Initializer for the ConverterValidatorDialog class
	 */
	public void init()
	{
		// register the dialog for DATA and ACTION binding
		KeywordResolverFeature keywordResolverFeature = (KeywordResolverFeature)getDialogControl().requireFeature(KeywordResolverFeature.class);
		// DATA and ACTION both resolve to this bean, so bound values and actions must be members
		// of this class.
		keywordResolverFeature.registerKeywordResolver("DATA", new BeanResolver("DATA", this));
		keywordResolverFeature.registerKeywordResolver("ACTION", new BeanResolver("ACTION", this));
	}

	public void dispose() throws DisposeException
	{
	}

	public void reloadExceptionHandlingDialog()
	{
	}
}
