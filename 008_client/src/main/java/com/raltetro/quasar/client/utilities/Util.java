package com.raltetro.quasar.client.utilities;

import com.raltetro.quasar.client.architecture.dialogenvironment.DialogInstanceId;
import com.raltetro.quasar.client.architecture.dialogenvironment.jsf.UnknownRequestHandler;
import com.raltetro.quasar.client.architecture.dialogenvironment.jsf.UnknownRequestHandlerResult;
import com.raltetro.quasar.util.Assertion;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

public class Util {

  /**
   * Attribute-name of DialogInstanceId associated with current request.
   */
  public static final String CURRENTDIALOG_DIID_REQUESTATTRIBUTE = "__currentDIID";

  public static final String CURRENT_UNKNOWNREQUESTHANDLERRESULT_REQUESTATTRIBUTE = UnknownRequestHandler.class.getName() + "_currentResult";

  // Gets the diid of the current request from the jsf-request-attribute
  public static DialogInstanceId getCurrentDialogID() {
    // Get faces-context from JSF
    FacesContext facesCtxt = FacesContext.getCurrentInstance();
    Assertion.checkNotNull(facesCtxt, "Needs running faces-context");
    // Get http request from JSF-Request
    HttpServletRequest request = (HttpServletRequest) facesCtxt.getExternalContext().getRequest();
    // Get associated diid
    DialogInstanceId diid = (DialogInstanceId) request.getAttribute(CURRENTDIALOG_DIID_REQUESTATTRIBUTE);

    // Null when nothing stored the attribute for this request.
    return diid;
  }
  
  // Converts a DialogInstanceId to a string to use in url
  public static String diid2URLString (final DialogInstanceId diid) {
    // Format is "dialogId:instanceId", parsed back by diidFromString.
    return diid.getDialogId() + ":" + diid.getInstanceId();
  }
  
  // Converts string from url to DialogInstanceId
  public static DialogInstanceId diidFromString (final String str) {
    // Only an id whose parts contain no ':' survives a round trip. More or fewer ':'-separated
    // parts throw. A trailing ':' also throws, because split drops trailing empty strings.
    String[] items = str.split(":");
    if (items.length != 2)
      throw new IllegalStateException("tagging-string must consist of 2 items");
    return new DialogInstanceId(items[0], items[1]);
  }
  
  /**
   * Needs an active JSF request on a servlet container, since the cast fails otherwise. Returns
   * null if no result was stored for this request.
   */
  public static UnknownRequestHandlerResult getCurrentUnknownRequestHandlerResult() {
    FacesContext facesCtxt = FacesContext.getCurrentInstance();
    Assertion.checkNotNull(facesCtxt, "Needs running faces-context");
    HttpServletRequest request = (HttpServletRequest) facesCtxt.getExternalContext().getRequest();
    UnknownRequestHandlerResult result = (UnknownRequestHandlerResult) request.getAttribute(CURRENT_UNKNOWNREQUESTHANDLERRESULT_REQUESTATTRIBUTE);
    return result;
  }
}
