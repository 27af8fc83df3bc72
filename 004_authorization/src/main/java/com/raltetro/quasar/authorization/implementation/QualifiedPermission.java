/*
 * Pairs a permission with whether it was granted or revoked; the permission cache keeps the first
 * such pair for each user, object and operation.
 */
package com.raltetro.quasar.authorization.implementation;

/**
 * Permissions containing a grant flag used for caching.
 * 
 */
class QualifiedPermission
{
    private Permission permission;
    private boolean isGranted;
    
    public QualifiedPermission(Permission permission, boolean isGranted)
    {
        this.permission = permission;
        this.isGranted = isGranted;
    }
    
    public Permission getPermission()
    {
        return permission;
    }

    public boolean isGranted()
    {
        return isGranted;
    }
}
