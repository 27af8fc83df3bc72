package com.raltetro.quasar.authorization;

import com.raltetro.quasar.authorization.administration.AuthorizationDataException;

/**
 * Access restriction abstracts the relation of an access description
 * to a given user and to a set of parameters (name-value pairs).
 * This is a storage level interface, thus access restrictions
 * should be managed through this interface.
 * <P>
 */
public interface AccessRestriction
{
    /**
     * Gives the unique id (name) of the access restriction.
     * <P>
     * @return the id (name) of the  access restriction
     */
    public String getName();

    /**
     * Gives the type of the access restriction.
     * <P>
     * @return the type of the access restriction
     */
    public AccessRestrictionType getType();

    /**
     * Gets the array of the restriction parameters associated with the
     * restriction.
     * <P>
     * @return the array of the attached restriction parameters
     */
    public RestrictionParameter [] getParameters();

    /**
     * Attaches the supplied type to the access restriction.
     * <P>
     * <UL>
     * <LI>We assume that type is an instance of a class that implements
     * the AccessRestrictionType interface.
     * </UL>
     * <P>
     * @param type the new type for the access restriction
     */
    public void setType(AccessRestrictionType type);

    /**
     * Sets the array of default restriction parameters. First the existing restriction
     * parameters are deleted and then the new ones are created.
     */
    public void setDefaultParameters();

    /**
     * Sets the value of a given named restriction parameter.
     * <P>
     * @param name the name of the restriction parameter
     * @param value the new value of the named parameter is assumed to be of
     * the same class as the type of the named parameter
     * @exception AuthorizationDataException if the named restriction parameter
     * does not exist among the parameters of the restriction
     */
    public void setParameterValue(String name, Object value) throws AuthorizationDataException;

    /**
     * Updates the access restriction in the data store. This function should be
     * called after every change in the access restriction type, user or parameter
     * lists.
     * <P>
     * @exception AuthorizationException if the updates cannot be applied in the data store
     */
    public void update() throws AuthorizationException;
}
