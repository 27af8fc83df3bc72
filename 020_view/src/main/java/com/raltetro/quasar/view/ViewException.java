package com.raltetro.quasar.view;

import com.raltetro.quasar.component.ComponentException;

/**
 * <B>ViewException.java</B> :
 * This is the root type for <i>view exceptions</i>.
 */
public abstract class ViewException
    extends ComponentException
{
    /**
     * This type is abstract, so throw a concrete subclass such as ViewNotFoundException.
     */
    public ViewException() {
        super();
    }
    
    public ViewException(String message) {
        super(message);
    }
}
