package com.raltetro.quasar.client.jsf.binding;

/**
 * Interface that can be used to create dynamic action
 * bindings.
 */
public interface ActionResolver {

    /**
     * Implementers should return true if this resolver 
     * can resolve the given keyword.
     * @param keyword The keyword
     * @return True, if this resolver can resolve the keyword
     */
    public boolean hasAction(String keyword);

    /**
     * Will be invoked on implementers if hasAction with the
     * same keyword has returned true.
     * @param keyword The keyword
     * @return The resolved action
     */
    public Action getAction(String keyword);
    
    /**
     * Interface which must be implemented by the
     * resolved actions.
     */
    public interface Action {
        

        /**
         * Dynamic decision if this action can be performed or not.
         * @return True if action is currently enabled, otherwise false
         */
        public boolean isEnabled();
        
        /**
         * Will be invoked if this action is resolved and performed.
         * @return The navigation outcome, if necessary
         */
        public Object perform();
        
    }    
}
