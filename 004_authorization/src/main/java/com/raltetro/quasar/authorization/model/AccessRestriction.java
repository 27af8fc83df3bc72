package com.raltetro.quasar.authorization.model;

import com.raltetro.quasar.authorization.AccessRestrictionType;

/**
 * A named, typed restriction that carries an array of parameters.
 */
public interface AccessRestriction {

    /** Returns the name of this access restriction. */
    public String getName ();

    /** Returns the type of this access restriction. */
    public AccessRestrictionType getType ();

    /** Returns an array of parameters for this access restriction. */
    public RestrictionParameter [] getParameters ();
}
