package com.raltetro.quasar.client.architecture.extfaces.el;

import com.raltetro.quasar.client.architecture.application.Application;
import com.raltetro.quasar.client.architecture.application.jsf.JSFApplicationAdapter;
import com.raltetro.quasar.client.architecture.dialog.jsf.AbstractSimpleDialog;
import com.raltetro.quasar.client.architecture.dialogenvironment.DialogEnvironment;
import com.raltetro.quasar.client.architecture.dialogenvironment.DialogInstanceId;
import com.raltetro.quasar.client.core.common.ID;
import com.raltetro.quasar.client.components.logging.Logger;
import com.raltetro.quasar.client.components.logging.LoggerFactory;
import com.raltetro.quasar.client.components.session.SessionManager;
import com.raltetro.quasar.client.components.session.implementation.jsf.DefaultSessionManager;
import com.raltetro.quasar.client.core.common.logging.LoggingLevel;

import javax.faces.el.EvaluationException;
import javax.faces.el.PropertyNotFoundException;
import javax.faces.el.PropertyResolver;

/**
 * This class is a property resolver.
 * 
 * @see PropertyResolver
 */
public class QWCAPropertyResolver
   extends PropertyResolver
{
   /**
    * This component's logger
    */
   private static final Logger logger = LoggerFactory.getLogger(QWCAVariableResolver.class);

   /**
    * String used as a pseudo-property (within expressions) to denote access to the
    * {@link DialogInstance}'s data-instance
    */
   public static String        PSEUDOPARAMETER_DATA_NAME;

   /**
    * String used as a pseudo-property (within expressions) to denote access to the
    * {@link DialogInstance}'s core-instance
    */
   public static String        PSEUDOPARAMETER_CORE_NAME;

   /**
    * Replaced base-property-resolver
    */
   PropertyResolver            _base;

   /**
    * Static initialization block.
    */
   static
   {
      // appearance of the parameter when using DIID within expressions
      PSEUDOPARAMETER_DATA_NAME = "DATA";
      // These names are compared with equals against the property of a dialog-instance id, as in
      // #{DIALOG.DATA}. The fields are public and not final, so a change affects every later
      // lookup.
      PSEUDOPARAMETER_CORE_NAME = "CORE";
   }

   /**
    * @param origPR the original property-resolver
    */
   public QWCAPropertyResolver(PropertyResolver origPR)
   {
      // The original resolver receives every lookup that this class does not answer itself.
      super();
      this._base = origPR;
   }

   /**
    * @see javax.faces.el.PropertyResolver#getValue(java.lang.Object, java.lang.Object)
    */
   @Override
   public Object getValue(Object base, Object property)
      throws EvaluationException, PropertyNotFoundException
   {
      // The current session's dialog environment is fetched on every lookup, for any base. The
      // cast requires the session manager to be a DefaultSessionManager, otherwise a
      // ClassCastException is thrown.
      logger.log(LoggingLevel.INFO, new StringBuilder("Resolving property: ").append(property).toString());
      Application application = JSFApplicationAdapter.getInstance();
      SessionManager sessionManager = application.getSessionManager();
      DialogEnvironment dialogEnvironment =
         ((DefaultSessionManager) sessionManager).getCurrentSession().getDialogEnvironment();
      // Only DATA and CORE are special on a dialog-instance id. Any other property falls through
      // to the base resolver.
      if (base instanceof DialogInstanceId)
      {
         // determine which pseudo-property of the dialog-instance is requested
         if (PSEUDOPARAMETER_DATA_NAME.equals(property))
         {
            // The service is searched in the dialog hierarchy, starting at this dialog-instance
            // id.
            DialogDataService dataService =
               (DialogDataService) dialogEnvironment.findServiceInHierarchy(
                  (ID) base, DialogDataService.class
               );
            return dataService.getDataObject();
         }
         else if (PSEUDOPARAMETER_CORE_NAME.equals(property))
         {
            DialogActionService actionService =
               (DialogActionService) dialogEnvironment.findServiceInHierarchy(
                  (ID) base, DialogActionService.class
               );
            return actionService.getActionObject();
         }
      }
      if (base instanceof AbstractSimpleDialog)
      {
         return _base.getValue(base, property);
      }
      return _base.getValue(base, property);
   }

   /**
    * @see javax.faces.el.PropertyResolver#setValue(java.lang.Object, java.lang.Object,
    *      java.lang.Object)
    */
   @Override
   public void setValue(Object base, Object property, Object value)
      throws EvaluationException, PropertyNotFoundException
   {
      logger.log(LoggingLevel.INFO, new StringBuilder("Setting value for property: ").append(property).toString());
      if (base instanceof AbstractSimpleDialog)
      {
         _base.setValue(base, property, value);
         return;
      }
      _base.setValue(base, property, value);
   }

   /**
    * Pseudo-properties are not special here. Read-only status comes from the base resolver.
    */
   @Override
   public boolean isReadOnly(Object base, Object property)
      throws EvaluationException, PropertyNotFoundException
   {
      return _base.isReadOnly(base, property);
   }

   @Override
   public Class getType(Object base, Object property)
      throws EvaluationException, PropertyNotFoundException
   {
      logger.log(LoggingLevel.INFO, new StringBuilder("Getting type for property: ").append(property).toString());
      // The type of a dialog-instance property is the runtime class of its current value, or
      // Object when that value is null.
      if (base instanceof DialogInstanceId)
      {
         Object resolved = getValue(base, property);
         return resolved == null ? Object.class : resolved.getClass();
      }
      if (base instanceof AbstractSimpleDialog)
      {
         return _base.getType(base, property);
      }
      return _base.getType(base, property);
   }

   /**
    * @throws EvaluationException
    * @throws PropertyNotFoundException
    * @see #isReadOnly(java.lang.Object, int)
    */
   @Override
   public boolean isReadOnly(Object base, int index)
      throws EvaluationException, PropertyNotFoundException
   {
      // Indexed access is never intercepted and goes straight to the base resolver.
      return _base.isReadOnly(base, index);
   }

   /**
    * @throws EvaluationException
    * @throws PropertyNotFoundException
    * @see #getType(java.lang.Object, int)
    */
   @Override
   public Class getType(Object base, int index)
      throws EvaluationException, PropertyNotFoundException
   {
      return _base.getType(base, index);
   }

   /**
    * @throws EvaluationException
    * @throws PropertyNotFoundException
    * @see #setValue(java.lang.Object, int, java.lang.Object)
    */
   @Override
   public void setValue(Object base, int index, Object value)
      throws EvaluationException, PropertyNotFoundException
   {
      _base.setValue(base, index, value);
   }

   /**
    * @throws EvaluationException
    * @throws PropertyNotFoundException
    * @see #getValue(java.lang.Object, int)
    */
   @Override
   public Object getValue(Object base, int index)
      throws EvaluationException, PropertyNotFoundException
   {
      return _base.getValue(base, index);
   }
}
