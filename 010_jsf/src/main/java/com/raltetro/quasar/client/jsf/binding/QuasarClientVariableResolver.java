package com.raltetro.quasar.client.jsf.binding;

import com.raltetro.quasar.client.core.common.logging.Logger;
import com.raltetro.quasar.client.core.common.logging.LoggingLevel;
import com.raltetro.quasar.client.core.common.services.ServiceProvider;
import com.raltetro.quasar.client.jsf.binding.services.KeywordResolverService;
import com.raltetro.quasar.client.jsf.dialog.RootServiceProvider;

import javax.faces.context.FacesContext;
import javax.faces.el.EvaluationException;
import javax.faces.el.VariableResolver;

/**
 * An implementation of a VariableResolver which supports
 * KeywordResolver objects provided by the KeywordResolverService.
 * This feature is designed for framework-internal usage only.
 */
public class QuasarClientVariableResolver extends VariableResolver {
    protected VariableResolver _base; 
    
    /**
     * Creates a new instance of QuasarClientVariableResolver.
     * @param origResolver The original VariableResolver instance that 
     * 						this one will look up, if necessary
     */
    public QuasarClientVariableResolver(VariableResolver origResolver) {
        super();
        _base = origResolver;
        
		Logger.log(LoggingLevel.DEBUG, "VariableResolver created");
    }
    
	/* (Interface Comment)
	 * @see javax.faces.el.VariableResolver#resolveVariable(javax.faces.context.FacesContext, java.lang.String)
	 */
	public Object resolveVariable(FacesContext ctx, String varname)
		throws EvaluationException {
		Logger.log(LoggingLevel.DEBUG, "Resolving variable: " + varname);
		
		//
		// 1. Try to lookup in orignal resolver
		//
		Object value = this._base.resolveVariable(ctx, varname);
		// The original resolver wins, so a scoped variable with the same name shadows a keyword.
		// Keywords are tried only when it returned null.
		if(value!=null) {
			return value; 
		}
		
		//
		// 2. Lookup service "KeywordResolverService" via the root service provider
		//
        ServiceProvider serviceProvider = RootServiceProvider.getServiceProvider();
        // The root service provider, the service and its keyword resolver are used without null
        // checks.
        KeywordResolverService service = (KeywordResolverService)serviceProvider.getService(KeywordResolverService.class);
        KeywordResolver keywordResolver = service.getKeywordResolver();
        
        //
        // 3. Try to resolve keyword
        //
        if(keywordResolver.canResolve(varname)) {
        	// Returning null below tells JSF the variable is unknown.
        	return keywordResolver.resolve(varname);
        }
        
        //
        // 4. Not found
        //
        return null;        
	}
}
