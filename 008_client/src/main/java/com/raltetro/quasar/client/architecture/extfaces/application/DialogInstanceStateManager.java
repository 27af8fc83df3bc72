/*
 * Keeps JSF view state under an id derived from the current dialog-instance id instead of under
 * the page's own view id. writeState and saveSerializedView replace the view root's id with that
 * tagged id, then run the inherited StateManagerImpl logic. restoreView asks the wrapped manager
 * for the tagged id and puts the requested id back on the view it gets. Each of the three methods
 * first reads the current unknown-request-handler result; on a bypass it hands the call unchanged
 * to the wrapped manager.
 */
package com.raltetro.quasar.client.architecture.extfaces.application;

import com.raltetro.quasar.client.architecture.dialogenvironment.jsf.UnknownRequestHandlerResult;
import com.raltetro.quasar.client.components.logging.Logger;
import com.raltetro.quasar.client.components.logging.LoggerFactory;
import com.raltetro.quasar.client.core.common.logging.LoggingLevel;
import com.raltetro.quasar.client.utilities.Util;
import com.sun.faces.application.StateManagerImpl;

import java.io.IOException;

import javax.faces.application.StateManager;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;

/**
 * This implementation of the {@link StateManager} saves and restores the view state under a view id
 * tagged with the current dialog-instance id, unless the current request bypasses the QWCA.
 */
public class DialogInstanceStateManager
   extends StateManagerImpl
{
   /**
    * This component's logger
    */
   private final static Logger logger = LoggerFactory.getLogger(DialogInstanceStateManager.class);

   /**
    * Default Constructor.
    * 
    * @param orig is the original state-manager-instance replaced by this instance
    */
   public DialogInstanceStateManager(StateManager orig)
   {
      // super() builds a separate StateManagerImpl for the tagged save path, while the wrapped
      // manager serves bypass calls and every restore.
      super();
      _base = orig;
      logger.log(LoggingLevel.DEBUG, "Dialog-instance state-manager created");
   }

   /**
    * The base (original state-manager)
    */
   protected StateManager _base;

   /**
    * @see com.sun.faces.application.StateManagerImpl#writeState(FacesContext, StateManager.SerializedView)
    */
   @Override
   public void writeState(FacesContext context, javax.faces.application.StateManager.SerializedView state)
      throws IOException
   {
      // check for unknown-request-handler-result
      UnknownRequestHandlerResult urhResult = Util.getCurrentUnknownRequestHandlerResult();
      // A null result takes the tagged path just like REQUESTTYPE_QWCA_DIID; only an explicit
      // bypass skips tagging.
      if (urhResult != null && urhResult.getRequestType() == UnknownRequestHandlerResult.REQUESTTYPE_QWCA_BYPASS)
      {
         _base.writeState(context, state);
         return;
      }
      // The view root itself is changed, so anything that reads its view id later in this request
      // sees the tagged id, not the page id.
      context.getViewRoot().setViewId(getTaggedViewId());
      super.writeState(context, state);
   }

   public UIViewRoot restoreView(FacesContext context, String viewId, String renderKitId)
   {
      // check for unknown-request-handler-result
      UnknownRequestHandlerResult urhResult = Util.getCurrentUnknownRequestHandlerResult();
      if (urhResult != null && urhResult.getRequestType() == UnknownRequestHandlerResult.REQUESTTYPE_QWCA_BYPASS)
      {
         return _base.restoreView(context, viewId, renderKitId);
      }
      // The lookup ignores the requested viewId, so state is found only if it was saved under the
      // same dialog-instance id that is current now.
      UIViewRoot viewRoot = _base.restoreView(context, getTaggedViewId(), renderKitId);
      // A null view (nothing stored under the tagged id) is returned as is. Otherwise the caller's
      // page id is put back so later phases work with the real view id.
      if (viewRoot != null)
      {
         viewRoot.setViewId(viewId);
      }
      return viewRoot;
   }

   /**
    * Depends only on the dialog id that is current at call time, so saving and restoring agree
    * only when both run for the same dialog instance.
    */
   protected static String getTaggedViewId()
   {
      return Util.diid2URLString(Util.getCurrentDialogID());
   }

   /**
    * @see com.sun.faces.application.StateManagerImpl#saveSerializedView(javax.faces.context.FacesContext)
    */
   @Override
   public StateManager.SerializedView saveSerializedView(FacesContext context)
      throws IllegalStateException
   {
      // check for unknown-request-handler-result
      UnknownRequestHandlerResult urhResult = Util.getCurrentUnknownRequestHandlerResult();
      if (urhResult != null && urhResult.getRequestType() == UnknownRequestHandlerResult.REQUESTTYPE_QWCA_BYPASS)
      {
         return _base.saveSerializedView(context);
      }
      context.getViewRoot().setViewId(getTaggedViewId());
      return super.saveSerializedView(context);
   }
}
