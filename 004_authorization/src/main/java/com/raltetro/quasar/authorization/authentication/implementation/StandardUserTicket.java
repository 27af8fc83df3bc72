package com.raltetro.quasar.authorization.authentication.implementation;

import com.raltetro.quasar.authorization.authentication.UserTicket;
import com.raltetro.quasar.util.Assertion;

import java.util.Locale;

/**
 * This is just a standard implementation of the UserTicket interface, it is
 * being used by standard authentication managers.
 *
 */
public class StandardUserTicket implements UserTicket
{
    /**
     * The name of the user represented by the ticket.
     */
    private final String mName;

    /**
     * Locale of the user.
     */
    private final Locale mLocale;

    /**
     * This standard constructor sets the name and the locale of the associated
     * user.
     *
     * @param newName the name of the user
     * @param locale the locale of the user
     */
    public StandardUserTicket(final String newName, final Locale locale)
    {
        // Both values are checked here because equals, hashCode and toString use mName without a
        // null test, and getLocale returns mLocale as stored.
        Assertion.checkNotNull(newName, "newName");
        Assertion.checkNotNull(locale, "locale");

        mName = newName;
        mLocale = locale;
    }

    /**
     * @see UserTicket#getUser
     */
    public final String
    getUser()
    {
        return mName;
    }

    /**
     * @see UserTicket#getLocale
     */
    public final Locale
    getLocale()
    {
        return mLocale;
    }

    /**
     * Creates a string representation of this object. The name of the associated
     * user is returned.
     *
     * @return the name of the user represented by this ticket
     */
    public String
    toString()
    {
        return mName;
    }

    /**
     * Indicates whether some other object represents the same user ticket as
     * this object. Returns true if the current object stores the same name as
     * the name stored in the given object.
     *
     * @param object the object with which to compare this object
     * @return true if this object is the same as the object argument; false
     *         otherwise
     */
    public boolean
    equals(final Object object)
    {
        if (object == this)
        {
            return true;
        }
        else if ((object != null) && (object.getClass() == getClass()))
        {
            // Equality uses the name only, so tickets for one user with different locales are
            // equal. The exact class test keeps subclass instances unequal, which keeps equals
            // symmetric.
            return mName.equals(((StandardUserTicket)object).mName);
        }
        else
        {
            return false;
        }
    }

    /**
     * Obtains a hash code value for this object. The hash code for a
     * StandardUserTicket object is the same as the hash code of the user name
     * string.
     *
     * @return a hash code value for this object
     */
    public int
    hashCode()
    {
        // Must stay in step with equals: hash the name only, never the locale.
        return mName.hashCode();
    }
}
