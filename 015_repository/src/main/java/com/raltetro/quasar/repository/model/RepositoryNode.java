/*
 * One entry in a Repository, with its kind, name, version and modification time, its content
 * returned as the requested class, and its parent; ModelLoader reads XML content through
 * getData(String.class).
 */
package com.raltetro.quasar.repository.model;

import java.util.Date;

public interface RepositoryNode {
    public Repository getRepository();

    public String getType() throws RepositoryException;

    public String getName() throws RepositoryException;

    public Version getVersion() throws RepositoryException;

    public Date getModificationDate() throws RepositoryException;

    public Object getData(Class type) throws RepositoryException;

    public void lockModify() throws RepositoryException;

    public void setData(Object data) throws RepositoryException;

    public void setName(String aName) throws RepositoryException;

    public void delete() throws Exception;

    public RepositoryNode getParent() throws RepositoryException;
}
