/*
 * Keeps a name, an optional parent group, a user array and a granted-first flag in plain fields.
 * addUser and removeUser have empty bodies, so the user list changes only through setUsers. Both
 * permission group getters return null and update does nothing.
 */
package com.raltetro.quasar.authorization.test;

import com.raltetro.quasar.authorization.AuthorizationException;
import com.raltetro.quasar.authorization.authentication.implementation.User;
import com.raltetro.quasar.authorization.authentication.implementation.UserGroup;
import com.raltetro.quasar.authorization.implementation.PermissionGroup;

/**
 * User group, with no other functionality than the <code>getName()</code>method
 * and the valid user list
 */
 
public class SimpleUserGroup implements UserGroup {
    String mName="";
    /**
     * Null means no parent; setParent accepts any group, null included.
     */
    UserGroup mParent=null;
    /**
     * Starts as an empty array, so getUsers on a new group can be iterated at once; setUsers
     * stores the given array itself.
     */
    User[] mUser= new User[0];
    boolean isGrantedFirst=false;

    public SimpleUserGroup(String name) {
        // Stored as given, with no copy or null check.
        mName = name;
    }
    
    public UserGroup getParent() {
        return mParent;
    }

    public void setParent(UserGroup parent) {
        mParent = parent;
    }
    
    public User[] getUsers() {
        return mUser;
    }
    
    public void setUsers(User[] users) {
        mUser=users;
    }
    
    public void addUser(User user){
    }
    
    public void removeUser(User user){
    }

    public String getName() {
        return mName;
    }

    public PermissionGroup[] getGrantedPermissionGroups() {
        return null;
    }

    public void setGrantedPermissionGroups(PermissionGroup[] groups){
    }

    public PermissionGroup[] getRevokedPermissionGroups() {
        return null;
    }

    public void setRevokedPermissionGroups(PermissionGroup[] groups) {
    }
        
    public void setGrantedFirst (boolean grantedFirst) {
        this.isGrantedFirst=grantedFirst;
    }

    public boolean isGrantedFirst(){
        return (this.isGrantedFirst);
    }    
    
    public void update() throws AuthorizationException {
    }
}
