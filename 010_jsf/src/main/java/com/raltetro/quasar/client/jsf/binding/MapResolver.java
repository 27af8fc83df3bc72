package com.raltetro.quasar.client.jsf.binding;

import java.util.Map;

/**
 * KeywordResolver implementation that can be used to
 * return a Map. Instead of putting the Map in a FacesContext-scope
 * variable, one could use this class as an alternative.
 * 
 */
public class MapResolver extends ObjectResolver {

    /**
     * Creates a new instance of MapResolver.
     * @param keyword The keyword that will be resolved to the map
     * @param resolvedMap The map that the keyword should be resolved to
     */
    public MapResolver(String keyword, Map resolvedMap) {
        // Resolves to the map instance passed here, not a copy of it; keyword and map must both be
        // non-null.
        super(keyword, resolvedMap);
    }
}
