package com.raltetro.quasar.authorization;

import com.raltetro.quasar.authorization.authentication.UserTicket;

/**
 * The top level interface of the authorization manager.
 * Manager types fall into two categories. The first group handles
 * accessible object types (and their operations) and is derived from the
 * <code>AccessibleObjectType</code> base class. The base class and the
 * derived classes will implement the functionality of taking care of their
 * specific accessible object.
 * <P>
 * Access restriction types implement the restrictions over accessible
 * objects. A restriction type has its access restriction controller, which
 * is responsible to check if the restriction is valid in the given case.
 * Of course, restrictions of the same type let the same controller to
 * check. 
 * <P>
 */
public interface AuthorizationManager
{
    /**
     * Gets the accessible object type's access controller that controls the
     * protected objects of a given accessible object type.
     * @param accessibleObjectType the accessible object type to check
     * @return the access controller of the accessible object type
     */
    public AccessController getAccessController(AccessibleObjectType accessibleObjectType);
    
    /**
     * Returns <code>true</code> if a protected object type registered with
     * the authorization manager or <code>false</code> otherwise.
     * <P>
     * @param accessibleObjectType the accessible object type to check
     * @return <code>true</code> if the protected object type is registered with
     * the authorization manager or <code>false</code> otherwise
     */
    public boolean isRegistered(AccessibleObjectType accessibleObjectType);
    
    /**
     * Registers an accessible object type and its corresponding class with the
     * authorization manager.
     * <P>
     * <UL>
     * <LI>The given <code>protectedObjectClass</code> is an instance of
     * <code>java.lang.Class</code>.
     * <LI>The class of the protected object is compatible with the given accessible
     * object type.
     * </UL>
     * <P>
     * @param accessibleObjectType the accessible object type to check
     * @param protectedObjectClass the class on which the actions apply
     * @exception AccessibleObjectTypeAlreadyRegisteredException if the accessible
     * object type is already registered
     */
    public void registerType(AccessibleObjectType accessibleObjectType, Class protectedObjectClass)
            throws AccessibleObjectTypeAlreadyRegisteredException;
    
    /**
     * Gets the accessible object type for specified the accessible object type
     * name of the accessible object type. This function is used when a permission
     * is created from the admin interface using the administration interface.
     * It is really just a registry function.
     * <P>
     * @param accessibleObjectTypeName the name of the accessible object type
     * @return the accessible object type registered with the given name
     * @exception AccessibleObjectTypeNotFoundException if the accessible object
     * type cannot be found in the authorization manager's registry
     */
    public AccessibleObjectType getAccessibleObjectType(String accessibleObjectTypeName)
            throws AccessibleObjectTypeNotFoundException;

    /**
     * Registers an access restriction type and its corresponding controller with
     * the authorization manager.
     * <P>
     * <UL>
     * <LI>We assume that <code>accessRestrictionControllerClass</code> is not <code>null</code>.
     * </UL>
     * <P>
     * @param accessRestrictionType the access restriction type to register
     * @param accessRestrictionControllerClass the access restriction type's controller class
     * @exception AccessRestrictionTypeAlreadyRegisteredException if the access restriction
     * type is already registered
     */
    public void registerType(AccessRestrictionType accessRestrictionType,
            Class accessRestrictionControllerClass) throws AccessRestrictionTypeAlreadyRegisteredException;

    /**
     * Gets the access restriction type for specified the restriction type
     * name of the access restriction type. This function is used when a permission
     * is created from the admin interface using the administration interface.
     * It is really just a registry function.
     * <P>
     * @param accessRestrictionTypeName the name of the access restriction type 
     * @return the access restriction type registered with the given name
     * @exception AccessRestrictionTypeNotFoundException if the access restriction
     * type cannot be found in the authorization manager's registry
     */
    public AccessRestrictionType getAccessRestrictionType(String accessRestrictionTypeName)
            throws AccessRestrictionTypeNotFoundException;

    /**
     * Returns <code>true</code> if the access restriction type is already registered
     * with the authorization manager, or <code>false</code> otherwise.
     * <P>
     * @param accessRestrictionType the access restriction type to analyse
     * @return <code>true</code> if the access restriction type is registered
     * with the authorization manager or <code>false</code> otherwise
     */
    public boolean isRegistered(AccessRestrictionType accessRestrictionType);

    /**
     * Gets the access restriction type's controller that controls the definition
     * and checking of a given access restriction type.
     * <P>
     * @param accessRestrictionType the access restriction type to analyse
     * @return the refernce of the access restriction type's controller
     */
    public AccessRestrictionController getAccessRestrictionController(AccessRestrictionType accessRestrictionType);

    /**
     * A user is allowed to access a protected object if at least one permission
     * is created that includes the protected object's identifier,
     * the supplied user ticket and operation. This function returns the result of this
     * query.
     * <P>
     * We will try to check the access request through the access control entry of
     * the object. If a permission passes checks then access is allowed.
     * <P>
     * <UL>
     * <LI>We assume that <code>userTicket</code> is not <code>null</code>.
     * <LI>We assume that <code>protectedObject</code> is not <code>null</code>.
     * <LI>We assume that <code>operationParameter</code> is not <code>null</code>.
     * <LI>The given <code>accessibleObjectTypeName</code> refers to an existing
     * protected object type. The operation must be allowed on the
     * accessible object type.
     * </UL>
     * <P>
     * @param accessibleObjectTypeName the accessible object type name of the protected object
     * @param operation the accessible object type specific operation to check
     * @param protectedObject an instance of the accessible object type to grant
     * @param userTicket the authenticated or unauthenticated user who wants to access the protected object
     * @param operationParameter the accessible object type dependent additional parameters for the operation
     * @return <code>true</code> if we are allowed to access the protected object
     * or <code>false</code> if the access would be forbidden
     * @exception AccessibleObjectTypeNotFoundException if the accessible object
     * type cannot be found in the authorization manager's registry
     */
    public boolean isAccessPermitted(String accessibleObjectTypeName, Operation operation,
            Object protectedObject, UserTicket userTicket, Object operationParameter)
            throws AccessibleObjectTypeNotFoundException;

    /**
     * The same method as the one with parameter but returns whether the user is
     * allowed to access the protected object for all the possible parameters. This
     * method of query is allowed only if the operation does not have any parameter.
     * <P>
     * @param accessibleObjectTypeName the accessible object type name of the protected object
     * @param operation the accessible object type specific operation to check
     * @param protectedObject an instance of the accessible object type to grant
     * @param userTicket the authenticated or unauthenticated user who wants to access the protected object
     * @return <code>true</code> if we are allowed to access the protected object
     * or <code>false</code> if the access would be forbidden
     * @exception AccessibleObjectTypeNotFoundException if the accessible object
     * type cannot be found in the authorization manager's registry
     */
    public boolean isAccessPermitted(String accessibleObjectTypeName, Operation operation,
            Object protectedObject, UserTicket userTicket)
            throws AccessibleObjectTypeNotFoundException;

    /**
     * This method is called by the administration interface to update the
     * permission table after a change (insert, modify, delete) has been done in
     * the permissions table.
     * <P>
     * @exception AuthorizationException if the permissions cannot be updated
     */
    public void update() throws AuthorizationException;
}
