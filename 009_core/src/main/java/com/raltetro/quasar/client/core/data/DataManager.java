package com.raltetro.quasar.client.core.data;

import java.util.Set;

/**
 * A central repository for all kind of data represented by the UI.
 * The data manager bundles the access to different plugins
 * and exposes a single, centralized structure.
 *
 */
public interface DataManager
{

    /**
     * Fetches the value from the data manager.
     *
     * @param key the id for which the value should be fetched.
     * @throws IllegalArgumentException if the key is null
     * @return The value defined by the key.
     */
    public Object getValue(String key);

    /**
     * Returns the type of the values contained in the datamanager.
     *
     * @param key the key for which the value type should be retrieved.
     * @return the value type for the key.
     */
    public Class getValueType(String key);

    /**
     * Stores the value into the data manager.
     *
     * @param key the id for which the value should be stored.
     * @throws IllegalArgumentException if the key is null
     * @param value The value defined by the key.
     */
    public void setValue(String key, Object value);

    /**
     * Returns if the manager has a valid key.
     *
     * @param key the id for which a key should be searched
     * @throws IllegalArgumentException if the key is null
     * @return true if the value is accessible, false if the value has no key.
     */
    public boolean hasKey(String key);

    /**
     * Returns if the manager has a value for the given key.
     * If a valid key is not contained, this method will return false.
     *
     * @param key the id for which a value should be searched
     * @throws IllegalArgumentException if the key is null
     * @return true if the value is accessible, false if the value has no key.
     */
    public boolean hasValue(String key);

    /**
     * Returns if the a plug in for the given plugin interface is available. If this method returns true,
     * you can safely call {@link #getPlugIn(Class)} to fetch the desired plugin instance. If this method
     * returns false, no plugin was created yet or no plugin was configured for the given interface.
     *
     *
     * @param dataManagerPlugInInterface the interface class describing the plugin
     * @return true if the plugin is available, false otherwise.
     *
     * @throws IllegalArgumentException if the dataManagerPlugInInterface is null
     *
     * @see com.raltetro.quasar.client.core.data.DataManagerPlugIn
     */
    public boolean hasPlugIn(Class dataManagerPlugInInterface);

    /**
     * Returns the plug in for the given plugin interface. The returned
     * object implements the interface supplied.
     *
     * @param dataManagerPlugInInterface the interface class describing the plugin
     * @return the plugin implementing the interface
     *
     * @throws IllegalArgumentException if the dataManagerPlugInInterface is null
     *
     * @see com.raltetro.quasar.client.core.data.DataManagerPlugIn
     */
    public DataManagerPlugIn getPlugIn(Class dataManagerPlugInInterface);


    /**
     * Stores the value into the data manager.
     * The context may supply additional information, so that the
     * store operation can be performed correctly. Simple data
     * managers able to directly access the data may ignore the
     * additional content.
     *
     * The context interface is a map lookup interface. To check
     * if the context defines an index use {@link Context#containsIndex(String)}.
     *
     * @param key the id for which the value should be stored.
     * @throws IllegalArgumentException if the key is null
     * @param value The value defined by the key.
     * @param context The context where the value should be written in.
     */
    public void setValue(String key, Context context, Object value);


    /**
     * Returns of the value for the given key can be modified or is read-only.
     *
     * @param key the id for which a value should be searched
     * @throws IllegalArgumentException if the key is null
     * @return true if the value can be modified, false if no value is attached to this key or the
     * data is read-only.
     */
    public boolean canModifyValue(String key);


    /**
     * Fetches a value from the data manager, as supplied by the context.
     *
     * @param key the id for which a value is searched
     * @param context the context addressing the value
     * @throws IllegalArgumentException if the key is null
     * @return the value associated with the given key
     */
    public Object getValue(String key, Context context);


    /**
     * Returns all keys for a given key as a Set. This must always return a valid result even
     * if no index is defined. This way each data implementation has at least
     * the keys of the available indizes.
     *
     * @param key The key for which indizes should be  created.
     * @throws IllegalArgumentException if the key is null
     *
     * @return a Set instance containing only available indizes.
     */
    public Set getIndexSet(String key);


    /**
     * Returns all keys for a given key as a Set. This must always return a valid result even
     * if no index is defined. This way each data implementation has at least
     * the keys of the available indizes.
     *
     * @param key The key for which indizes should be created.
     * @param context the context addressing the value
     * @throws IllegalArgumentException if the key is null
     * @throws IllegalArgumentException if the context is null
     *
     * @return a Set instance containing only available indizes.
     */
    public Set getIndexSet(String key, Context context);

}
