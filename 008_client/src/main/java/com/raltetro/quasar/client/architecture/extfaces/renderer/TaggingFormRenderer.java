/*
 * Extends the standard HTML form renderer so each rendered form carries two hidden inputs: the
 * current dialog instance id, encoded by Util.diid2URLString, and that dialog's sequence number
 * from the session's DoubleSubmitChecker. Requests that the current unknown-request handler result
 * marks as bypass get the plain form without either field. The parameter names are public so other
 * code can read or build them, and DefaultDialogChangeService appends the dialog tag under the
 * same name to redirect URLs.
 */
package com.raltetro.quasar.client.architecture.extfaces.renderer;

import com.raltetro.quasar.client.architecture.application.Application;
import com.raltetro.quasar.client.architecture.dialogenvironment.DialogInstanceId;
import com.raltetro.quasar.client.architecture.dialogenvironment.jsf.UnknownRequestHandlerResult;
import com.raltetro.quasar.client.components.session.Session;
import com.raltetro.quasar.client.components.session.implementation.jsf.DefaultSessionManager;
import com.raltetro.quasar.client.services.DoubleSubmitChecker;
import com.raltetro.quasar.client.utilities.Util;
import com.raltetro.quasar.util.Assertion;
import com.sun.faces.renderkit.html_basic.FormRenderer;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

public class TaggingFormRenderer extends FormRenderer {

    public static final String TAG_REQUEST_PARAMETER_NAME = "__DIID__";
    public static final String SEQUENCE_REQUEST_PARAMETER_NAME = "__SEQ__";

    @Override
    public void encodeEnd(FacesContext context, UIComponent component) throws IOException {
        UnknownRequestHandlerResult urhResult = Util.getCurrentUnknownRequestHandlerResult();
        // render the plain form without dialog tagging
        if(urhResult != null && urhResult.getRequestType() == UnknownRequestHandlerResult.REQUESTTYPE_QWCA_BYPASS){
            super.encodeEnd(context, component);
            return;
        }
        // The hidden fields are written before calling the superclass, so they are emitted ahead
        // of whatever the superclass writes to finish the form, tag first and sequence number
        // second.
        renderTaggingHiddenField(context, component);
        renderDialogSequenceNumberHiddenField(context, component);
        super.encodeEnd(context, component);
    }

    private static void renderTaggingHiddenField(FacesContext context, UIComponent component) throws IOException {
        ResponseWriter writer = context.getResponseWriter();

        writer.startElement("input", component);
        writer.writeAttribute("type", "hidden", "type");
        writer.writeAttribute("name", TAG_REQUEST_PARAMETER_NAME, "clientId");

        String tag = Util.diid2URLString(Util.getCurrentDialogID());
        writer.writeAttribute("value", tag, "value");

        writer.endElement("input");
    }

    private static void renderDialogSequenceNumberHiddenField(FacesContext context, UIComponent component) throws IOException {
        ResponseWriter writer = context.getResponseWriter();

        // Requires the JSF application to be the project Application and its session manager to be
        // DefaultSessionManager, whose getCurrentSession only works after createSession has run
        // earlier in the same request.
        Application application = (Application) context.getApplication();
        Assertion.checkNotNull(application, "Application must not be null");
        DefaultSessionManager sessionManager = (DefaultSessionManager)application.getSessionManager();
        Session session = sessionManager.getCurrentSession();
        DoubleSubmitChecker checker = (DoubleSubmitChecker)session.getDialogEnvironment().getServiceDirect(session.getId(), DoubleSubmitChecker.class);
        DialogInstanceId diid = Util.getCurrentDialogID();
        // On a dialog's first render getSequenceNumber stores and returns 1, so the hidden field
        // then carries 1.
        Integer sequenceNumber = checker.getSequenceNumber(diid);
        Assertion.checkNotNull(sequenceNumber, "Sequence-number must not be null");

        writer.startElement("input", component);
        writer.writeAttribute("type", "hidden", "type");
        writer.writeAttribute("name", SEQUENCE_REQUEST_PARAMETER_NAME, "clientId");

        writer.writeAttribute("value", sequenceNumber, "value");

        writer.endElement("input");
    }
}
