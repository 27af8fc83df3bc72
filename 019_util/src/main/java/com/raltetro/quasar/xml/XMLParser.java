package com.raltetro.quasar.xml;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an XML document into a tree of nodes. Each element becomes an instance of the class
 * registered for its name; its attributes go to the properties registered for that class or one
 * of its superclasses; its text goes to setNodeValue; and once complete it is added to the node of
 * the enclosing element. An element without a class of its own whose name is a property of type
 * Node of the enclosing node holds one element, which becomes that property's value.
 */
public class XMLParser {
    /**
     * Key properties of every parser, by class, for {@link SimpleNode#sameAs}.
     */
    static HashMap sKeyProperties = new HashMap();

    HashMap mClasses = new HashMap();
    /**
     * Maps each class to its properties, by attribute name, in registration order.
     */
    HashMap mProperties = new HashMap();
    SAXParserFactory mFactory;
    Node mRoot;

    /**
     * @param validating whether documents are validated against their DTD
     */
    public XMLParser(boolean validating) throws XMLException {
        mFactory = SAXParserFactory.newInstance();
        mFactory.setValidating(validating);
        try {
            mFactory.newSAXParser();
        } catch (Exception e) {
            throw new XMLException("no XML parser: " + e.getMessage());
        }
    }

    public void registerClass(String element, Class nodeClass) {
        mClasses.put(element, nodeClass);
    }

    /**
     * Returns the class registered for an element name, or null.
     */
    public Class findClass(String element) {
        return (Class) mClasses.get(element);
    }

    /**
     * Binds an attribute to a field of the class, which may be private.
     *
     * @param converter turns the text into the field's value; null stores the text
     * @param defaultValue the value the attribute stands for when absent
     * @param key whether the attribute identifies the node in sameAs
     */
    public Property registerField(Class nodeClass, String attribute, String field, Converter converter, Object defaultValue, boolean key) {
        Field f = null;
        for (Class c = nodeClass; c != null && f == null; c = c.getSuperclass()) {
            try {
                f = c.getDeclaredField(field);
            } catch (NoSuchFieldException e) {
            }
        }
        if (f == null)
            throw new IllegalArgumentException("no field " + field + " in " + nodeClass.getName());
        f.setAccessible(true);
        return register(nodeClass, new Property(attribute, f, null, converter, defaultValue, key));
    }

    /**
     * Binds an attribute to the field of the same name.
     */
    public Property registerField(Class nodeClass, String attribute, Converter converter, Object defaultValue, boolean key) {
        return registerField(nodeClass, attribute, attribute, converter, defaultValue, key);
    }

    /**
     * Binds an attribute to a setter that takes its text.
     */
    public Property registerAttribute(Class nodeClass, String attribute, String setter) {
        return registerAttribute(nodeClass, attribute, setter, null, false);
    }

    public Property registerAttribute(Class nodeClass, String attribute, String setter, Object defaultValue, boolean key) {
        return register(nodeClass, new Property(attribute, null, setter, null, defaultValue, key));
    }

    /**
     * Binds an attribute to the setter named after it: "tid-column" calls setTidColumn.
     */
    public Property registerSimpleAttribute(Class nodeClass, String attribute) {
        return registerSimpleAttribute(nodeClass, attribute, null, false);
    }

