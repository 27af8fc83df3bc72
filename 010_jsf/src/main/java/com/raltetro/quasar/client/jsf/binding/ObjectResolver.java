package com.raltetro.quasar.client.jsf.binding;

import com.raltetro.quasar.client.core.common.util.ArgumentChecker;

/**
 * KeywordResolver that resolves a keyword to a fixed value.
 *
 */
public class ObjectResolver 
    implements KeywordResolver {
    
    private String keyword;
    private Object resolvedObject;
    
    /**
     * Creates a new instance of ObjectResolver.
     * @param keyword The keyword
	 * @param resolvedObject The object that the keyword should be resolved to
	 */
	public ObjectResolver(String keyword, Object resolvedObject) {
	    // Nulls are rejected here, so canResolve and getResolvedType never read a null field.
	    ArgumentChecker.checkNotNull(keyword, "keyword");
        ArgumentChecker.checkNotNull(resolvedObject, "resolvedObject");
        
        this.keyword = keyword;
	    this.resolvedObject = resolvedObject;		
	}
	
	
	/* (Interface Comment)
	 * @see com.raltetro.quasar.client.jsf.binding.KeywordResolver#canResolve(java.lang.String)
	 */
	public boolean canResolve(String keyword) {
	    // Exact, case-sensitive match; a null argument gives false.
	    return this.keyword.equals(keyword);
	}
	
	
    
    /* (Interface Comment)
     * @see com.raltetro.quasar.client.jsf.binding.KeywordResolver#getResolvedType(java.lang.String)
     */
    public Class getResolvedType(String keyword) {
        // Returns the runtime class of the object; the keyword argument is ignored.
        return resolvedObject.getClass();
    }

	
    /* (Interface Comment)
     * @see com.raltetro.quasar.client.jsf.binding.KeywordResolver#resolve(java.lang.String)
     */
    public Object resolve(String keyword) {
        return this.resolvedObject;
    }
}
