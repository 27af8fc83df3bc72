/*
 * Builds an in-memory tree of typed elements whose attributes keep the order in which they were
 * first set, and renders the tree as indented XML. Nodes start as roots or come from createChild,
 * which sets the child's parent link that remove later uses to detach it. The id, idref and value
 * are ordinary attributes under fixed names, so setId(x) and setAttribute("id", x) have the same
 * effect. toString walks the subtree through appendXML, escaping each attribute value.
 */
package com.raltetro.quasar.client.core.common.sysinfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Default {@link SystemInfoNode}: an element with a type (the tag name), attributes in the order
 * they were first set and child nodes. <code>toString()</code> renders the subtree as XML.
 */
public class DefaultSystemInfoNode implements SystemInfoNode {

    private static final String ID = "id";
    private static final String IDREF = "idref";
    private static final String VALUE = "value";

    private final String type;
    private DefaultSystemInfoNode parent;

    // attribute names in the order they were first set
    private final List attributeNames = new ArrayList();
    /**
     * Holds the attribute values, while attributeNames holds their order; setAttribute is the only
     * writer and keeps the two in step.
     */
    private final Map attributes = new HashMap();
    private final List children = new ArrayList();

    /**
     * Creates a root node of the given type.
     */
    public DefaultSystemInfoNode(String type) {
        // createChild goes through this constructor, so a null child type also throws before
        // anything is attached.
        if (type == null) {
            throw new IllegalArgumentException("The node type must not be null.");
        }
        this.type = type;
    }

    public SystemInfoNode createChild(String childType) {
        DefaultSystemInfoNode child = new DefaultSystemInfoNode(childType);
        child.parent = this;
        children.add(child);
        return child;
    }

    /**
     * A match among this node's own children wins; after that, the first child's whole subtree is
     * searched before the second child's. If id is null and there is at least one child, id.equals
     * throws a NullPointerException.
     */
    public SystemInfoNode findChildById(String id, boolean deep) {
        for (int i = 0; i < children.size(); i++) {
            SystemInfoNode child = (SystemInfoNode) children.get(i);
            if (id.equals(child.getId())) {
                return child;
            }
        }
        if (deep) {
            for (int i = 0; i < children.size(); i++) {
                SystemInfoNode found = ((SystemInfoNode) children.get(i)).findChildById(id, true);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The array is new on each call, so changing it leaves the node's attributes untouched.
     */
    public String[] getAllAttributes() {
        return (String[]) attributeNames.toArray(new String[attributeNames.size()]);
    }

    public String getAttribute(String name) {
        return (String) attributes.get(name);
    }

    public int getAttributeCount() {
        return attributeNames.size();
    }

    public SystemInfoNode getChild(int index) {
        return (SystemInfoNode) children.get(index);
    }

    public int getChildCount() {
        return children.size();
    }

    public String getId() {
        return getAttribute(ID);
    }

    public String getIdRef() {
        return getAttribute(IDREF);
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return getAttribute(VALUE);
    }

    /**
     * A root does nothing here; clearing parent makes a second call a no-op. The class does not
     * override equals, so the removal matches this exact node.
     */
    public void remove() {
        if (parent != null) {
            parent.children.remove(this);
            parent = null;
        }
    }

    /**
     * A null value drops both the name and the value, so the attribute leaves the count and the
     * XML.
     */
    public void setAttribute(String name, String value) {
        if (value == null) {
            attributeNames.remove(name);
            attributes.remove(name);
            return;
        }
        // Setting an existing name keeps its first position: setting a, then b, then a again still
        // renders a before b.
        if (!attributes.containsKey(name)) {
            attributeNames.add(name);
        }
        attributes.put(name, value);
    }

    public void setId(String value) {
        setAttribute(ID, value);
    }

    public void setIdRef(String value) {
        setAttribute(IDREF, value);
    }

    public void setValue(String value) {
        setAttribute(VALUE, value);
    }

    /**
     * @return this node and its subtree as XML
     */
    public String toString() {
        StringBuffer str = new StringBuffer();
        appendXML(str, "");
        return str.toString();
    }

    /**
     * A node "app" with id "x" and one child "win" renders as <app id="x">, then an indented
     * <win/>, then </app>. Each level adds two spaces, and a node without children closes itself.
     */
    private void appendXML(StringBuffer str, String indent) {
        str.append(indent).append('<').append(type);
        for (int i = 0; i < attributeNames.size(); i++) {
            String name = (String) attributeNames.get(i);
            str.append(' ').append(name).append("=\"");
            appendEscaped(str, (String) attributes.get(name));
            str.append('"');
        }
        if (children.isEmpty()) {
            str.append("/>\n");
            return;
        }
        str.append(">\n");
        // The cast is valid because children come only from createChild, and it is needed to reach
        // the private appendXML.
        for (int i = 0; i < children.size(); i++) {
            ((DefaultSystemInfoNode) children.get(i)).appendXML(str, indent + "  ");
        }
        str.append(indent).append("</").append(type).append(">\n");
    }

    /**
     * Only <, >, & and the double quote are replaced, so a&"b becomes a&amp;&quot;b; a single
     * quote passes through unchanged, which is harmless inside double-quoted values.
     */
    private static void appendEscaped(StringBuffer str, String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': str.append("&lt;"); break;
                case '>': str.append("&gt;"); break;
                case '&': str.append("&amp;"); break;
                case '"': str.append("&quot;"); break;
                default: str.append(c);
            }
        }
    }
}
