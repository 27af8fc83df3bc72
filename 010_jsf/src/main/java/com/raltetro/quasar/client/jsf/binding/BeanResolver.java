package com.raltetro.quasar.client.jsf.binding;

/**
 * KeywordResolver implementation that can be used to
 * return a JavaBean managed property.
 */
public class BeanResolver extends ObjectResolver {

    /**
     * Creates a new instance of BeanResolver.
     * @param keyword					The keyword that will be resolved to the java-bean.
     * @param resolvedJavaBean			The java-bean object.
     */
    public BeanResolver(String keyword, Object resolvedJavaBean) {
        // Behaves exactly like ObjectResolver; keyword and bean must both be non-null.
        super(keyword, resolvedJavaBean);
    }
    
}
