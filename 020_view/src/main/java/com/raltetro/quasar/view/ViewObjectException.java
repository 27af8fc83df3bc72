package com.raltetro.quasar.view;

/**
 * <B>ViewObjectException.java</B> :
 * A view exception that carries a generic <I>errors</I> object,
 *  whose structure is defined by the application.
 *
 */
public class ViewObjectException
    extends ViewException
{
    /**
     * Generic errors object.
     */
    private final Object errors;
    
    /**
     * Create an exception with an unknown-structure "errors" object.
     * 
     * @param errObject The errors object.
     */
    public ViewObjectException(Object errObject) {
        // Nothing checks the errors object, so it may be null. Readers must know the structure the
        // application gave it.
        errors = errObject;
    }
    
    public ViewObjectException(Object errObject, String message) {
        super(message);
        errors = errObject;
    }
    
    /**
     * @return The object containing the error(s).
     */
    public Object getErrors() {
        // The same object is returned as given, with no copy or conversion here.
        return errors;
    }
}
