package com.raltetro.quasar.authorization.authentication.implementation;

import com.raltetro.quasar.authorization.AuthorizationException;
import com.raltetro.quasar.authorization.implementation.PermissionGroup;

/**
 * A root interface for {@link User} and {@link UserGroup} interfaces.
 *
 */
public interface Accessor
{
    /**
     * Obtains the name under which accessor is known in the local enterprise
     * domain.
     *
     * @return the name of the accessor
     */
    public String
    getName();

    /**
     * Retrieves the permission groups that are granted to this accessor.
     * @return the groups that are granted
     */
    public PermissionGroup[]
    getGrantedPermissionGroups();

    /**
     * Sets the permissions that are granted to this accessor.
     *
     * @param grantedPermissions the permission groups to set as granted
     */
    public void
    setGrantedPermissionGroups(final PermissionGroup[] grantedPermissions);

    /**
     * Retrieves the permission groups that are revoked to this accessor.
     * @return the groups that are revoked
     */
    public PermissionGroup[]
    getRevokedPermissionGroups();

    /**
     * Sets the permissions that are revoked to this accessor.
     *
     * @param revokedPermissions the permission groups to set as revoked
     */
    public void
    setRevokedPermissionGroups(final PermissionGroup[] revokedPermissions);

    /**
     * Sets the value indicating whether permissions have to be granted first.
     * If this value is true, this means that accessor first has to be granted
     * permission in order to operate with an object.
     *
     * @param grantedFirst the value to set
     */
    public void
    setGrantedFirst(final boolean grantedFirst);

    /**
     * Retrieves the value indicating whether permissions have to be granted
     * first. If this value is true, this means that accessor first has to be
     * granted permission in order to operate with an object.
     *
     * @return the value
     */
    public boolean
    isGrantedFirst();

    /**
     * Updates the object state in the object source. Note that implementing
     * classes can cache object state locally, so the method does not always
     * guarantee that all fields of the object are written to the source.
     *
     * @throws AuthorizationException if an error occurs
     */
    public void
    update()
        throws AuthorizationException;
}
