package com.raltetro.quasar.authorization;

import com.raltetro.quasar.authorization.authentication.UserTicket;

/**
 * This interface defines the functionality for implementing
 * access controllers for accessible object types. Access controllers
 * must support storing permissions and access restrictions.
 * <P>
 */
public interface AccessController
{
    /**
     * Gives the accessible object type the access controller belongs to.
     * <P>
     * @return the accessible object type the access control manager controls
     */
    public AccessibleObjectType getAccessibleObjectType();
    
    /**
     * A protected objects is accessible if at least one permissions is assigned
     * among all valid restrictions that includes the requested access description
     * with the supplied user ticket. This function returns the result of this
     * query.
     * <P>
     * @param accessDescription the access description to analyse
     * @param userTicket the authenticated or unauthenticated user who wants
     * to access the protected object
     * @return <code>true</code> if we are allowed to access the specified
     * protected object or <code>false</code> if the access would be forbidden
     */
    public boolean isAccessPermitted(AccessDescription accessDescription, UserTicket userTicket);

    /**
     * A protected object is controlled if it is registered in the
     * manager's table either as a standalone protected object or
     * in a container-containee relation. This function returns the result of
     * this query.
     * <P>
     * @param accessDescription the access description to analyse
     * @return <code>true</code> if the specified protected object is under access
     * control or <code>false</code> otherwise
     */
    public boolean isAccessControlled(AccessDescription accessDescription);

    /**
     * A protected object has a restriction if there exists at least one valid
     * restriction that is associated with the access description. This function returns
     * the result of this query.
     * <P>
     * @param accessDescription the access description to analyse
     * @return <code>true</code> if the specified protected object has at least one
     * restriction; otherwise return <code>false</code>
     */
    public boolean hasRestrictions(AccessDescription accessDescription);
}
