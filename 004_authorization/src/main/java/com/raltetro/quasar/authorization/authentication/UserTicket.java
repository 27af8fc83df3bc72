package com.raltetro.quasar.authorization.authentication;

import java.util.Locale;

/**
 * A user ticket interface is provided by the AuthenticationManager interface
 * and is used to represent authenticated user and to transfer this information
 * between different objects.
 *
 */
public interface UserTicket
{
    /**
     * Obtains the name of the user represented by this ticket.
     *
     * @return the user name
     */
    public String
    getUser();

    /**
     * Obtains the locale of the user represented by this ticket.
     *
     * @return the user locale
     */
    public Locale
    getLocale();
}
