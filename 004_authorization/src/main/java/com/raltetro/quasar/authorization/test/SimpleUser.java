/*
 * Keeps all state in memory: the name and long name are copied into new String objects, the locale
 * starts as the JVM default, and the granted-first flag is stored and returned as given. Mail and
 * password getters answer an empty string, both permission group getters answer null, and update
 * does nothing. The group array starts null and is replaced on each add or remove.
 */
package com.raltetro.quasar.authorization.test;

import com.raltetro.quasar.authorization.AuthorizationException;
import com.raltetro.quasar.authorization.authentication.implementation.User;
import com.raltetro.quasar.authorization.authentication.implementation.UserGroup;
import com.raltetro.quasar.authorization.implementation.PermissionGroup;
import com.raltetro.quasar.util.Arrays;

import java.util.Locale;

/**
 * Simple user for tests, holding name, long name, locale and user groups.
 * Mail, password and permission group operations are ignored.
 */
public class SimpleUser implements User {
    /**
     * Read when the object is created; setLocale may replace it with any value, null included.
     */
    Locale mLocale = Locale.getDefault();
    String mName = "";
    String mLongName= "";
    /**
     * A fresh user returns null, not an empty array, from getUserGroups until a group is set or
     * added.
     */
    UserGroup[] mUserGroups = null;
    boolean isGrantedFirst=false;
        
    public SimpleUser(String name) {
        // new String throws NullPointerException for a null argument, so a name is required.
        mName = new String(name);
    }

    public Locale getLocale() {
        return mLocale;
    }

    public void setLocale(Locale locale) {
        mLocale = locale;
    }

    public void setMailAddress(String mailaddress) {
    }

    public String getMailAddress() {
        return "";
    }

    public void setMailServer (String server) {
    }

    public String getMailServer() {
        return "";
    }
    
    
    public void setMailPassword(String password) {}
    public String getMailPassword() { return ""; }
    public void setMailUser(String name) {}
    public String getMailUser() { return ""; }

    public void setPassword(String password) {
    }

    public String getPassword() {
        return "";
    }


    public void setLongName( String newLongName) {
        // A null long name fails the same way as a null name in the constructor.
        mLongName = new String( newLongName);
    }
    public String getLongName() {
        return mLongName;
    }

    public UserGroup[] getUserGroups() {
        return mUserGroups;
    }

    public void setUserGroups(UserGroup[] groups) {
        // Stores the caller's array itself, so later changes to that array show through
        // getUserGroups.
        mUserGroups = groups;
    }
    
    public final void addUserGroup(UserGroup pUserGroup) {
        // The field becomes whatever array Arrays.add returns; the current array passed in may
        // still be null.
        mUserGroups = (UserGroup[]) Arrays.add(UserGroup.class, mUserGroups, pUserGroup);
    }

    public final void addUserGroup(UserGroup pUserGroup, int i) {
        // Same as the one-argument form, with position i passed to the helper.
        mUserGroups = (UserGroup[]) Arrays.add(UserGroup.class, mUserGroups, i, pUserGroup);
    }

    public void removeUserGroup(UserGroup pUserGroup) {
        mUserGroups = (UserGroup[]) Arrays.remove(UserGroup.class, mUserGroups, pUserGroup);
    }
    
    
    public String getName() {
        return mName;
    }


    public PermissionGroup[] getGrantedPermissionGroups() {
        return null;
    }

    public void setGrantedPermissionGroups(PermissionGroup[] groups) {
    }

    public PermissionGroup[] getRevokedPermissionGroups() {
        return null;
    }

    public void setRevokedPermissionGroups(PermissionGroup[] groups) {
    }
    
    public void setGrantedFirst (boolean grantedFirst) {
        this.isGrantedFirst=grantedFirst;
    }

    public boolean isGrantedFirst() {
        return (this.isGrantedFirst);
    }    
    
    public void update() throws AuthorizationException {
    }
    
}
