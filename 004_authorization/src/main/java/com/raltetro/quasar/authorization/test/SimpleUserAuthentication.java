package com.raltetro.quasar.authorization.test;

import com.raltetro.quasar.authorization.authentication.AuthenticationFailedException;
import com.raltetro.quasar.authorization.authentication.UserTicket;
import com.raltetro.quasar.authorization.authentication.implementation.AuthenticationConnectionException;
import com.raltetro.quasar.authorization.authentication.implementation.StandardUserTicket;
import com.raltetro.quasar.authorization.authentication.implementation.UserAuthentication;

import java.util.Hashtable;
import java.util.Locale;

/**
 * This is an example of an implementation of the <code>UserAuthentication</code> interface.
 * It just provides a table containing a few user names with password.
 **/
public class SimpleUserAuthentication implements UserAuthentication {


    /**
     * Maps each user name to its plain password, with initial capacity 7; Hashtable rejects null
     * keys, so a null name makes get throw NullPointerException.
     */
    private Hashtable mUserTable = new Hashtable(7);

    public SimpleUserAuthentication() {
        mUserTable.put("tester", "test");
        mUserTable.put("mustermann", "hallo");
        mUserTable.put("demouser", "jawa");
    }


    // from UserAuthentication interface
    public UserTicket authenticate(String name, String password) throws AuthenticationFailedException {
        // A null name throws NullPointerException here, not AuthenticationFailedException.
        String sourcepassword = (String) mUserTable.get(name);
        // An unknown user and a wrong password give the same exception; a null password never
        // matches, because equals(null) is false.
        if (sourcepassword != null && sourcepassword.equals(password)) {
            return new StandardUserTicket(name, Locale.getDefault());
        } else {
            throw new AuthenticationFailedException("Unkown user or wrong password " + name);
        }
    }

    // from UserAuthentication interface
    public void changePassword(String user, String oldpassword, String newpassword) throws AuthenticationFailedException {
        // As in authenticate, a null user name throws NullPointerException here.
        String sourcepassword = (String) mUserTable.get(user);
        if (sourcepassword != null && sourcepassword.equals(oldpassword)) {
            // The change lives only in this instance's table; a null new password makes
            // Hashtable.put throw NullPointerException.
            mUserTable.put(user, newpassword);
        } else {
            throw new AuthenticationFailedException("Unkown user or wrong password " + user);
        }
    }

    public void connect() throws AuthenticationConnectionException {
        // no need to establish a real connection
    }

    public void disconnect() throws AuthenticationConnectionException {
        // no need to disconnect as no real connection was established
    }

}
