package com.raltetro.quasar.client.architecture.extfaces.el;

import com.raltetro.quasar.client.architecture.application.Application;
import com.raltetro.quasar.client.architecture.application.jsf.JSFApplicationAdapter;
import com.raltetro.quasar.client.architecture.dialogenvironment.DialogEnvironment;
import com.raltetro.quasar.client.architecture.dialogenvironment.DialogInstanceId;
import com.raltetro.quasar.client.architecture.services.SingletonDialogService;
import com.raltetro.quasar.client.components.logging.Logger;
import com.raltetro.quasar.client.components.logging.LoggerFactory;
import com.raltetro.quasar.client.components.session.SessionManager;
import com.raltetro.quasar.client.components.session.implementation.jsf.DefaultSessionManager;
import com.raltetro.quasar.client.core.common.logging.LoggingLevel;
import com.raltetro.quasar.client.utilities.Util;

import javax.faces.context.FacesContext;
import javax.faces.el.EvaluationException;
import javax.faces.el.VariableResolver;

/**
 * This implementation of a VariableResolver resolves NPN identifiers (e.g. used within an
 * EL-expression such as &quot;#{someValue.someProperty}&quot;) to either the running
 * {@link DialogInstance}'s DIID or an singleton-dialog (that is, a {@link DialogInstance} that is
 * bound to the session and therefore reused).
 */
public class QWCAVariableResolver
   extends VariableResolver
{
   /**
    * This private component's logger
    */
   private static final Logger logger                    = LoggerFactory.getLogger(QWCAVariableResolver.class);

   /**
    * The base VariableResolver
    */
   protected VariableResolver  _base;

   /**
    * This pseudo-variable identifies the request current diid might be resolved to.
    */
   public static String        PSEUDOBEAN_DIALOG_NAME;

   /**
    * Static initialization block.
    */
   static
   {
      // This is the name of the pseudo-bean that stands for the current dialog-instance id.
      PSEUDOBEAN_DIALOG_NAME = "DIALOG";
   }

   /**
    * Default Constructor.
    * 
    * @param origResolver the base VariableResolver
    */
   public QWCAVariableResolver(VariableResolver origResolver)
   {
      super();
      _base = origResolver;
      logger.log(LoggingLevel.DEBUG, "VariableResolver created");
   }

   /**
    * @see javax.faces.el.VariableResolver#resolveVariable(javax.faces.context.FacesContext,
    *      java.lang.String)
    */
   @Override
   public Object resolveVariable(FacesContext context, String varname)
      throws EvaluationException
   {
      logger.log(LoggingLevel.INFO, new StringBuilder("Resolving variable: ").append(varname).toString());
      // This name is checked before anything else, so a singleton dialog or bean named DIALOG is
      // never reached.
      if (PSEUDOBEAN_DIALOG_NAME.equals(varname))
      {
         // resolve the pseudo-bean to the current dialog-instance id
         DialogInstanceId diid = Util.getCurrentDialogID();
         // The id is returned as it is. Its DATA and CORE properties are resolved by
         // QWCAPropertyResolver.
         return diid;
      }

      // this is an NPN
      Application application = JSFApplicationAdapter.getInstance();
      SessionManager sessionManager = application.getSessionManager();
      // This is the same DefaultSessionManager cast as in the property resolver. Other session
      // managers cause a ClassCastException.
      DialogEnvironment dialogEnvironment =
         ((DefaultSessionManager) sessionManager).getCurrentSession().getDialogEnvironment();
      // Singleton dialogs are looked up from the session id, so they are shared by all dialog
      // instances of the session.
      SingletonDialogService service =
         (SingletonDialogService) dialogEnvironment.findServiceInHierarchy(
            dialogEnvironment.getSessionId(), SingletonDialogService.class
         );
      // A singleton dialog shadows any variable of the same name that the base resolver knows.
      if (service.hasSingletonDialog(varname))
      {
         return service.getSingletonDialog(varname);
      }
      // pass this variable to the base-resolver
      return _base.resolveVariable(context, varname);
   }
}
