package com.raltetro.quasar.xml;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Knows, per node class, the properties a parser registered for that class (not those of its
 * superclasses), in the order they were registered. Subclasses walk them to write or check nodes.
 */
public class XMLDumper {
    /**
     * One registered property of a class.
     */
    public static class Info {
        public Property mProperty;

        public Info(Property property) {
            mProperty = property;
        }
    }

    /**
     * Maps each class to an AbstractList of Info.
     */
    protected HashMap mAttributes = new HashMap();

    public XMLDumper(XMLParser parser) {
        for (Iterator iter = parser.mProperties.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            AbstractList infos = new ArrayList();
            for (Iterator props = ((Map) entry.getValue()).values().iterator(); props.hasNext();)
                infos.add(new Info((Property) props.next()));
            mAttributes.put(entry.getKey(), infos);
        }
    }
}
