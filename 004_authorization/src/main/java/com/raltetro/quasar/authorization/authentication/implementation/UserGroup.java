package com.raltetro.quasar.authorization.authentication.implementation;

/**
 * An interface to a particular user group.
 *
 */
public interface UserGroup
    extends Accessor
{
    /**
     * Retrieves the parent group of the group.
     * @return the parent group representation or null if the group does not
     *         have a parent
     */
    public UserGroup
    getParent();

    /**
     * Sets the parent group of the group.
     * @param parentGroup the parent group to set
     */
    public void
    setParent(final UserGroup parentGroup);

    /**
     * Retrieves all users that belong to this group.
     * @return all users of the group or an empty array if it does not contain
     *         any users
     */
    public User[]
    getUsers();
}
