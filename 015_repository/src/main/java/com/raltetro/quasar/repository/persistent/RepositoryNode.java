/*
 * Persistent repository node whose name, type, value, parent and children are read and written
 * through the property models of its type model (getTypeModel from AbstractPersistent), not
 * through the public fields directly. Methods of the repository model interface wrap each
 * PersistenceException in a RepositoryException, while setType, getValue, setValue and getOID let
 * PersistenceException through. Node data exists only as the string in "value", which getData and
 * setData map to and from. The owning repository is a plain field set by setRepository; version
 * and modification date are not stored at all.
 */
package com.raltetro.quasar.repository.persistent;

import com.raltetro.quasar.persistence.LockMode;
import com.raltetro.quasar.persistence.PersistenceException;
import com.raltetro.quasar.persistence.RelationshipModel;
import com.raltetro.quasar.persistence.implementation.AbstractPersistent;
import com.raltetro.quasar.repository.model.ConversionException;
import com.raltetro.quasar.repository.model.RepositoryException;
import com.raltetro.quasar.repository.model.Version;

import java.util.Collection;
import java.util.Date;

public class RepositoryNode
    extends AbstractPersistent
    implements com.raltetro.quasar.repository.model.RepositoryNode {
    /**
     * Read and written directly, never through a property model; stays null until setRepository is
     * called.
     */
    private Repository mRepository;
    /**
     * The public fields carry the same names as the property-model keys used below ("oid", "name",
     * "type", "value", "parent", "children").
     */
    public Long oid;
    public String name;
    public String type;
    public String value;
    /**
     * Typed Object here; getParent casts the model value to this RepositoryNode class and
     * getChildren casts it to Collection, so a value of another type raises ClassCastException
     * there.
     */
    public Object parent;
    public Object children;

    public RepositoryNode() {
        // The field starts as the empty string rather than null; setData(null) later stores null,
        // which is a different state.
        value = "";
    }

    void setRepository(Repository aRepository) {
        mRepository = aRepository;
    }

    //////////////////////////////////////////////////////////
    // attributes
    //////////////////////////////////////////////////////////
    public long getOID() throws PersistenceException {
        // Unboxes the model value, so a null oid raises NullPointerException instead of returning
        // a number.
        return ((Long)getTypeModel().getPropertyModel("oid").getValue(this)).longValue();
    }

    @Override
    public String getName() throws RepositoryException {
        try {
            return (String)getTypeModel().getPropertyModel("name").getValue(this);
        } catch (PersistenceException exception) {
            throw new RepositoryException(exception);
        }
    }

    @Override
    public void setName(String aName) throws RepositoryException {
        try {
            getTypeModel().getPropertyModel("name").setValue(this, aName);
        } catch (PersistenceException e) {
            throw new RepositoryException(e);
        }
    }

    @Override
    public String getType() throws RepositoryException {
        try {
            return (String)getTypeModel().getPropertyModel("type").getValue(this);
        } catch (PersistenceException exception) {
            throw new RepositoryException(exception);
        }
    }

    public void setType(String aType) throws PersistenceException {
        getTypeModel().getPropertyModel("type").setValue(this, aType);
    }

    public String getValue() throws PersistenceException {
        return (String)getTypeModel().getPropertyModel("value").getValue(this);
    }

    public void setValue(String aValue) throws PersistenceException {
        getTypeModel().getPropertyModel("value").setValue(this, aValue);
    }

    @Override
    public com.raltetro.quasar.repository.model.RepositoryNode getParent() throws RepositoryException {
        try {
            // Casts to this persistent class, not only to the interface it returns.
            return (RepositoryNode)getTypeModel().getPropertyModel("parent").getValue(this);
        } catch (PersistenceException exception) {
            throw new RepositoryException(exception);
        }
    }

    public Collection getChildren() throws RepositoryException {
        try {
            return (Collection)getTypeModel().getPropertyModel("children").getValue(this);
        } catch (PersistenceException exception) {
            throw new RepositoryException(exception);
        }
    }

    /**
     * The "children" property model must be a RelationshipModel or the cast fails; the flag goes
     * to its two-argument getValue.
     */
    public Collection getChildren(boolean areChildrenInitialized) throws RepositoryException {
        try {
            RelationshipModel relationship = (RelationshipModel)getTypeModel().getPropertyModel("children");
            return (Collection)relationship.getValue(this, areChildrenInitialized);
        } catch (PersistenceException exception) {
            throw new RepositoryException(exception);
        }
    }

    @Override
    public com.raltetro.quasar.repository.model.Repository getRepository() {
        return mRepository;
    }

    @Override
    public Version getVersion() throws RepositoryException {
        // Every node reports Version.LATEST whatever has changed.
        return Version.LATEST;
    }

    @Override
    public Date getModificationDate() throws RepositoryException {
        // Builds the current time on each call, so two calls on an unchanged node give different
        // dates.
        return new Date();
    }

    @Override
    public void lockModify() throws RepositoryException {
        try {
            // Takes a MODIFY lock through AbstractPersistent.lock and turns a failure into
            // RepositoryException.
            lock(LockMode.MODIFY);
        } catch (PersistenceException e) {
            throw new RepositoryException(e);
        }
    }

    // only String data is supported
    @Override
    public Object getData(Class resultClass) throws RepositoryException {
        try {
            // Compares class identity, so Object.class or CharSequence.class are rejected even
            // though the stored value is a String.
            if (resultClass == String.class) {
                return getValue();
            } else {
                // Only PersistenceException is caught below, so this ConversionException leaves
                // the method unwrapped.
                throw new ConversionException(resultClass);
            }
        } catch (PersistenceException exception) {
            throw new RepositoryException(exception);
        }
    }

    @Override
    public void setData(Object data) throws RepositoryException {
        try {
            if (data instanceof String) {
                setValue((String)data);
            } else if (data == null) {
                setValue(null);
            } else {
                throw new ConversionException(data.getClass());
            }
        } catch (PersistenceException exception) {
            throw new RepositoryException(exception);
        }
    }

}
