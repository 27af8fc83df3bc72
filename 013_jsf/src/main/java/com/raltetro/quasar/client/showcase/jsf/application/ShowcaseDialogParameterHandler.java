/*
 * Customises dialog request handling. A request without dialog parameters creates the dialog it
 * names, taken from a request parameter or the servlet path, and then redirects. A stale sequence
 * number opens a message dialog linking to the current instance. A request also counts as Ajax
 * when it carries an AJAXREQUEST parameter. ShowcaseApplication registers this class by name under
 * the dialog parameter handler config key.
 */
package com.raltetro.quasar.client.showcase.jsf.application;

import com.raltetro.quasar.client.core.dialog.DialogControl;
import com.raltetro.quasar.client.core.dialog.DialogInstanceId;
import com.raltetro.quasar.client.core.dialogbase.services.DialogCreationService;
import com.raltetro.quasar.client.jsf.dialog.DefaultDialogParameterHandler;
import com.raltetro.quasar.client.jsf.dialog.DialogParameterHandlerCallback;
import com.raltetro.quasar.client.jsf.dialog.VisualRepresentationId;
import com.raltetro.quasar.client.showcase.jsf.dialogs.MessageDialog;

import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;

public class ShowcaseDialogParameterHandler extends DefaultDialogParameterHandler {
    
    /**
     * Dialog id used to create the notice dialog for stale requests.
     */
    private static final String MESSAGE_DIALOG = "MessageDialog";

    public boolean handleMissingDialogParameters(HttpServletRequest request, ServletResponse response,
                                                 DialogControl sessionDialogControl, DialogParameterHandlerCallback callback) {
        // Found through the session dialog control's service hierarchy.
        DialogCreationService dialogCreationService = (DialogCreationService)
        sessionDialogControl.findServiceInHierarchy(DialogCreationService.class);
        
        // The explicit dialog id parameter wins; a null or blank value falls back to the servlet
        // path.
        String dialogId=request.getParameter(VisualRepresentationId.DIALOGID_REQUEST_PARAMETER_NAME);
        if(dialogId==null || dialogId.trim().length()==0)
        {
            // Fallback, wenn nicht direkt ein DialogWindowId Parameter gesetzt wurde
            dialogId=StringUtils.substringAfterLast(request.getServletPath(),"/");
            // Keeps the last path segment without its extension, e.g. "/dialogs/Orders.jsf" gives
            // "Orders.jsf" and then "Orders"; a path without "/" yields an empty id.
            dialogId=StringUtils.substringBefore(dialogId,".");                 
        }
        // A dialog is created only for a non-blank id the DialogCreationService can create, with
        // the request parameter map as its argument; anything else goes to the superclass's
        // default handling.
        if(dialogId != null && dialogId.trim().length() != 0 && dialogCreationService.canCreateDialog(dialogId))
        {
            // Den Dialog erzeugen, dem der Request eigentlich galt
            dialogCreationService.createDialog(dialogId,request.getParameterMap());
            return callback.performRedirect();
        }
        else
        {
            // Default-Behandlung der Oberklasse nutzen
            return super.handleMissingDialogParameters(request, response, sessionDialogControl, callback);
        }
    }

    public boolean handleInvalidSequenceNumber(HttpServletRequest request, ServletResponse response, DialogControl sessionDialogControl, DialogInstanceId dialogInstanceId, String webPageUrl, DialogParameterHandlerCallback callback) {
        // Hinweisdialog mit Link auf die aktuelle Dialoginstanz erzeugen
        MessageDialog.MessageDialogContext msgDlgCtxt=new MessageDialog.MessageDialogContext("Fehler","Ein Request auf einen veralteten Dialogzustand wurde abgefangen. Nutzen Sie die unten stehende URL, um die aktuelle Dialoginstanz anzuzeigen.","Zur aktuellen Instanz",webPageUrl);
        // The message dialog is created through the session's dialog hierarchy before the callback
        // redirects, with webPageUrl as the link to the current instance.
        DialogCreationService dialogCreationService = (DialogCreationService)
        sessionDialogControl.findServiceInHierarchy(DialogCreationService.class);
        dialogCreationService.createDialog(MESSAGE_DIALOG,msgDlgCtxt);
        
        return callback.performRedirect();
    }

    public boolean checkIsAjaxRequest(HttpServletRequest request, ServletResponse response) {
        // True when the superclass detects Ajax or the parameter map has an AJAXREQUEST key,
        // whatever its value.
        if(!super.checkIsAjaxRequest(request,response))
        {
            if(!request.getParameterMap().containsKey("AJAXREQUEST"))
            {
                return false;
            }
        }
        return true;
    }

}
