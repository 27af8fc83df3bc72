package com.raltetro.quasar.authorization;

/**
 * This interface defines the functionality for implementing
 * access restriction controllers. Restriction controllers
 * must be registered as a factory under an access restriction
 * type.
 * <P>
 */
public interface AccessRestrictionController
{
    /**
     * Checks that the specified user ticket fulfils the specified restriction.
     * Restriction controllers should implement here the actual
     * behaviour of the restriction type assigned to them.
     * <P>
     * @param userTicket the authenticated or unauthenticated user who wants
     * to access the protected object
     * @param accessRestriction the access restriction to check
     * @return <code>true</code> if the user ticket fulfils the restriction
     * or <code>false</code> otherwise
     */
    public boolean fulfilsRestriction(Object userTicket, AccessRestriction accessRestriction);

}
