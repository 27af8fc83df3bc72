/*
 * Wraps a JSF PropertyResolver so that, for String property names, expressions whose base object
 * is a KeywordResolver, ValueResolver or ActionResolver are answered by that object. Everything
 * else goes to the wrapped resolver. Reads check the three interfaces in that order and the first
 * one that claims the keyword wins; a base implementing several falls through to the next when one
 * declines. Runtime exceptions from a resolver are logged and rethrown unchanged. Writes and the
 * name-based read-only check consult only these resolver types. Index-based calls all go straight
 * to the wrapped resolver.
 */
package com.raltetro.quasar.client.jsf.binding;

import com.raltetro.quasar.client.core.common.logging.Logger;
import com.raltetro.quasar.client.core.common.logging.LoggingLevel;

import javax.faces.el.EvaluationException;
import javax.faces.el.PropertyNotFoundException;
import javax.faces.el.PropertyResolver;

/**
 * An implementation of a PropertyResolver which supports
 * KeywordResolver, ValueResolver and ActionResolver objects.
 * This feature is designed for framework-internal usage only.
 */
public class QuasarClientPropertyResolver extends PropertyResolver {
	/**
	 * The resolver that every unmatched or declined lookup is forwarded to; it is set once in the
	 * constructor.
	 */
	private PropertyResolver _base;
	
	/**
	 * Creates a new instance of QuasarClientPropertyResolver.
	 * @param origPR The original property resolver for super-lookups
	 */
	public QuasarClientPropertyResolver(PropertyResolver origPR) {
		super();
		_base = origPR;
		Logger.log(LoggingLevel.DEBUG, "PropertyResolver created");
	}
		
	/** (Interface Comment)
	 * @see javax.faces.el.PropertyResolver#getValue(java.lang.Object, java.lang.Object)
	 */
    public Object getValue(Object base, Object property) 
    	throws EvaluationException, PropertyNotFoundException {
		Logger.log(LoggingLevel.DEBUG, "Resolving value for property: " + property);
		// For #{res.user} where res is a KeywordResolver, base is res and property is "user". If
		// canResolve("user") is true, resolve("user") is returned; otherwise the ValueResolver and
		// ActionResolver checks follow.
		if ( (base instanceof KeywordResolver)  && (property instanceof String)) {
			KeywordResolver resolver = (KeywordResolver)base;
			String keyword = (String)property;
			try {	
				if(resolver.canResolve(keyword)) { 
					return resolver.resolve(keyword);
				}
			}
			catch(RuntimeException e) {
			    Logger.logError(LoggingLevel.ERROR, e);
			    // The exception is rethrown unchanged, so logging adds no wrapping and callers see
			    // the original type.
			    throw e;
			}
		}
        if ( (base instanceof ValueResolver)  && (property instanceof String)) {
            ValueResolver resolver = (ValueResolver)base;
            String keyword = (String)property;
            try {
            	if(resolver.hasValue(keyword)) {
            		return resolver.getValue(keyword);
            	}
            }
			catch(RuntimeException e) {
			    Logger.logError(LoggingLevel.ERROR, e);
			    throw e;
			}            
        }
        // An ActionResolver yields the Action object itself, not the result of perform(), so the
        // caller decides when to run it.
        if ( (base instanceof ActionResolver)  && (property instanceof String)) {
            ActionResolver resolver = (ActionResolver)base;
            String keyword = (String)property;
            try {	
            	if(resolver.hasAction(keyword)) {
                	return resolver.getAction(keyword);
            	}
            }
			catch(RuntimeException e) {
			    Logger.logError(LoggingLevel.ERROR, e);
			    throw e;
			}
        }
		// Reached for non-String properties, for ordinary bases, and when every applicable
		// resolver declined the keyword.
		return _base.getValue(base, property);
	}

