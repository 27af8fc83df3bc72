package com.raltetro.quasar.client.jsf.dialog.services;

import com.raltetro.quasar.client.core.common.services.Service;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.ResponseWriter;

/**
 * Writes the parameters identifying the current page into the response.
 */
public interface ResponseParameterService extends Service {

	/**
	 * @return an id built from the page and dialog instance the response is
	 *         rendered for
	 */
	public String buildIdFromPostParameters();

	/**
	 * Writes the post parameters as hidden fields into the given form.
	 */
	public void writePostParameters(UIComponent component, ResponseWriter writer) throws IOException;
}
