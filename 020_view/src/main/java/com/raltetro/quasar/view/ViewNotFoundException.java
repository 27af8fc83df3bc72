package com.raltetro.quasar.view;

/**
 * <B>ViewNotFoundException.java</B> :
 * This is the exception thrown by {@link ViewManager}
 *  when a given view ID is not associated to any view.
 * 
 */
public class ViewNotFoundException
   extends ViewException
{
    /**
     * ViewManager.getView throws this in place of the delegate's
     * CommandControllerNotFoundException.
     */
    public ViewNotFoundException() {
        super();
    }
    
    public ViewNotFoundException(String message) {
        super(message);
    }
}
