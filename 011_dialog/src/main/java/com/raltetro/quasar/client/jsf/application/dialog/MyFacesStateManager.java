/*
 * Keeps JSF view state under a dialog-specific id rather than the page's own view id. Unless the
 * request is a bypass request, each save or write puts the id from getTaggedViewId on the view
 * root, lets the inherited MyFaces JSP state manager do the work, and then puts the original id
 * back. restoreView asks the wrapped manager for state under that same tagged id and then gives
 * the restored root the requested id. The tagged id is built from post parameters, the same kind
 * of parameters MyFacesTaggingFormRenderer writes into each form.
 */
package com.raltetro.quasar.client.jsf.application.dialog;

import com.raltetro.quasar.client.core.common.logging.Logger;
import com.raltetro.quasar.client.core.common.logging.LoggingLevel;
import com.raltetro.quasar.client.core.common.services.ServiceProvider;
import com.raltetro.quasar.client.jsf.dialog.RequestParameterManager;
import com.raltetro.quasar.client.jsf.dialog.RootServiceProvider;
import com.raltetro.quasar.client.jsf.dialog.services.ResponseParameterService;

import java.io.IOException;

import javax.faces.application.StateManager;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;

import org.apache.myfaces.application.jsp.JspStateManagerImpl;

public class MyFacesStateManager extends JspStateManagerImpl{

    /**
     * The wrapped state manager. restoreView always delegates to it, as do writeState and
     * saveSerializedView on bypass requests.
     */
    protected StateManager _base;
    
    public MyFacesStateManager(StateManager original) {
        super();
        _base = original;
        Logger.log(LoggingLevel.DEBUG, "Dialog-instance state-manager created");
    }
    
    public void writeState(FacesContext context, SerializedView state)
    throws IOException
    {        
        // Bypass requests skip tagging entirely and use the wrapped manager's own view id.
        if(RequestParameterManager.isBypassRequest()) {
            _base.writeState(context, state);
            return;
        }
         
        // replace the view id with the tagged view id
        String orgViewId = context.getViewRoot().getViewId();
        // The tagged id must be on the root while the superclass writes, so the state is written
        // under it. The original id is restored afterwards so later processing still sees the real
        // page id.
        context.getViewRoot().setViewId(getTaggedViewId());
        
        super.writeState(context, state);
        
        // restore the original view id
        context.getViewRoot().setViewId(orgViewId);
    }
    
    public void writeStateAsUrlParams(FacesContext facesContext,SerializedView serializedView)
    throws IOException
    {    
        // Unlike the other bypass branches, this one calls the inherited implementation rather
        // than the wrapped manager.
        if(RequestParameterManager.isBypassRequest()) {
            super.writeStateAsUrlParams(facesContext, serializedView);
            return;
        }
        
        // replace the view id with the tagged view id
        String orgViewId = facesContext.getViewRoot().getViewId();
        facesContext.getViewRoot().setViewId(getTaggedViewId());

        super.writeStateAsUrlParams(facesContext, serializedView);
        
        // restore the original view id
        facesContext.getViewRoot().setViewId(orgViewId);
    }

    public UIViewRoot restoreView(FacesContext context, String viewId, String renderKitId)
    {
        if(RequestParameterManager.isBypassRequest()) {
            return _base.restoreView(context, viewId, renderKitId);
        } 
        
        // restore using the tagged view id, then put the original view id back
        UIViewRoot ret  = _base.restoreView(context, getTaggedViewId(), renderKitId);
        if(ret != null)
            ret.setViewId(viewId);
       
        return ret;
    }
    
    public SerializedView saveSerializedView(FacesContext context)
    throws IllegalStateException
    {
        if(RequestParameterManager.isBypassRequest()) {
            return _base.saveSerializedView(context); 
        }
         
        // replace the view id with the tagged view id
        String orgViewId = context.getViewRoot().getViewId();
        // This applies the same swap as writeState, so the serialized view is produced under the
        // tagged id.
        context.getViewRoot().setViewId(getTaggedViewId()); 
        
        SerializedView serView = super.saveSerializedView(context);
        
        // restore the original view id
        context.getViewRoot().setViewId(orgViewId);
        
        return serView;
    }

    /**
     * Fetches the response-parameter service on every call instead of caching it, so each save,
     * write and restore uses the current request's parameters.
     */
    protected static String getTaggedViewId() { 
        // retrieve the response-parameter service
        ServiceProvider serviceProvider = RootServiceProvider.getServiceProvider();
        ResponseParameterService responseParameterService = (ResponseParameterService)
                serviceProvider.getService(
                        ResponseParameterService.class);
        
        return responseParameterService.buildIdFromPostParameters();
    }
}
