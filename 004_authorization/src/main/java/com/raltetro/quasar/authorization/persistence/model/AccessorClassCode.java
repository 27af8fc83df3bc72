package com.raltetro.quasar.authorization.persistence.model;

/**
 * Each &lt;code&gt;Accessor&lt;/code&gt; subclass provides a
 * (unique) code that will be associated with each instance of that 
 * &lt;code&gt;Accessor&lt;/code&gt; when saved in the database.  This
 * code is used as the value for the database table column designated to
 * determine the actual type of &lt;code&gt;Accessor&lt;/code&gt; instance
 * that is being persisted.
 */
public interface AccessorClassCode {
    
    /**
     * Each value is written to ACCESSOR.TYPE. The codes must stay distinct, and changing one
     * leaves existing rows with the old code.
     */
    public static String AccessorCode = "ACC";
    public static String UserCode = "USR";
    public static String InteractivUserCode = "IA_USR";
    public static String UserGroupCode = "USR_GRP";
}
