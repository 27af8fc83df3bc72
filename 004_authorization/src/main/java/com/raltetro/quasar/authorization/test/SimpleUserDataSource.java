package com.raltetro.quasar.authorization.test;

import com.raltetro.quasar.authorization.authentication.administration.AuthenticationDataException;
import com.raltetro.quasar.authorization.authentication.implementation.AuthenticationConnectionException;
import com.raltetro.quasar.authorization.authentication.implementation.UserDataSource;

import java.util.Collection;
import java.util.LinkedList;

/**
 * This is the user data source
 * As a test one, it provides no data, just a empty lists of users and groups.
 */
 
public class SimpleUserDataSource implements UserDataSource {
    
    // from UserDataSource interface
    public Collection getAllUsers() throws AuthenticationDataException {
        // A new list on each call, so a caller can modify it without affecting later calls.
        return new LinkedList(); // empty list
    }

    // from UserDataSource interface
    public Collection getAllUserGroups() throws AuthenticationDataException {
        return new LinkedList(); // empty list
    }
    
    public void connect() throws AuthenticationConnectionException {
    }
    
    public void disconnect() throws AuthenticationConnectionException {
    }

    /**
     * The description is discarded, and the getter always returns an empty string.
     */
    public void setSourceDescription(String description) {
    }
    
    public String getSourceDescription() {
        return "";
    }    
}
