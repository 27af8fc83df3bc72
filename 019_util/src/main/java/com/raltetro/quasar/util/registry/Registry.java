/*
 * Keeps a tree of named registry objects, their child components and their named properties in one
 * map that is replaced as a whole on each object or component registration. Top-level objects are
 * keyed twice, by their name as a Symbol and by the object itself; components are keyed only by
 * object, and their names live in the parent's node. Writers are synchronized, clone the map
 * before changing it, and publish the copy through a volatile field, so readers use whichever map
 * they find without locking. Registering an object calls back into it so it can register its own
 * properties and components.
 */
package com.raltetro.quasar.util.registry;

import com.raltetro.quasar.lang.Symbol;
import com.raltetro.quasar.util.Arrays;
import com.raltetro.quasar.util.Assertion;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;

public class Registry {

    /**
     * Only top-level objects are found here, because components are never keyed by name in the
     * map. An unknown name yields a null node, and dereferencing it raises the
     * NullPointerException that is turned into NoSuchElementException.
     */
    public RegistryObject getObject(final Symbol aName)
            throws NoSuchElementException {
        try {
            return ((RegistryNode) this.nodes.get(aName)).getObject();
        } catch (NullPointerException e) {
            throw new NoSuchElementException("Registry object " + aName + " not found");
        }
    }

    public RegistryObject getObject(final String aName)
            throws NoSuchElementException {
        return this.getObject(Symbol.forName(aName));
    }

    /**
     * Scans every node, components included; a top-level object is reached twice, once through its
     * name key and once through itself, so the contains check keeps a single copy. Result order
     * follows HashMap iteration and is unspecified.
     */
    public RegistryObject[] getObjects(final Class aClass) {
        final LinkedList list = new LinkedList();

        for (final Iterator iterator = this.nodes.values().iterator(); iterator.hasNext(); ) {
            final RegistryObject obj = ((RegistryNode) iterator.next()).getObject();

            if (aClass.isInstance(obj) && !list.contains(obj))
                list.add(obj);
        }

        return (RegistryObject[]) list.toArray(new RegistryObject[list.size()]);
    }

    /**
     * Returns null for a top-level object, since only component nodes record a parent; an object
     * with no node raises IllegalArgumentException.
     */
    public RegistryObject getParent(final RegistryObject aRegistryObject)
            throws IllegalArgumentException {
        try {
            return ((RegistryNode) this.nodes.get(aRegistryObject)).getParent();
        } catch (NullPointerException e) {
            throw new IllegalArgumentException(
                    "Unknown registry object "
                            + aRegistryObject.getName()
                            + " detected");
        }
    }

    public RegistryObject getComponent(final RegistryObject aRegistryObject, final Symbol aName)
            throws NoSuchElementException, IllegalArgumentException {
        // The NoSuchElementException thrown inside this try is not a NullPointerException, so it
        // passes through unchanged; only a missing node for the parent becomes
        // IllegalArgumentException.
        try {
            final RegistryObject result = ((RegistryNode) this.nodes.get(aRegistryObject)).getComponent(aName);

            if (null == result)
                throw new NoSuchElementException("Component object " + aName + " not found");

            return result;
        } catch (NullPointerException e) {
            throw new IllegalArgumentException(
                    "Unknown registry object "
                            + aRegistryObject.getName()
                            + " detected");
        }
    }

    public RegistryObject getComponent(final RegistryObject aRegistryObject, final String aName)
            throws NoSuchElementException {
        return this.getComponent(aRegistryObject, Symbol.forName(aName));
    }

    public RegistryObject[] getComponents(final RegistryObject aRegistryObject)
            throws IllegalArgumentException {
        try {
            // Hands back the node's own array field, so a caller that writes into it changes what
            // every later caller sees.
            return ((RegistryNode) this.nodes.get(aRegistryObject)).getComponents();
        } catch (NullPointerException e) {
            throw new IllegalArgumentException(
                    "Unknown registry object "
                            + aRegistryObject.getName()
                            + " detected");
        }
    }

    public RegistryObjectProperty getProperty(final RegistryObject aRegistryObject, final Symbol aName)
            throws NoSuchElementException, IllegalArgumentException {
        try {
            final RegistryObjectProperty result = ((RegistryNode) this.nodes.get(aRegistryObject)).getProperty(aName);

            if (null == result)
                throw new NoSuchElementException("Property " + aName + " not found");

            return result;
        } catch (NullPointerException e) {
            throw new IllegalArgumentException(
                    "Unknown registry object "
                            + aRegistryObject.getName()
                            + " detected");
        }
    }

    public RegistryObjectProperty getProperty(final RegistryObject aRegistryObject, final String aName)
            throws NoSuchElementException {
        return this.getProperty(aRegistryObject, Symbol.forName(aName));
    }

    public RegistryObjectProperty[] getProperties(final RegistryObject aRegistryObject)
            throws IllegalArgumentException {
        try {
            return ((RegistryNode) this.nodes.get(aRegistryObject)).getProperties();
        } catch (NullPointerException e) {
            throw new IllegalArgumentException(
                    "Unknown registry object "
                            + aRegistryObject.getName()
                            + " detected");
        }
    }

