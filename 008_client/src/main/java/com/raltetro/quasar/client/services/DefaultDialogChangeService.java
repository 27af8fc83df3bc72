/*
 * Switches the browser to another dialog instance by sending an HTTP redirect to that dialog's
 * presentation page, with the target dialog's tag in the query string under the same parameter
 * name the form renderer uses. The page is found through the PresentationURIService that the
 * dialog environment holds for its session.
 */
package com.raltetro.quasar.client.services;

import com.raltetro.quasar.client.architecture.dialogenvironment.DialogEnvironment;
import com.raltetro.quasar.client.architecture.dialogenvironment.DialogInstanceId;
import com.raltetro.quasar.client.architecture.exceptions.ClientException;
import com.raltetro.quasar.client.architecture.extfaces.renderer.TaggingFormRenderer;
import com.raltetro.quasar.client.utilities.Util;
import com.raltetro.quasar.util.Assertion;

import java.io.IOException;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletResponse;

public class DefaultDialogChangeService implements DialogChangeService {
    private DialogEnvironment environment;
    
    public DefaultDialogChangeService(DialogEnvironment environment) {
        this.environment = environment;
    }

    public void changeDialog(DialogInstanceId targetDIID) throws ClientException {
        // A null target is reported as a ClientException, and so is an IOException from the
        // redirect further down.
        if(targetDIID == null) throw new ClientException("Target-dialog instance-id must not be null");

        FacesContext facesContext = FacesContext.getCurrentInstance();
        Assertion.checkNotNull(facesContext, "Needs running faces-context");
        Object obj = facesContext.getExternalContext().getResponse();
        Assertion.check((obj instanceof HttpServletResponse), "Response must be of type: HttpServletResponse");
        
        try {
            PresentationURIService uriService = (PresentationURIService)environment.getServiceDirect(environment.getSessionId(), PresentationURIService.class );
            ExternalContext ec = facesContext.getExternalContext();

            // Example: context path "/app" and presentation URI "/orders.jsf" give
            // "/app/orders.jsf?__DIID__=" followed by the encoded dialog id, which encodeActionURL
            // may still adjust.
            ec.redirect(
                    ec.encodeActionURL(  
                            ec.getRequestContextPath()
                            + uriService.getPresentationURI(targetDIID)
                            + "?"+TaggingFormRenderer.TAG_REQUEST_PARAMETER_NAME+"="+Util.diid2URLString(targetDIID)
                    )
            );
            // Marking the response complete makes JSF skip its remaining lifecycle phases after
            // the redirect.
            facesContext.responseComplete();

        } catch (IOException e) {
            throw new ClientException("Unable to change dialog", e);
        }
    }
}
