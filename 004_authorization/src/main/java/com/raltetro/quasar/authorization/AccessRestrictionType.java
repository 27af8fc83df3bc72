package com.raltetro.quasar.authorization;

import com.raltetro.quasar.util.NamedObject;

/**
 * This interface defines the properties of an access restriction
 * type object.
 * <P>
 */
public interface AccessRestrictionType extends NamedObject
{
    /**
     * Creates an array of the default restriction parameters. The default
     * parameters are applied when a new restriction is created.
     * <P>
     * @return an array of restriction parameters to attach with this access restriction type
     */
    public RestrictionParameter [] getDefaultParameters();
}
