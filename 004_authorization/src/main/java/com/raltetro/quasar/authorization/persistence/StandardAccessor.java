package com.raltetro.quasar.authorization.persistence;

import com.raltetro.quasar.authorization.administration.AuthorizationDataException;
import com.raltetro.quasar.authorization.authentication.administration.AuthenticationDataException;
import com.raltetro.quasar.authorization.authentication.implementation.Accessor;
import com.raltetro.quasar.authorization.implementation.PermissionGroup;
import com.raltetro.quasar.persistence.LockMode;
import com.raltetro.quasar.persistence.PersistenceException;
import com.raltetro.quasar.persistence.implementation.PersistenceManager;
import com.raltetro.quasar.persistence.query.QueryManager;
import com.raltetro.quasar.persistence.query.implementation.StandardQueryManager;
import com.raltetro.quasar.util.Arrays;
import com.raltetro.quasar.util.Assertion;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Generic implemetation of the Accessor interface.
 */
public class StandardAccessor
    implements Accessor
{
  /**
   * In-memory copy of the stored accessor. The setters and the add and remove methods change only
   * these fields until update() writes them back through mSource.
   */
  private String mName = null;
  private boolean isGrantedFirst = false;
  private PermissionGroup[] mGrantedPermissionGroups = new PermissionGroup[0];
  private PermissionGroup[] mRevokedPermissionGroups = new PermissionGroup[0];
  private com.raltetro.quasar.authorization.persistence.model.Accessor mSource = null;

  /**
   * Constructor for the StandardAccessor object.
   *
   * @param  source                       The persistent accessor data.
   *@exception  AuthenticationDataException  if the stored permission group ordering is invalid
   *            or the data cannot be read.
   */
  public StandardAccessor(final com.raltetro.quasar.authorization.persistence.model.Accessor source)
      throws AuthenticationDataException
  {
    // Each stored assignment carries a position, and its group is placed at that slot. With n
    // assignments the positions must be n distinct values in 0..n-1, so every slot ends up filled.
    // For three assignments, positions 2,0,1 are accepted, 0,2,2 fails on the repeated 2, and
    // 0,1,3 fails because 3 is out of range.
    Assertion.checkNotNull(source, "source");
    int size = 0;
    int position = 0;
    Collection sourcePermissionGroup = null;
    Iterator iterator = null;
    com.raltetro.quasar.authorization.persistence.model.GrantedPermissionGroupAssignment permissionGroupAssignment = null;
    com.raltetro.quasar.authorization.persistence.model.RevokedPermissionGroupAssignment revokedPermissionGroupAssignment = null;
    try
    {
      mSource = source;
      mName = source.getName();
      isGrantedFirst = mSource.isGrantedFirst();
      sourcePermissionGroup = source.getGrantedPermissionGroups(false);
      size = sourcePermissionGroup.size();
      // The arrays are created as StandardPermissionGroup[], the same component type the add and
      // remove helpers pass to Arrays. update() casts every entry to StandardPermissionGroup.
      this.mGrantedPermissionGroups = new StandardPermissionGroup[size];
      iterator = sourcePermissionGroup.iterator();
      while (iterator.hasNext())
      {
        permissionGroupAssignment = (com.raltetro.quasar.authorization.persistence.model.GrantedPermissionGroupAssignment)iterator.next();
        position = permissionGroupAssignment.getPosition();
        if (position < 0 || position >= size || this.mGrantedPermissionGroups[position] != null)
        {
          throw new AuthenticationDataException("Invalid ordering of granted permission groups for accessor " + mName);
        }
        this.mGrantedPermissionGroups[position] = 
            new StandardPermissionGroup(permissionGroupAssignment.getGrantedPermissionGroup());
      }
      sourcePermissionGroup = source.getRevokedPermissionGroups(false);
      size = sourcePermissionGroup.size();
      this.mRevokedPermissionGroups = new StandardPermissionGroup[size];
      iterator = sourcePermissionGroup.iterator();
      while (iterator.hasNext())
      {
        revokedPermissionGroupAssignment =
            (com.raltetro.quasar.authorization.persistence.model.RevokedPermissionGroupAssignment)iterator.next();
        position = revokedPermissionGroupAssignment.getPosition();
        if (position < 0 || position >= size || this.mRevokedPermissionGroups[position] != null)
        {
          throw new AuthenticationDataException("Invalid ordering of revoked permission groups for accessor " + mName);
        }
        this.mRevokedPermissionGroups[position] = 
            new StandardPermissionGroup(revokedPermissionGroupAssignment.getRevokedPermissionGroup());
      }
    }
    catch (final PersistenceException e)
    {
      // The persistence exception is kept as the cause.
      throw new UserDataPersistenceException(e, "Cannot create accessor ");
    }
    catch (final AuthorizationDataException e)
    {
      // Only the message is carried over; the original exception is not attached as a cause.
      throw new AuthenticationDataException(e.getMessage());
    }
  }

  /**
   *  Returns the source data of the accessor
   *
   */
  public final com.raltetro.quasar.authorization.persistence.model.Accessor getSource()
  {
    return mSource;
  }


  /**
  * Returns the name of this accessor.
  *
  * @return the name of this accessor.
  */
  public final String getName()
  {
    return mName;
  }


  /**
   * Determines whether the accessor's permissions goby through
   * the list of granted permission groups first and overrides 
   * permissions with the list of revoced permission groups.
   * 
   * @param isGrantedFirst true if granted permission groups are evaluated first
   */
  public final void setGrantedFirst(final boolean isGrantedFirst)
  {
    this.isGrantedFirst = isGrantedFirst;
  }


  /**
   * Returns whether the accessor's permissions goby through
   * the list of granted permission groups first and overrides 
   * permissions with the list of revoced permission groups.
   * 
   * @return the boolean value indicating the order of access rights
   *         delivery.
   */
  public final boolean isGrantedFirst()
  {
    return isGrantedFirst;
  }


  /**
   *  Returns an array of permission groups for this accessor.
   *
   * @return    The permissiongroups value
   */
  public final PermissionGroup[] getGrantedPermissionGroups()
  {
    // The internal array itself is returned, so writing into it changes this accessor's list
    // without going through the setters.
    return mGrantedPermissionGroups;
  }


  /**
   *  Sets the permission groups that a accessor has permission for.
   *
   * @param  permissionGroups  An array of permission groups.
   */
  public final void setGrantedPermissionGroups(final PermissionGroup[] permissionGroups)
  {
    // The array is stored as given, not copied. Its entries must be StandardPermissionGroup
    // instances for update() to succeed.
    mGrantedPermissionGroups = permissionGroups;
  }


  /**
   *  Adds a new permission group the accessor can access.
   *
   * @param  permissionGroup  The permission group to add.
   */
  public final void addGrantedPermissionGroup(final PermissionGroup permissionGroup)
  {
    this.mGrantedPermissionGroups = (PermissionGroup[])
        Arrays.add(StandardPermissionGroup.class, this.mGrantedPermissionGroups, permissionGroup);
  }


  /**
   *  Adds a new permission group the Accessor can access.
   *
   * @param  permissionGroup        The permission group to add.
   * @param  index                  The position of the permissionGroup.
   */
  public final void addGrantedPermissionGroup(final PermissionGroup permissionGroup,
           final int index)
  {
    // Any index at or past the end appends. With two groups, index 5 puts the new group at
    // position 2. A negative index fails the assertion.
    Assertion.check(index >= 0, "Negative Array Index");
    if (index >= this.mGrantedPermissionGroups.length)
    {
      addGrantedPermissionGroup(permissionGroup);
    }
    else
    {
      this.mGrantedPermissionGroups = (PermissionGroup[])
          Arrays.add(StandardPermissionGroup.class, this.mGrantedPermissionGroups, index, permissionGroup);
    }
  }


  /**
   *  Removes a granted permission group from this Accessor.
   *
   * @param  permissionGroup        The permission group to remove.
   */
  public void removeGrantedPermissionGroup(final PermissionGroup permissionGroup)
  {
    this.mGrantedPermissionGroups = (PermissionGroup[])
        Arrays.remove(StandardPermissionGroup.class, this.mGrantedPermissionGroups, permissionGroup);
  }


  /**
   *  Returns an array of revoked permission groups for this accessor.
   *
   * @return    The permissiongroups value
   */
  public final PermissionGroup[] getRevokedPermissionGroups()
  {
    return mRevokedPermissionGroups;
  }


  /**
   *  Sets the permission groups that are revoked for this accessor.
   *
   * @param  permissionGroups  An array of permission groups.
   */
  public final void setRevokedPermissionGroups(final PermissionGroup[] permissionGroups)
  {
    mRevokedPermissionGroups = permissionGroups;
  }


  /**
   *  Adds a new revoked permission group to the accessor.
   *
   * @param  permissionGroup  The permission group to add.
   */
  public final void addRevokedPermissionGroup(final PermissionGroup permissionGroup)
  {
    this.mRevokedPermissionGroups = (PermissionGroup[])
        Arrays.add(StandardPermissionGroup.class, this.mRevokedPermissionGroups, permissionGroup);
  }


  /**
   *  Adds a new revoked permission group to the Accessor.
   *
   * @param  permissionGroup        The permission group to add.
   * @param  index                  The position of the permissionGroup.
   */
  public final void addRevokedPermissionGroup(final PermissionGroup permissionGroup,
           final int index)
  {
    // Same rule as for granted groups: an index at or past the end appends.
    Assertion.check(index >= 0, "Negative Array Index");
    if (index >= this.mRevokedPermissionGroups.length)
    {
      addRevokedPermissionGroup(permissionGroup);
    }
    else
    {
      this.mRevokedPermissionGroups = (PermissionGroup[])
          Arrays.add(StandardPermissionGroup.class, this.mRevokedPermissionGroups, index, permissionGroup);
    }
  }


  /**
   *  Removes a revoked permission group from this Accessor.
   *
   * @param  permissionGroup        The permission group to remove.
   */
  public void removeRevokedPermissionGroup(final PermissionGroup permissionGroup)
  {
    this.mRevokedPermissionGroups = (PermissionGroup[])
        Arrays.remove(StandardPermissionGroup.class, this.mRevokedPermissionGroups, permissionGroup);
  }


  /**
   *  Updates this StandardAccessor.
   *
   * @exception  AuthenticationDataException  if the persistence operation fails
   */
  public void update()
      throws AuthenticationDataException
  {
    HashSet newPermissions = new HashSet(7);
    Collection oldPermissions = new LinkedList();
    Collection sourcePermissionGroups = null;
    com.raltetro.quasar.authorization.persistence.model.PermissionGroup currentPermissionGroup = null;
    com.raltetro.quasar.authorization.persistence.model.GrantedPermissionGroupAssignment currentGrantedPermissionGroupAssignment = null;
    com.raltetro.quasar.authorization.persistence.model.RevokedPermissionGroupAssignment currentRevokedPermissionGroupAssignment = null;
    try
    {
      // Writes the in-memory state back to storage. Each listed group gets an assignment whose
      // position is its array index, and stored assignments for groups no longer listed are
      // deleted. The granted list and then the revoked list go through the same steps.
      com.raltetro.quasar.authorization.persistence.model.Accessor accessorSource = getSource();
      PersistenceManager pool = (PersistenceManager) accessorSource.getPool();
      QueryManager queryManager = new StandardQueryManager(pool.getTypeRegistry(),
                pool.getAccessController());

      // The accessor record is locked and changed only when the flag differs, so an unchanged flag
      // leaves the record unlocked.
      if (accessorSource.isGrantedFirst() != isGrantedFirst)
      {
        accessorSource.lock(LockMode.MODIFY);
        accessorSource.setGrantedFirst(isGrantedFirst);
      }

      sourcePermissionGroups = accessorSource.getGrantedPermissionGroups(false);
      // A snapshot of the stored assignments, taken before any new ones are made. The deletion
      // pass below walks this copy rather than the live collection.
      oldPermissions.addAll(sourcePermissionGroups);

      for (int i = 0; i < this.mGrantedPermissionGroups.length; i++)
      {
        currentPermissionGroup = ((StandardPermissionGroup)this.mGrantedPermissionGroups[i]).getSource();
        // Assignments are found by the technical key built from group and accessor names, and a
        // new one is made under the same key.
        Object[] keys = { getKeyName(currentPermissionGroup, accessorSource) };

        currentGrantedPermissionGroupAssignment =
            (com.raltetro.quasar.authorization.persistence.model.GrantedPermissionGroupAssignment)
            queryManager.queryOne(pool,
            com.raltetro.quasar.authorization.persistence.model.GrantedPermissionGroupAssignment.class,
            queryManager.get("this").get("techKey").equal("?"), keys);

        if (currentGrantedPermissionGroupAssignment == null)
        {
          currentGrantedPermissionGroupAssignment =
              (com.raltetro.quasar.authorization.persistence.model.GrantedPermissionGroupAssignment)
              pool.make(com.raltetro.quasar.authorization.persistence.model.GrantedPermissionGroupAssignment.class, 
              keys);

          currentGrantedPermissionGroupAssignment.setGrantedAccessor(accessorSource);
          currentGrantedPermissionGroupAssignment.setGrantedPermissionGroup(currentPermissionGroup);
        }
        else
        {
          // An existing assignment is locked for modification before its position is overwritten.
          currentGrantedPermissionGroupAssignment.lock(LockMode.MODIFY);
        }
        // Positions are rewritten as 0..n-1 in array order, which is the range the constructor
        // requires when the accessor is loaded again.
        currentGrantedPermissionGroupAssignment.setPosition(i);
        currentGrantedPermissionGroupAssignment.store();
        // Every assignment kept is recorded here. Any stored assignment not in this set is deleted
        // below, so an empty array removes all of them.
        newPermissions.add(currentGrantedPermissionGroupAssignment);
      }

      //remove old permission groups
      Iterator iterator = oldPermissions.iterator();
      while (iterator.hasNext())
      {
        currentGrantedPermissionGroupAssignment =
            (com.raltetro.quasar.authorization.persistence.model.GrantedPermissionGroupAssignment)iterator.next();

        if (!newPermissions.contains(currentGrantedPermissionGroupAssignment))
        {
          currentGrantedPermissionGroupAssignment.lock(LockMode.DELETE);
          currentGrantedPermissionGroupAssignment.delete();
        }
      }


      //revoked permission groups
      oldPermissions.clear();
      newPermissions.clear();
      sourcePermissionGroups = accessorSource.getRevokedPermissionGroups(false);
      oldPermissions.addAll(sourcePermissionGroups);

      for (int i = 0; i < this.mRevokedPermissionGroups.length; i++)
      {
        currentPermissionGroup = ((StandardPermissionGroup)this.mRevokedPermissionGroups[i]).getSource();
        Object[] keys = { getKeyName(currentPermissionGroup, accessorSource) };

        currentRevokedPermissionGroupAssignment =
            (com.raltetro.quasar.authorization.persistence.model.RevokedPermissionGroupAssignment)
            queryManager.queryOne(pool,
            com.raltetro.quasar.authorization.persistence.model.RevokedPermissionGroupAssignment.class,
            queryManager.get("this").get("techKey").equal("?"), keys);

        if (currentRevokedPermissionGroupAssignment == null)
        {
          currentRevokedPermissionGroupAssignment =
              (com.raltetro.quasar.authorization.persistence.model.RevokedPermissionGroupAssignment)
              pool.make(com.raltetro.quasar.authorization.persistence.model.RevokedPermissionGroupAssignment.class, 
              keys);

          currentRevokedPermissionGroupAssignment.setRevokedAccessor(accessorSource);
          currentRevokedPermissionGroupAssignment.setRevokedPermissionGroup(currentPermissionGroup);
        }
        else
        {
          currentRevokedPermissionGroupAssignment.lock(LockMode.MODIFY);
        }
        currentRevokedPermissionGroupAssignment.setPosition(i);
        currentRevokedPermissionGroupAssignment.store();
        newPermissions.add(currentRevokedPermissionGroupAssignment);
      }

      //remove old permission groups
      iterator = oldPermissions.iterator();
      while (iterator.hasNext())
      {
        currentRevokedPermissionGroupAssignment =
            (com.raltetro.quasar.authorization.persistence.model.RevokedPermissionGroupAssignment)iterator.next();

        if (!newPermissions.contains(currentRevokedPermissionGroupAssignment))
        {
          currentRevokedPermissionGroupAssignment.lock(LockMode.DELETE);
          currentRevokedPermissionGroupAssignment.delete();
        }
      }
    }
    catch (final PersistenceException e)
    {
      throw new UserDataPersistenceException(e, 
          "Cannot update StandardAccessor " + this.mName);
    }
  }


  public String toString()
  {
    return "name: " + getName();
  }


  public boolean equals(final Object object)
  {
    if (object == this)
    {
      return true;
    }
    if (object == null || object.getClass() != getClass())
    {
      return false;
    }
    // Equality and hashCode both use the name only, so two accessors with the same name are equal
    // whatever their groups.
    return getName().equals(((StandardAccessor)object).getName());
  }


  public int hashCode()
  {
    return getName().hashCode();
  }


  /**
   * Builds the technical key of a permission group assignment
   * from the permission group name and the accessor name.
   */
  protected final static String getKeyName(com.raltetro.quasar.authorization.persistence.model.PermissionGroup
          permissionGroup,
          com.raltetro.quasar.authorization.persistence.model.Accessor accessor)
      throws PersistenceException
  {
    // The key has the form group name, underscore, accessor name; group "admin" with accessor
    // "bob" gives "admin_bob".
    StringBuffer sb = new StringBuffer();
    sb.append(permissionGroup.getName());
    sb.append('_');
    sb.append(accessor.getName());
    return sb.toString();
  }
}
