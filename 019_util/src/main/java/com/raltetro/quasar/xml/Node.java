package com.raltetro.quasar.xml;

import com.raltetro.quasar.util.Visitor;

import java.util.LinkedList;

/**
 * A node of a tree read by an {@link XMLParser}: one per element, with its parent, its child
 * elements in document order and its text.
 */
public interface Node {
    /**
     * Returns the node this one was added to, or null for a root.
     */
    public Node getParent();

    public LinkedList getChildren();

    /**
     * Returns the element's text, trimmed, or null when it has none.
     */
    public String getNodeValue();

    public void setNodeValue(String value);

    /**
     * Appends a child and makes this node its parent. Subclasses override it to file children of
     * certain kinds as well.
     */
    public void add(Node child) throws Exception;

    public void remove(Node child);

    /**
     * Detaches this node from its parent.
     */
    public void delete();

    /**
     * Hands this node to the visitor, which dispatches to its most specific visit method.
     */
    public Object visit(Visitor visitor) throws Throwable;

    /**
     * Lets every child visit the visitor, in order.
     */
    public void visitChildren(Visitor visitor) throws Throwable;
}
