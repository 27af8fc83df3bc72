/*
 * Wraps another JSF ViewHandler and passes every call on to it, changing only getActionURL. That
 * method appends a __DIID__ query parameter holding the URL-encoded current dialog-instance id,
 * unless the current request is a bypass. For example, "/app/page.jsf" with tag "x" becomes
 * "/app/page.jsf?__DIID__=x", and "/app/page.jsf?a=1" becomes "/app/page.jsf?a=1&__DIID__=x".
 * Tagging needs a servlet response and a non-null tag. View state is written and restored by the
 * wrapped handler unchanged.
 */
package com.raltetro.quasar.client.architecture.extfaces.application;

import com.raltetro.quasar.client.architecture.dialogenvironment.jsf.UnknownRequestHandlerResult;
import com.raltetro.quasar.client.components.logging.Logger;
import com.raltetro.quasar.client.components.logging.LoggerFactory;
import com.raltetro.quasar.client.core.common.logging.LoggingLevel;
import com.raltetro.quasar.client.utilities.Util;
import com.raltetro.quasar.util.Assertion;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import javax.faces.FacesException;
import javax.faces.application.ViewHandler;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletResponse;

/**
 * A ViewHandler directly wrapping the original one. It delegates all calls to the original
 * ViewHandler and tags the action URLs with the current dialog-instance id, unless the current
 * request bypasses the QWCA.
 */
public class TaggingViewHandler
   extends ViewHandler
{
   /**
    * This private component's logger
    */
   private static final Logger logger = LoggerFactory.getLogger(TaggingViewHandler.class);

   /**
    * Default Constructor.
    * 
    * @param orig is the original ViewHandler that will be replaced
    */
   public TaggingViewHandler(ViewHandler orig)
   {
      // Every method dereferences the wrapped handler with no null check, so orig must not be
      // null.
      super();
      _base = orig;
      logger.log(LoggingLevel.DEBUG, "ViewHandler created");
   }

   /**
    * Reference to the original view-handler objects
    */
   protected ViewHandler _base;

   /**
    * @see ViewHandler#calculateLocale(FacesContext)
    */
   @Override
   public Locale calculateLocale(FacesContext context)
   {
      logger.log(LoggingLevel.DEBUG, "function-call: #calculateLocale()");
      return _base.calculateLocale(context);
   }

   /**
    * @see ViewHandler#calculateRenderKitId(FacesContext)
    */
   @Override
   public String calculateRenderKitId(FacesContext context)
   {
      logger.log(LoggingLevel.DEBUG, "function-call: #calculateRenderKitId()");
      return _base.calculateRenderKitId(context);
   }

   /**
    * @see ViewHandler#createView(FacesContext, String)
    */
   @Override
   public UIViewRoot createView(FacesContext context, String viewId)
   {
      // Views are created with the plain page id; only URLs are tagged here.
      logger.log(LoggingLevel.DEBUG, "function-call: #createView()");
      return _base.createView(context, viewId);
   }

   /**
    * @see ViewHandler#getActionURL(FacesContext, String)
    */
   @Override
   public String getActionURL(FacesContext context, String viewId)
   {
      // check for unknown-request-handler-result
      UnknownRequestHandlerResult urhResult = Util.getCurrentUnknownRequestHandlerResult();
      // A null result is tagged just like REQUESTTYPE_QWCA_DIID; only an explicit bypass returns
      // the wrapped handler's URL untouched.
      if (urhResult != null && urhResult.getRequestType() == UnknownRequestHandlerResult.REQUESTTYPE_QWCA_BYPASS)
      {
         return _base.getActionURL(context, viewId);
      }
      // The wrapped handler builds the whole URL first, and tagging only appends to it, so the
      // context path and mapping it chose are kept.
      return tagRedirectUrl(context, _base.getActionURL(context, viewId));
   }

   private static String tagRedirectUrl(FacesContext context, String url)
   {
      // Any occurrence of "__DIID__" anywhere in the URL, even inside a path or another
      // parameter's value, counts as already tagged. This keeps a URL that is processed twice from
      // getting the parameter twice.
      if (url.indexOf("__DIID__") != -1)
      {
         // seems to have been tagged already
         return url;
      }
      // The response object is only type-checked, not used. A response of any other type makes
      // every non-bypass getActionURL call fail with IllegalStateException.
      Object rspsOb = context.getExternalContext().getResponse();
      // Tagging requires a servlet response. Any other response raises
      // IllegalStateException.
      if (!(rspsOb instanceof HttpServletResponse))
      {
         throw new IllegalStateException("Cannot encode tag in url");
      }
      String tagStr = Util.diid2URLString(Util.getCurrentDialogID());
      // A null tag stops here through the assertion. An empty tag passes but the check below then
      // leaves the URL with no parameter.
      Assertion.checkNotNull(tagStr, "DIID-String-Representation must not be null");
      if (!tagStr.equals(""))
      {
         String encTag;
         try
         {
            // Encoding keeps characters such as '&' or '=' in the tag from breaking the query
            // string. UTF-8 is a charset every Java platform must support, so the catch below only
            // wraps the checked exception.
            encTag = URLEncoder.encode(tagStr, "UTF-8");
         }
         catch (UnsupportedEncodingException e)
         {
            throw new FacesException(e);
         }
         // No '?' yet means the URL has no query, so the parameter opens one; otherwise it is
         // joined with '&'.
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

   /**
    * @see javax.faces.application.ViewHandler#getResourceURL(javax.faces.context.FacesContext, java.lang.String)
    */
   @Override
   public String getResourceURL(FacesContext context, String viewId)
   {
      // Resource URLs are passed through without a dialog tag.
      logger.log(LoggingLevel.DEBUG, "function-call: #getResourceURL()");
      return _base.getResourceURL(context, viewId);
   }

   /**
    * @see ViewHandler#renderView(FacesContext, UIViewRoot)
    */
   @Override
   public void renderView(FacesContext context, UIViewRoot viewRoot)
      throws IOException, FacesException
   {
      logger.log(LoggingLevel.DEBUG, "function-call begin: #renderView()");
      _base.renderView(context, viewRoot);
      logger.log(LoggingLevel.DEBUG, "function-call end: #renderView()");
   }

   /**
    * @see ViewHandler#restoreView(FacesContext, String)
    */
   @Override
   public UIViewRoot restoreView(FacesContext context, String viewId)
   {
      // View lookup by dialog instance is left to the state manager; this handler passes the page
      // id on unchanged.
      return _base.restoreView(context, viewId);
   }

   /**
    * @see ViewHandler#writeState(FacesContext)
    */
   @Override
   public void writeState(FacesContext context)
      throws IOException
   {
      _base.writeState(context);
   }
}
