package com.raltetro.quasar.xml;

import com.raltetro.quasar.util.Visitor;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * The usual base class of the node classes an {@link XMLParser} creates.
 */
public class SimpleNode implements Node {
    protected Node mParent;
    LinkedList mChildren = new LinkedList();
    String mValue;

    public SimpleNode() {
    }

    /**
     * Creates the node as the last child of parent.
     */
    public SimpleNode(Node parent) throws Exception {
        parent.add(this);
    }

    public Node getParent() {
        return mParent;
    }

    public LinkedList getChildren() {
        return mChildren;
    }

    public String getNodeValue() {
        return mValue;
    }

    public void setNodeValue(String value) {
        mValue = value;
    }

    public void add(Node child) throws Exception {
        mChildren.add(child);
        if (child instanceof SimpleNode)
            ((SimpleNode) child).mParent = this;
    }

    public void remove(Node child) {
        if (mChildren.remove(child) && child instanceof SimpleNode)
            ((SimpleNode) child).mParent = null;
    }

    public void delete() {
        if (mParent != null)
            mParent.remove(this);
    }

    public Object visit(Visitor visitor) throws Throwable {
        return visitor.visit(this);
    }

    /**
     * Walks a copy of the child list, so a visitor may add or remove children on the way.
     */
    public void visitChildren(Visitor visitor) throws Throwable {
        Object[] children = mChildren.toArray();
        for (int i = 0; i < children.length; i++)
            ((Node) children[i]).visit(visitor);
    }

    /**
     * Tells whether n2 is of the same class and has equal values in every property registered
     * as a key property (the last argument of the register calls) for this class or its
     * superclasses.
     */
    public boolean sameAs(SimpleNode n2) {
        if (n2 == null || n2.getClass() != getClass())
            return false;
        for (Iterator iter = XMLParser.getKeyProperties(getClass()).iterator(); iter.hasNext();) {
            Property property = (Property) iter.next();
            Object value = property.getValue(this);
            Object value2 = property.getValue(n2);
            if (value == null ? value2 != null : !value.equals(value2))
                return false;
        }
        return true;
    }
}