    public Property registerSimpleAttribute(Class nodeClass, String attribute, Object defaultValue, boolean key) {
        StringBuffer setter = new StringBuffer("set");
        boolean upper = true;
        for (int i = 0; i < attribute.length(); i++) {
            char c = attribute.charAt(i);
            if (c == '-') {
                upper = true;
            } else {
                setter.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return registerAttribute(nodeClass, attribute, setter.toString(), defaultValue, key);
    }

    Property register(Class nodeClass, Property property) {
        HashMap properties = (HashMap) mProperties.get(nodeClass);
        if (properties == null)
            mProperties.put(nodeClass, properties = new LinkedHashMap());
        properties.put(property.mName, property);
        if (property.mKey) {
            synchronized (sKeyProperties) {
                HashMap keys = (HashMap) sKeyProperties.get(nodeClass);
                if (keys == null)
                    sKeyProperties.put(nodeClass, keys = new LinkedHashMap());
                keys.put(property.mName, property);
            }
        }
        return property;
    }

    /**
     * Returns the key properties of a class and its superclasses.
     */
    static ArrayList getKeyProperties(Class nodeClass) {
        ArrayList result = new ArrayList();
        synchronized (sKeyProperties) {
            for (Class c = nodeClass; c != null; c = c.getSuperclass()) {
                HashMap keys = (HashMap) sKeyProperties.get(c);
                if (keys != null)
                    result.addAll(keys.values());
            }
        }
        return result;
    }

    /**
     * Finds the property of an attribute in the class or its nearest superclass.
     */
    Property findProperty(Class nodeClass, String attribute) {
        for (Class c = nodeClass; c != null; c = c.getSuperclass()) {
            HashMap properties = (HashMap) mProperties.get(c);
            if (properties != null && properties.containsKey(attribute))
                return (Property) properties.get(attribute);
        }
        return null;
    }

    public Node parse(Reader reader) throws XMLException {
        return parse(new InputSource(reader));
    }

    /**
     * Reads the document at a URL, for example a resource URL.
     */
    public Node parse(String url) throws XMLException {
        return parse(new InputSource(url));
    }

    Node parse(InputSource source) throws XMLException {
        Handler handler = new Handler();
        try {
            mFactory.newSAXParser().parse(source, handler);
        } catch (SAXParseException e) {
            throw new XMLException("line " + e.getLineNumber() + ": " + message(e));
        } catch (SAXException e) {
            throw new XMLException(message(e));
        } catch (IOException e) {
            throw new XMLException(e.toString());
        } catch (ParserConfigurationException e) {
            throw new XMLException(e.toString());
        }
        mRoot = handler.mRoot;
        return mRoot;
    }

    static String message(SAXException e) {
        Exception cause = e.getException();
        return cause != null && cause != e ? String.valueOf(cause.getMessage()) : e.getMessage();
    }

    /**
     * Returns the root of the last document read.
     */
    public Node getRoot() {
        return mRoot;
    }

    /**
     * An open element: its node, or for a Node-valued property the property and the node that
     * holds it.
     */
    static class Frame {
        Node mNode;
        Property mProperty;
        StringBuffer mText = new StringBuffer();
    }

    class Handler extends DefaultHandler {
        Stack mStack = new Stack();
        Node mRoot;
        Locator mLocator;

        public void setDocumentLocator(Locator locator) {
            mLocator = locator;
        }

        public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
            Frame frame = new Frame();
            Class nodeClass = findClass(name);
            if (nodeClass == null) {
                Property property = mStack.empty() ? null : findProperty(((Frame) mStack.peek()).mNode.getClass(), name);
                if (property == null || !property.isNodeField())
                    throw error("unknown element <" + name + ">");
                frame.mNode = ((Frame) mStack.peek()).mNode;
                frame.mProperty = property;
                mStack.push(frame);
                return;
            }
            try {
                frame.mNode = (Node) nodeClass.newInstance();
                for (int i = 0; i < attributes.getLength(); i++) {
                    String attribute = attributes.getQName(i);
                    if (attribute.startsWith("xmlns"))
                        continue;
                    Property property = findProperty(nodeClass, attribute);
                    if (property == null)
                        throw new XMLException("unknown attribute \"" + attribute + "\" in <" + name + ">");
                    property.setValue(frame.mNode, attributes.getValue(i));
                }
            } catch (XMLException e) {
                throw error(e.getMessage());
            } catch (Exception e) {
                throw error("<" + name + ">: " + e);
            }
            mStack.push(frame);
        }

        public void characters(char[] ch, int start, int length) {
            ((Frame) mStack.peek()).mText.append(ch, start, length);
        }

        public void endElement(String uri, String localName, String name) throws SAXException {
            Frame frame = (Frame) mStack.pop();
            if (frame.mProperty != null)
                return;
            String text = frame.mText.toString().trim();
            if (text.length() > 0)
                frame.mNode.setNodeValue(text);
            if (mStack.empty()) {
                mRoot = frame.mNode;
                return;
            }
            Frame parent = (Frame) mStack.peek();
            try {
                if (parent.mProperty != null)
                    parent.mProperty.setValue(parent.mNode, frame.mNode);
                else
                    parent.mNode.add(frame.mNode);
            } catch (Exception e) {
                throw error("<" + name + ">: " + e);
            }
        }

        SAXException error(String message) {
            if (mLocator != null)
                message = "line " + mLocator.getLineNumber() + ": " + message;
            return new SAXException(message);
        }
    }
}
