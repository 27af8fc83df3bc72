/*
 * Calls one named public method on a fixed target object through reflection, with no expression
 * parsing. The Method is looked up on first use by invoke or getType and then cached, so repeated
 * calls skip the lookup. Lookup failures and argument or access errors are reported as
 * MethodNotFoundException. An exception thrown by the called method comes back as an
 * EvaluationException caused by that exception.
 */
package com.raltetro.quasar.client.architecture.extfaces.el;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.faces.context.FacesContext;
import javax.faces.el.EvaluationException;
import javax.faces.el.MethodBinding;
import javax.faces.el.MethodNotFoundException;

/**
 * This implementation of a MethodBinding simply invokes a defined method. Note that this
 * implementation has been optimized for the case that the same method is going to be executed
 * several times. By that, the method will be looked-up from the concrete class only once.
 */
public class QWCAMethodBinding
   extends MethodBinding
{
   /**
    * The target object of every call.
    */
   private Object   methodProvider;

   private String   methodName;

   /**
    * Null until the first successful lookup; afterwards the cached Method.
    */
   private Method   method;

   /**
    * Taken from the runtime class, so the lookup sees the concrete class's public methods,
    * inherited ones included.
    */
   private Class    methodProviderClass;

   /**
    * Class.getMethod treats null as an empty array, so null selects the no-argument overload.
    */
   private Class [] paramTypes;

   public QWCAMethodBinding(Object methodProvider, String methodName, Class [] paramTypes)
   {
      super();
      this.methodProvider = methodProvider;
      this.methodName = methodName;
      // A null methodProvider fails here with NullPointerException.
      this.methodProviderClass = methodProvider.getClass();
      this.paramTypes = paramTypes;
   }

   public Object invoke(FacesContext context, Object [] params)
      throws EvaluationException, MethodNotFoundException
   {
      try
      {
         // params must match paramTypes in count and types. If they don't, Method.invoke throws
         // IllegalArgumentException, reported below as "not found".
         return getMethod().invoke(methodProvider, params);
      }
      catch (IllegalArgumentException ex)
      {
         throw new MethodNotFoundException(
            new StringBuilder("Could not find method ").append(method).toString(), ex
         );
      }
      catch (IllegalAccessException ex)
      {
         throw new MethodNotFoundException(
            new StringBuilder("Could not access method ").append(method).toString(), ex
         );
      }
      catch (InvocationTargetException ex)
      {
         // The method's own exception, not the reflective wrapper, becomes the cause.
         throw new EvaluationException(
            new StringBuilder("Could not access method ").append(method).toString(), ex
               .getTargetException()
         );
      }
   }

   public Class getType(FacesContext context)
      throws MethodNotFoundException
   {
      // This triggers the lookup too, so it can throw MethodNotFoundException before any invoke.
      return getMethod().getReturnType();
   }

   /**
    * @return the Method
    */
   protected Method getMethod()
   {
      // A failed lookup leaves the cache null, so each later call tries again and throws again.
      if (method == null)
      {
         try
         {
            // Only public methods are found; a non-public method of that name throws
            // NoSuchMethodException.
            method = methodProviderClass.getMethod(methodName, paramTypes);
         }
         catch (SecurityException ex)
         {
            throw new MethodNotFoundException(
               new StringBuilder("Could not access method ").append(methodName).append(
                  " of class "
               ).append(methodProviderClass.getName()).toString(), ex
            );
         }
         catch (NoSuchMethodException ex)
         {
            throw new MethodNotFoundException(
               new StringBuilder("Could not find method ").append(methodName).append(
                  " of class "
               ).append(methodProviderClass.getName()).toString(), ex
            );
         }
      }
      return method;
   }
}
