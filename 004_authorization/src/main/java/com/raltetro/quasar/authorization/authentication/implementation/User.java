package com.raltetro.quasar.authorization.authentication.implementation;

import java.util.Locale;

/**
 * An interface to a particular user.
 *
 */
public interface User
    extends Accessor
{
    /**
     * Retrieves the locale of the user.
     *
     * @return the locale of the user
     */
    public Locale
    getLocale();

    /**
     * Sets the locale for the user.
     *
     * @param locale the locale to set
     */
    public void
    setLocale(final Locale locale);

    /**
     * Sets the mail address of the user. A mail address is the one the user
     * receives mail to.
     *
     * @param userMailAddress the mail address of the user
     */
    public void
    setMailAddress(final String userMailAddress);

    /**
     * Retrieves the mail address of the user. A mail address is the one the
     * user receives mail to.
     *
     * @return the mail address of the user
     */
    public String
    getMailAddress();

    /**
     * Sets the mail server address of the user. A mail server address is the
     * one the user uses to get mail.
     *
     * @param userMailServer the mail server address of the user
     */
    public void
    setMailServer(final String userMailServer);

    /**
     * Retrieves the mail server address of the user. A mail server address is
     * the one the user uses to get mail.
     *
     * @return the mail server address of the user
     */
    public String
    getMailServer();

    /**
     * Sets the password for the mail account.
     *
     * @param userPassword the password to set
     */
    public void
    setMailPassword(final String userPassword);

    /**
     * Retrieves the password for the mail account.
     *
     * @return the password
     */
    public String
    getMailPassword();

    /**
     * Sets the name of the user for the mail account.
     *
     * @param userName the name of the user
     */
    public void
    setMailUser(final String userName);

    /**
     * Retrieves the name of the user for the mail account.
     *
     * @return the name of the user for the mail account
     */
    public String
    getMailUser();

    /**
     * Sets the password for user sessions.
     *
     * @param userPassword the password to set
     */
    public void
    setPassword(final String userPassword);

    /**
     * Retrieves the password for user sessions.
     *
     * @return the user password
     */
    public String
    getPassword();

    /**
     * Sets the long name of the user. The long name of the user is a user's
     * name that should be understood by humans.
     *
     * @param userLongName the long name to set
     */
    public void
    setLongName(final String userLongName);

    /**
     * Retrieves the long name of the user. The long name of the user is a
     * user's name that should be understood by humans.
     *
     * @return the long name of the user
     */
    public String
    getLongName();

    /**
     * Sets the groups the user belongs to.
     * @param groups the groups of the user
     */
    public void
    setUserGroups(final UserGroup[] groups);

    /**
     * Adds the user to the given group.
     * @param group the group to add the user to
     */
    public void
    addUserGroup(final UserGroup group);

    /**
     * Adds the user to the given group in the given position of the user's
     * groups list.
     * @param group the group to add the user to
     * @param insertionPosition the positiion at which to add the group
     */
    public void
    addUserGroup(final UserGroup group, final int insertionPosition);

    /**
     * Removes the user from the given group.
     * @param group the group to remove the user from
     */
    public void
    removeUserGroup(final UserGroup group);

    /**
     * Retrieves the groups the user belongs to.
     * @return the groups of the user
     */
    public UserGroup[]
    getUserGroups();
}
