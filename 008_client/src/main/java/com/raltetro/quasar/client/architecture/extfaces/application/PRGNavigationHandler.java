package com.raltetro.quasar.client.architecture.extfaces.application;

import com.raltetro.quasar.client.architecture.dialogenvironment.jsf.UnknownRequestHandlerResult;
import com.raltetro.quasar.client.components.logging.Logger;
import com.raltetro.quasar.client.components.logging.LoggerFactory;
import com.raltetro.quasar.client.core.common.logging.LoggingLevel;
import com.raltetro.quasar.client.utilities.Util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.faces.FacesException;
import javax.faces.application.NavigationHandler;
import javax.faces.application.ViewHandler;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This NavigationHandler enables <i>Post-Redirect-Get</i> (PRG) for the use with the
 * <i>Queued-Window-Context-Architecture </i>. In order to make use of that handler, your business
 * logic has to return a &quot;__redirect__&quot; (see {@link #PRGNAVIGATION_OUTCOME}), which then
 * triggers this NavigationHandler. All other outcomes are delegated to the original handler.
 */
public class PRGNavigationHandler
   extends NavigationHandler
{
   /**
    * This private component's logger
    */
   private static final Logger logger = LoggerFactory.getLogger(PRGNavigationHandler.class);

   /**
    * This magic navigation-outcome instructs this qwca-navigation-handler to perform the
    * Post-Redirect-Get -style redirect of the current rootcomponent.
    */
   public final static String PRGNAVIGATION_OUTCOME = "__redirect__";

   /**
    * This instance's configuration let's the tagging take place
    */
   private static final boolean CONF_TAGGING_ENABLED = true;

   /**
    * Configuration flag for redirecting on a null-outcome (disabled).
    */
   private static final boolean CONF_REDIRECT_ON_NULL = false;

   /**
    * The base (original navigation-handler)
    */
   protected NavigationHandler  _base;

   /**
    * Default Constructor
    * 
    * @param navHdl the base (original navigation-handler)
    */
   public PRGNavigationHandler(NavigationHandler navHdl)
   {
      super();
      _base = navHdl;
      logger.log(LoggingLevel.DEBUG, "NavigationHandler created");
   }

   /**
    * Only the exact outcome __redirect__ triggers a redirect. Null and every other outcome go to
    * the original handler, and bypassed requests skip the redirect logic entirely.
    */
   @Override
   public void handleNavigation(FacesContext context, String fromAction, String outcome)
   {
      logger.log(LoggingLevel.DEBUG, "function-call-start #handleNavigation()");
      // check for unknown-request-handler-result
      UnknownRequestHandlerResult urhResult = Util.getCurrentUnknownRequestHandlerResult();
      if (urhResult != null && urhResult.getRequestType() == UnknownRequestHandlerResult.REQUESTTYPE_QWCA_BYPASS)
      {
         _base.handleNavigation(context, fromAction, outcome);
         return;
      }
      // If an earlier step already completed the response, neither a redirect nor the original
      // handler runs.
      if (context.getResponseComplete())
      {
         logger.log(LoggingLevel.DEBUG, "leaving #handleNavigation(), response already completed");
         return;
      }
      if (outcome != null && outcome.equals(PRGNAVIGATION_OUTCOME))
      {
         // perform a Post-Redirect-Get
         ExternalContext externalCntxt = context.getExternalContext();
         ViewHandler viewHandler = context.getApplication().getViewHandler();
         // The redirect targets the action URL of the current view, so the browser issues a GET
         // for the same page.
         String redirectPath = viewHandler.getActionURL(context, context.getViewRoot().getViewId());
         Object rqst = externalCntxt.getRequest();
         if (rqst instanceof HttpServletRequest)
         {
            String httpQueryStr = ((HttpServletRequest) rqst).getQueryString();
            // The incoming query string is kept. Example: the action URL /app/page.jsf?a=1 and the
            // query b=2 give /app/page.jsf?a=1&b=2.
            if (httpQueryStr != null)
            {
               if (redirectPath.indexOf('?') == -1)
               {
                  redirectPath += '?' + httpQueryStr;
               }
               else
               {
                  redirectPath += '&' + httpQueryStr;
               }
            }
         }
         if (CONF_TAGGING_ENABLED)
         {
            // tag the redirectPath
            redirectPath = tagRedirectUrl(context, redirectPath);
         }
         try
         {
            logger.log(LoggingLevel.DEBUG, "Performing redirect");
            externalCntxt.redirect(externalCntxt.encodeActionURL(redirectPath));
         }
         catch (IOException ioEx)
         {
            // The IOException is wrapped so that it propagates as the unchecked JSF exception.
            throw new FacesException(ioEx.getMessage(), ioEx);
         }
         // The response is marked done so that JSF does not render the view after the redirect.
         context.responseComplete();
      }
      else
      {
         logger.log(LoggingLevel.DEBUG, "Delegating navigation-handling");
         _base.handleNavigation(context, fromAction, outcome);
      }
      logger.log(LoggingLevel.DEBUG, "function-call-end #handleNavigation()");
   }

   private static String tagRedirectUrl(FacesContext context, String url)
   {
      // A URL that already contains __DIID__ anywhere is returned unchanged, so it is not tagged
      // twice.
      if (url.indexOf("__DIID__") != -1)
      {
         // seems to have been tagged already
         return url;
      }
      // Tagging needs a servlet response. Any other response raises
      // IllegalStateException.
      Object rspsOb = context.getExternalContext().getResponse();
      if (!(rspsOb instanceof HttpServletResponse))
      {
         throw new IllegalStateException("Cannot encode tag in url");
      }
      String tagStr = Util.diid2URLString(Util.getCurrentDialogID());
      // A null or empty tag leaves the URL untagged.
      if (tagStr != null && !tagStr.equals(""))
      {
         String encTag;
         try
         {
            encTag = URLEncoder.encode(tagStr, "UTF-8");
         }
         catch (UnsupportedEncodingException ueEx)
         {
            throw new IllegalStateException("Cannot encode tag in url", ueEx);
         }
         if (url.indexOf('?') == -1)
         {
            url += "?__DIID__=" + encTag;
         }
         else
         {
            url += "&__DIID__=" + encTag;
         }
      }
      return url;
   }
}
