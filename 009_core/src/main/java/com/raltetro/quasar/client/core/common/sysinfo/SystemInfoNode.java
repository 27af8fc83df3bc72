package com.raltetro.quasar.client.core.common.sysinfo;

/**
 * An element-like node of a system info tree. A node has a type, attributes, an optional value
 * and child nodes. The id, the reference to another node's id (idref) and the value are kept as
 * the attributes "id", "idref" and "value".
 */
public interface SystemInfoNode {

    /**
     * Creates a new child node of the given type and appends it to this node.
     */
    SystemInfoNode createChild(String type);

    /**
     * Returns the child with the given id, searching the whole subtree if <code>deep</code> is
     * true, or null if there is none.
     */
    SystemInfoNode findChildById(String id, boolean deep);

    /**
     * @return the names of all attributes in the order they were first set
     */
    String[] getAllAttributes();

    /**
     * @return the value of the attribute, or null if it is not set
     */
    String getAttribute(String name);

    int getAttributeCount();

    SystemInfoNode getChild(int index);

    int getChildCount();

    String getId();

    String getIdRef();

    String getType();

    String getValue();

    /**
     * Removes this node from its parent.
     */
    void remove();

    /**
     * Sets the attribute; a null value removes it.
     */
    void setAttribute(String name, String value);

    void setId(String value);

    void setIdRef(String value);

    void setValue(String value);
}
