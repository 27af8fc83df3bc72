package com.raltetro.quasar.client.jsf.binding;

/**
 * This interface is implemented by individual keyword
 * resolvers.
 */
public interface KeywordResolver {

    /**
     * Implementers should return true, if this
     * Resolver can resolve a value for the given
     * keyword.
     * @param keyword The keyword
     * @return True, if resolvable, otherwise false
     */
    public boolean canResolve(String keyword);
    
    
    /**
     * Resolver implementers should return the class 
     * type of the keyword object.
     * @param keyword The keyword
     * @return The class type of the keyword object
     */
    public Class getResolvedType(String keyword);
    
    
    /**
     * Will be called, if canResolve has returned true.
     * Implementers should return the keyword object.
     * @param keyword The keyword
     * @return The resolved object
     */
    public Object resolve(String keyword);
    
}