    /**
     * The assertions require both the name key and the object key to be unused, so registering the
     * same object twice, or another object under a taken name, fails before any state changes.
     */
    public synchronized void registerObject(final RegistryObject aRegistryObject) {
        Assertion.checkNotNull(aRegistryObject, "object");
        final Symbol name = Symbol.forName(aRegistryObject.getName());
        // The clone is shallow: RegistryNode instances are shared between the old and new maps,
        // and only the set of keys is copied.
        final HashMap newNodes = (HashMap) this.nodes.clone();
        Assertion.check(!newNodes.containsKey(name), "!newNodes.containsKey(name)");
        Assertion.check(!newNodes.containsKey(aRegistryObject), "!newNodes.containsKey(object)");
        RegistryNode node = new RegistryNode(aRegistryObject);

        newNodes.put(name, node);
        newNodes.put(aRegistryObject, node);
        // The copy must be published before the callbacks, because registerProperty and
        // registerComponent look the object up in this.nodes; the lock is reentrant, so the
        // callbacks can call those synchronized methods on the same thread.
        this.nodes = newNodes;
        aRegistryObject.registerProperties(this);
        aRegistryObject.registerComponents(this);
    }

    public synchronized void registerComponent(final RegistryObject aParent, final RegistryObject aComponent)
            throws IllegalArgumentException {
        Assertion.checkNotNull(aParent, "parent");
        Assertion.checkNotNull(aComponent, "object");
        final HashMap newNodes = (HashMap) this.nodes.clone();

        // A component gets one entry, keyed by the object and recording its parent; its name is
        // stored in the parent's node instead.
        newNodes.put(aComponent, new RegistryNode(aParent, aComponent));

        // Adds the component to the parent node found in the current map, which the copy shares.
        // If the parent is unknown, or a sibling already uses the name, the exception is thrown
        // before the swap, so the copy is dropped and this.nodes stays as it was.
        try {
            ((RegistryNode) this.nodes.get(aParent)).addComponent(aComponent);
        } catch (NullPointerException e) {
            throw new IllegalArgumentException(
                    "Unknown registry object "
                            + aParent.getName()
                            + " detected");
        }

        this.nodes = newNodes;
        // Same callback order as registerObject, so a component can register nested components
        // with itself as their parent.
        aComponent.registerProperties(this);
        aComponent.registerComponents(this);
    }

    /**
     * Leaves the map in place, because the property is added to the existing node under that
     * node's own lock.
     */
    public synchronized void registerProperty(final RegistryObject aRegistryObject, final RegistryObjectProperty aProperty)
            throws IllegalArgumentException {
        Assertion.checkNotNull(aRegistryObject, "object");
        Assertion.checkNotNull(aProperty, "property");

        try {
            ((RegistryNode) this.nodes.get(aRegistryObject)).addProperty(aProperty);
        } catch (NullPointerException e) {
            throw new IllegalArgumentException(
                    "Unknown registry object " + aRegistryObject.getName()
                            + " detected");
        }
    }

    /**
     * Volatile so readers see a fully built map as soon as a writer assigns it; a published map
     * never gains keys, because writers change only fresh clones.
     */
    private volatile HashMap nodes = new HashMap(89);

    /**
     * Holds one registered object, its parent and its named components and properties; each map is
     * paired with an array that the add methods extend, so the array getters return an array
     * without building one.
     */
    final private class RegistryNode {

        private RegistryNode(final RegistryObject aRegistryObject) {
            this.object = aRegistryObject;
            this.parent = null;
        }

        private RegistryNode(final RegistryObject aParent, final RegistryObject aRegistryObject) {
            this.object = aRegistryObject;
            this.parent = aParent;
        }

        private RegistryObject getObject() {
            return this.object;
        }

        private RegistryObject getParent() {
            return this.parent;
        }

        private synchronized RegistryObject[] getComponents() {
            return this.componentsArray;
        }

        private synchronized RegistryObject getComponent(final Symbol aName) {
            return (RegistryObject) this.components.get(aName);
        }

        private synchronized RegistryObjectProperty[] getProperties() {
            return this.propertiesArray;
        }

        private synchronized RegistryObjectProperty getProperty(final Symbol aName) {
            return (RegistryObjectProperty) this.properties.get(aName);
        }

        private synchronized void addComponent(final RegistryObject aRegistryObject)
                throws IllegalArgumentException {
            final Symbol name = Symbol.forName(aRegistryObject.getName());

            // Names are unique within one parent and are compared as Symbols; a duplicate throws
            // before either collection changes.
            if (this.components.containsKey(name))
                throw new IllegalArgumentException(
                        "Component object with name "
                                + aRegistryObject.getName()
                                + " already registered");

            this.components.put(name, aRegistryObject);
            this.componentsArray = (RegistryObject[]) Arrays.add(
                    RegistryObject.class,
                    this.componentsArray, aRegistryObject);
        }

        private synchronized void addProperty(final RegistryObjectProperty aProperty)
                throws IllegalArgumentException {
            final Symbol name = Symbol.forName(aProperty.getName());

            if (this.properties.containsKey(name))
                throw new IllegalArgumentException(
                        "Property with name "
                                + aProperty.getName()
                                + " already registered");

            this.properties.put(name, aProperty);
            this.propertiesArray = (RegistryObjectProperty[]) Arrays.add(
                    RegistryObjectProperty.class,
                    this.propertiesArray, aProperty);
        }

        /**
         * Both arrays start as shared empty arrays, so a node with no entries returns a
         * zero-length array rather than null.
         */
        private RegistryObjectProperty[] propertiesArray =
                Registry.emptyRegistryObjectProperties;
        private RegistryObject[] componentsArray = Registry.emptyRegistryObjects;
        private RegistryObject object;
        private RegistryObject parent;
        private HashMap components = new HashMap(7);
        private HashMap properties = new HashMap(19);
    }

    private static final RegistryObject[] emptyRegistryObjects = new RegistryObject[0];
    private static final RegistryObjectProperty[] emptyRegistryObjectProperties = new RegistryObjectProperty[0];
}
