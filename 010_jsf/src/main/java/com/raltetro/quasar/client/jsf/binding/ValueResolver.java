package com.raltetro.quasar.client.jsf.binding;

/**
 * Resolvers that implement this interface can be used
 * to resolve values by direct property-access.
 * 
 *
 */
public interface ValueResolver {

    /**
     * Implementers should return true, if the given
     * keyword can be resolved by this valueresolver.
     * @param keyword The keyword
     * @return True, if resolver supports the given keyword, otherwise false
     */
	public boolean hasValue(String keyword);
	
    /**
     * Should return the class type of the keyword object.
     * @param keyword The keyword
     * @return The class type of the keyword object
     */
	public Class getValueType(String keyword);
	
    /**
     * Will be called, if hasValue has returned true and 
     * before assignments are performed to the value.
     * Implementer should return true, if the current value
     * allows an performing an assingment statement.
     * @param keyword The keyword
     * @return True, if the current value allows assignment, otherwise false
     */
	public boolean canModifyValue(String keyword);
	
    /**
     * Will be called, if hasValue has returned true.
     * Implementers should return the keyword value.
     * @param keyword The keyword
     * @return The keyword value.
     */
	public Object getValue(String keyword);
	
    /**
     * Will be called if java-bean semantics was used 
     * to assign data to the keyword value.
     * @param keyword The keyword
     * @param value The value
     */
	public void setValue(String keyword, Object value);	
}
