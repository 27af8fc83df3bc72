package com.raltetro.quasar.client.components.data;

/**
 * Interface for all value classes that have strongly typed Javastyle data.
 *
 */
public interface TypedDataStore extends Datastore {
    public String getStringValue(String name);

    /**
     * Primitive return, so an unset name cannot be signalled by null here.
     */
    public int getIntValue(String name);

    public boolean getBooleanValue(String name);

    public void setStringValue(String name, String value);

    public void setIntValue(String name, int value);

    public void setBooleanValue(String name, boolean value);
}
