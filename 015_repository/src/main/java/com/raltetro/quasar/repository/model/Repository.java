/*
 * Abstract store of named, typed, versioned nodes with transaction bounds. Subclasses supply
 * lookup, creation and deletion, and the helpers here fix the node kind and always ask for
 * Version.LATEST.
 */
package com.raltetro.quasar.repository.model;

import java.util.Collection;

public abstract class Repository {
    /**
     * Kind strings passed as the type argument: TYPE for attribute types, ENTITY_TYPE for classes,
     * plus PACKAGE and POOL.
     */
    public static final String TYPE = "type";
    public static final String ENTITY_TYPE = "entity-type";
    public static final String PACKAGE = "package";
    public static final String POOL = "pool";

    public abstract void begin() throws RepositoryException;

    public abstract void rollback() throws RepositoryException;

    public abstract void commit() throws RepositoryException;

    /**
     * aPackage scopes the lookup, and the helpers below pass null for packages and pools, which
     * sit at the top level.
     */
    public abstract RepositoryNode get(String name, RepositoryNode aPackage, String type, Version version) throws RepositoryException;

    public abstract Collection getAll(RepositoryNode aPackage, String type, Version version) throws RepositoryException;

    public abstract void delete(RepositoryNode node) throws Exception;

    public abstract RepositoryNode make(String name, RepositoryNode aPackage, String type, String docString) throws RepositoryException;

    public abstract void zap() throws RepositoryException;

    /**
     * Pools and packages are listed with no enclosing package, each at its latest version.
     */
    public Collection getPools() throws RepositoryException {
        return getAll(null, POOL, Version.LATEST);
    }

    public Collection getPackages() throws RepositoryException {
        return getAll(null, PACKAGE, Version.LATEST);
    }

    /**
     * Classes and attribute types are listed within the given package node, each at its latest
     * version.
     */
    public Collection getClasses(RepositoryNode aPackage) throws RepositoryException {
        return getAll(aPackage, ENTITY_TYPE, Version.LATEST);
    }

    public Collection getTypes(RepositoryNode aPackage) throws RepositoryException {
        return getAll(aPackage, TYPE, Version.LATEST);
    }

    public RepositoryNode getPackage(String aName) throws RepositoryException {
        return get(aName, null, PACKAGE, Version.LATEST);
    }

    public RepositoryNode getClass(RepositoryNode aPackage, String aName) throws RepositoryException {
        return get(aName, aPackage, ENTITY_TYPE, Version.LATEST);
    }

    public RepositoryNode getType(RepositoryNode aPackage, String aName) throws RepositoryException {
        return get(aName, aPackage, TYPE, Version.LATEST);
    }

    public RepositoryNode getPool(String aName) throws RepositoryException {
        return get(aName, null, POOL, Version.LATEST);
    }
}
