/*
 * Renders the end of a JSF form with the MyFaces HTML form renderer. Unless the request is a
 * bypass request, it first lets the response-parameter service write its parameters for this form
 * through the current response writer.
 */
package com.raltetro.quasar.client.jsf.application.dialog;

import com.raltetro.quasar.client.core.common.services.ServiceProvider;
import com.raltetro.quasar.client.jsf.dialog.RequestParameterManager;
import com.raltetro.quasar.client.jsf.dialog.RootServiceProvider;
import com.raltetro.quasar.client.jsf.dialog.services.ResponseParameterService;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import org.apache.myfaces.renderkit.html.HtmlFormRenderer;

/**
 * Form renderer that writes the dialog post parameters into each rendered form.
 */

public class MyFacesTaggingFormRenderer extends HtmlFormRenderer
{

    public void encodeEnd(FacesContext context, UIComponent component)
    throws IOException
    {
        // On a bypass request the form is rendered exactly as plain MyFaces would render it.
        if(RequestParameterManager.isBypassRequest()) {
            super.encodeEnd(context, component);
            return;
        }
        
        ResponseWriter writer = context.getResponseWriter();

        // retrieve the response-parameter service
        ServiceProvider serviceProvider = RootServiceProvider.getServiceProvider();
        ResponseParameterService responseParameterService = (ResponseParameterService)
                serviceProvider.getService(
                        ResponseParameterService.class);
        
        // This runs before super.encodeEnd, so the parameters are written before the superclass
        // finishes the form and are posted back with it.
        responseParameterService.writePostParameters(component, writer);
        
        super.encodeEnd(context, component);
    }
}
