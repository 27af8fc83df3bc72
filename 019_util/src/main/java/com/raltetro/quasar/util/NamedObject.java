/*
 * Declares a type with a fixed name plus a label and documentation, each available as a
 * LocalizedString or as text for one given Locale.
 */
package com.raltetro.quasar.util;

import java.util.Locale;

public interface NamedObject
{
    
    
    
    public abstract String getName();
    
    //-----------------------------------------------------------------------
    
    public abstract LocalizedString getLabel();
    
    public abstract LocalizedString getDocumentation();
    
    public abstract String getLabel(Locale locale);
    
    public abstract String getDocumentation(Locale locale);
    
}