	/* (Interface Comment)
	 * @see javax.faces.el.PropertyResolver#getType(java.lang.Object, java.lang.Object)
	 */
	public Class getType(Object base, Object property) 
		throws EvaluationException, PropertyNotFoundException {
        Logger.log(LoggingLevel.DEBUG, "Resolving type for property: " + property);
		if ( (base instanceof KeywordResolver)  && (property instanceof String)) {
			KeywordResolver resolver = (KeywordResolver)base;
			String keyword = (String)property;
			try {
				if(resolver.canResolve(keyword)) {
					return resolver.getResolvedType(keyword);
				}
			}
			catch(RuntimeException e) {
			    Logger.logError(LoggingLevel.ERROR, e);
			    throw e;
			}
		}		
        if ( (base instanceof ValueResolver)  && (property instanceof String)) {
            ValueResolver resolver = (ValueResolver)base;
            String keyword = (String)property;
            try {
            	if(resolver.hasValue(keyword)) {
            		return resolver.getValueType(keyword);
            	}
            }
			catch(RuntimeException e) {
			    Logger.logError(LoggingLevel.ERROR, e);
			    throw e;
			}            
        }
        if ( (base instanceof ActionResolver)  && (property instanceof String)) {
            ActionResolver resolver = (ActionResolver)base;
            String keyword = (String)property;
            try {	
            	if(resolver.hasAction(keyword)) {
                	// No Action is fetched for a type query; the declared Action interface type is
                	// returned directly.
                	return ActionResolver.Action.class;
            	}
            }
			catch(RuntimeException e) {
			    Logger.logError(LoggingLevel.ERROR, e);
			    throw e;
			}
        }
		// Same fallback rule as getValue: only declined or non-matching lookups reach the wrapped
		// resolver.
		return _base.getType(base, property);
	}

	/* (Interface Comment)
	 * @see javax.faces.el.PropertyResolver#setValue(java.lang.Object, java.lang.Object, java.lang.Object)
	 */
	public void setValue(Object base, Object property, Object value)
			throws EvaluationException, PropertyNotFoundException {
        Logger.log(LoggingLevel.DEBUG, "Setting value for property: " + property);
		// Only ValueResolver supports assignment here; a KeywordResolver or ActionResolver base
		// goes straight to the wrapped resolver.
		if ( (base instanceof ValueResolver)  && (property instanceof String)) {
			ValueResolver resolver = (ValueResolver)base;
			String keyword = (String)property;
			try {
				// Both conditions must hold; a known but unmodifiable keyword is not rejected here
				// but falls through to the wrapped resolver.
				if(resolver.hasValue(keyword) 
				&& resolver.canModifyValue(keyword)) {
					resolver.setValue(keyword, value);
					return;					
				}				
			}
			catch(RuntimeException e) {
			    Logger.logError(LoggingLevel.ERROR, e);
			    throw e;
			}
		}
		_base.setValue(base, property, value);
	}

	/* (Interface Comment)
	 * @see javax.faces.el.PropertyResolver#isReadOnly(java.lang.Object, java.lang.Object)
	 */
	public boolean isReadOnly(Object base, Object property)
			throws EvaluationException, PropertyNotFoundException {
		// This is checked before the property type, so every property of a KeywordResolver base
		// counts as read-only, even when the base also implements ValueResolver.
		if(base instanceof KeywordResolver) {
			return true;
		}
        if ( (base instanceof ValueResolver)  && (property instanceof String)) {
            ValueResolver resolver = (ValueResolver)base;
            String keyword = (String)property;
            try {
            	if(resolver.hasValue(keyword)) {
            		// The flag is inverted: canModifyValue returning true means the property is
            		// not read-only.
            		return !resolver.canModifyValue(keyword);
            	}
            }
			catch(RuntimeException e) {
			    Logger.logError(LoggingLevel.ERROR, e);
			    throw e;
			}            
        }
		return _base.isReadOnly(base, property);
	}
	

	/* (Interface Comment)
	 * @see javax.faces.el.PropertyResolver#isReadOnly(java.lang.Object, int)
	 */
	public boolean isReadOnly(Object base, int index)
			throws EvaluationException, PropertyNotFoundException {
		// Index-based access has no keyword to match, so this and the other index variants always
		// delegate.
		return _base.isReadOnly(base, index);
	}

	/* (Interface Comment)
	 * @see javax.faces.el.PropertyResolver#getType(java.lang.Object, int)
	 */
	public Class getType(Object base, int index)
			throws EvaluationException, PropertyNotFoundException {
		return _base.getType(base, index);
	}

	/* (Interface Comment)
	 * @see javax.faces.el.PropertyResolver#setValue(java.lang.Object, int, java.lang.Object)
	 */
	public void setValue(Object base, int index, Object value)
			throws EvaluationException, PropertyNotFoundException {
		_base.setValue(base, index, value);
	}

	/* (Interface Comment)
	 * @see javax.faces.el.PropertyResolver#getValue(java.lang.Object, int)
	 */
	public Object getValue(Object base, int index)
			throws EvaluationException, PropertyNotFoundException {
		return _base.getValue(base, index);
	}
	
}
