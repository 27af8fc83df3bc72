/*
 * Declares a named set of permissions whose members can be read and replaced; update may fail with
 * AuthorizationException.
 */
package com.raltetro.quasar.authorization.implementation;

import com.raltetro.quasar.authorization.AuthorizationException;

/**
 * Interface of Permission Groups for Authentication.
 * 
 */
public interface PermissionGroup
{
	public String getName();

	public Permission[] getMembers();
	public void setMembers(Permission[] permissions);
    public void update() throws AuthorizationException;
}
