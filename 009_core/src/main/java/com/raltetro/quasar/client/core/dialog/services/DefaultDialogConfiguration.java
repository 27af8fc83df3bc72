package com.raltetro.quasar.client.core.dialog.services;

import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoNode;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoOptions;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoProvider;
import com.raltetro.quasar.client.core.common.util.ClassUtilities;
import com.raltetro.quasar.client.core.dialog.DialogControl;
import com.raltetro.quasar.client.core.dialog.DialogException;
import com.raltetro.quasar.client.core.dialog.Feature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The default implementation of the {@link DialogConfiguration} interface.
 */
public class DefaultDialogConfiguration 
        implements DialogConfiguration, DialogProperties, SystemInfoProvider {
    
    /**
     * Every stored key and value is non-null because addProperty rejects nulls, so a null from
     * getProperty always means the key is absent.
     */
    private final Map properties = new HashMap();
    
    /**
     * Holds Class objects, class name Strings or Feature instances in insertion order, duplicates
     * included; configureDialog installs them in that order, after all featureMap entries.
     */
    private final List features = new ArrayList();

    /**
     * Maps a feature key type to an implementation, each given as a Class or a class name String.
     * Being a HashMap, the order in which these entries are installed is not defined.
     */
    private final Map featureMap = new HashMap();

    /**
     * Creates a new default dialog configuration.
     */
    public DefaultDialogConfiguration() {
    }

    /**
     * Creates a new default dialog configuration with the given feature classes.
     *
     * @param featureClasses the {@link Feature} Classes to install
     */
    public DefaultDialogConfiguration(Class[] featureClasses) {
        this();
        setFeatureClasses(featureClasses);
    }
    
    /**
     * Sets the given {@link Feature} Classes that will be
     * installed when the {@link #configureDialog(DialogControl, DialogProperties)}
     * method is called.
     * 
     * @param featureClasses the {@link Feature} Classes; may be null
     */
    public synchronized void setFeatureClasses(Class[] featureClasses) {
        // A null array leaves the current list unchanged, while an empty array clears it.
        if (featureClasses == null)
            return;
        // Only the list is replaced; entries in featureMap are kept.
        this.features.clear();
        for (int i = 0; i < featureClasses.length; i++)
            addFeatureClass(featureClasses[i]);
    }
    
    /**
     * Sets the given {@link Feature} classes or class names or features that will be
     * installed when the {@link #configureDialog(DialogControl, DialogProperties)}
     * method is called.
     * 
     * @param featureList the list of {@link Feature} classes or class names or features
     */
    public synchronized void setFeatures(List featureList) {
        // featureList must not be null. Entries are copied without a type check, so an entry of
        // the wrong type only fails later in configureDialog.
        this.features.clear();
        this.features.addAll(featureList);
    }
    
    /**
     * Sets the map of {@link Feature} types and {@link Feature} implementation Classes or class
     * names that will be installed when the {@link #configureDialog(DialogControl, DialogProperties)}
     * method is called.
     * 
     * @param featureMap the map of {@link Feature} types and {@link Feature} implementation
     *      Classes or class names; may not be null
     */
    public synchronized void setFeatureMap(Map featureMap) {
        // The entries are copied, so later changes to the caller's map do not reach this
        // configuration. A null argument fails after the clear, which leaves the map empty.
        this.featureMap.clear();
        Iterator i = featureMap.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry)i.next();
            this.featureMap.put(entry.getKey(), entry.getValue());
        }
    }
    
    /**
     * Adds a new {@link Feature} class the will be installed when the
     * {@link #configureDialog(DialogControl, DialogProperties)} method is called.
     * 
     * @param featureClass the feature class to install
     */
    public synchronized void addFeatureClass(Class featureClass) {
        if (featureClass == null)
            throw new IllegalArgumentException("The feature class name to add must not be null.");
        
        this.features.add(featureClass);
    }

    /**
     * Adds a new {@link Feature} class name the will be installed when the
     * {@link #configureDialog(DialogControl, DialogProperties)} method is called.
     * 
     * @param featureClassName the feature class name to install
     */
    public synchronized void addFeatureClassName(String featureClassName) {
        if (featureClassName == null)
            throw new IllegalArgumentException("The feature class name to add must not be null.");
        
        this.features.add(featureClassName);
    }
    
    /**
     * Adds a new {@link Feature} class name the will be installed when the
     * {@link #configureDialog(DialogControl, DialogProperties)} method is called.
     * 
     * @param featureKeyClassName the feature key class name to install
     * @param featureClassName the feature class name to install
     */
    public synchronized void addFeatureClassName(String featureKeyClassName, String featureClassName) {
        if (featureKeyClassName == null)
            throw new IllegalArgumentException("The feature key class name to add must not be null.");
        if (featureClassName == null)
            throw new IllegalArgumentException("The feature class name to add must not be null.");
        
        // Adding the same key again replaces the implementation stored earlier.
        this.featureMap.put(featureKeyClassName, featureClassName);
    }
    
    /**
     * Adds a new {@link Feature} the will be installed when the
     * {@link #configureDialog(DialogControl, DialogProperties)} method is called.
     * 
     * @param feature the feature to install
     */
    public synchronized void addFeature(Feature feature) {
        if (feature == null)
            throw new IllegalArgumentException("The feature instance to add must not be null.");
    
        this.features.add(feature);
    }
    
    /**
     * Adds a new dialog property as key-value-pair.
     *
     * @param propertyKey the property key
     * @param propertyValue the property value
     */
    public void addProperty(String propertyKey, Object propertyValue) {
        if (propertyKey == null) throw new IllegalArgumentException("The property key must not be null.");
        if (propertyValue == null) throw new IllegalArgumentException("The property value must not be null.");
        this.properties.put(propertyKey, propertyValue);
    }

    /**
     * Sets a whole map of parameters to this configuration as key-value-pairs.
     *
     * @param propertyMap a Map of parameters (String key and Object value), may be null
     */
    public void setPropertyMap(Map propertyMap) {
        // The clear happens first, so if an entry fails part way (null key or value, or a
        // non-String key), the map keeps only the entries added before it.
        this.properties.clear();
        if (propertyMap != null) {
            Iterator i = propertyMap.entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry entry = (Map.Entry)i.next();
                addProperty((String) entry.getKey(), entry.getValue());
            }
        }
    }

    //
    // implementation of the DialogConfiguration interface
    //
    
    /**{@inheritDoc}*/
	public void configureDialog(DialogControl dialogControl, DialogProperties dialogProperties) 
                throws DialogException {
        
        // Keyed entries are installed first, so the type check in the list loop below already sees
        // them.
        Iterator i = this.featureMap.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry)i.next();
            Class keyClass = null;
            if (entry.getKey() instanceof Class)
                keyClass = (Class)entry.getKey();
            else if (entry.getKey() instanceof String) {
                String featureKeyClassName = (String)entry.getKey();
                // Class names are resolved only here, when the dialog is configured, not when they
                // are added.
                keyClass = ClassUtilities.getClassForName(featureKeyClassName);
            } else
                throw new IllegalArgumentException("Unknown feature key type in definition: \""
                    + entry.getKey() + "\". Allowed types are Class and String.");

            if (entry.getValue() instanceof Class)
                dialogControl.installFeature(keyClass, (Class)entry.getValue());
            else if (entry.getValue() instanceof String) {
                String featureClassName = (String)entry.getValue();
                Class featureClass = ClassUtilities.getClassForName(featureClassName);
                dialogControl.installFeature(keyClass, featureClass);
            } else
                throw new IllegalArgumentException("Unknown feature type in definition: \""
                    + entry.getValue() + "\". Allowed types are Class and String.");
        }
        
        // List entries are installed after all keyed entries.
        i = features.iterator();
        while (i.hasNext()) {
            Object fd = i.next();
            if (fd instanceof Class) {
                // When a feature of this type is already present, the single-argument install is
                // used; otherwise the class is installed as its own key.
                if (dialogControl.hasFeature((Class)fd))
                    dialogControl.installFeature((Class)fd);
                else
                    dialogControl.installFeature((Class)fd, (Class)fd);
            } else if (fd instanceof String) {
                String featureClassName = (String)fd;
                Class featureClass = ClassUtilities.getClassForName(featureClassName);
                if (dialogControl.hasFeature(featureClass))
                    dialogControl.installFeature(featureClass);
                else
                    dialogControl.installFeature(featureClass, featureClass);
            } else if (fd instanceof Feature) {
                if (dialogControl.hasFeature(fd.getClass()))
                    dialogControl.installFeature((Feature)fd);
                else
                    dialogControl.installFeature(fd.getClass(), (Feature)fd);
            } else
                throw new IllegalArgumentException("Unknown feature type in definition: \""
                    + fd + "\". Allowed types are Class, String and Feature.");
        }
    }
	
    //
    // implementation of the DialogProperties interface
    //

    /**{@inheritDoc}*/
	public Object getProperty(String propertyKey) {
        if (propertyKey == null) throw new IllegalArgumentException("The property key must not be null.");
        return this.properties.get(propertyKey);
    }

    //
    // implementation of the SystemInfoProvider interface
    //

    /**{@inheritDoc}*/
    public void collectSystemInfo(SystemInfoNode root, SystemInfoOptions options) {
        // Keyed entries use the implementation as the id and the key as an attribute; list entries
        // below carry only an id.
        SystemInfoNode featureDefinitions = root.createChild("featureDefinitions");
        Iterator i = this.featureMap.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry)i.next();
            SystemInfoNode featureNode = featureDefinitions.createChild("featureDefinition");
            featureNode.setId(entry.getValue().toString());
            featureNode.setAttribute("featureKeyClass", entry.getKey().toString());
        }

        i = features.iterator();
        while (i.hasNext()) {
            SystemInfoNode featureNode = featureDefinitions.createChild("featureDefinition");
            featureNode.setId(i.next().toString());
        }

        SystemInfoNode dialogProperties = root.createChild("dialogProperties");
        // Keys are sorted so that the report order is stable despite the HashMap.
        String[] propertyKeys = (String[])this.properties.keySet().toArray(
                new String[this.properties.keySet().size()]);
        Arrays.sort(propertyKeys);
        for (int index = 0; index < propertyKeys.length; index++) {
            SystemInfoNode propertyNode = dialogProperties.createChild("dialogProperty");
            propertyNode.setId(propertyKeys[index]);
            // toString cannot meet a null here because addProperty never stores null values.
            propertyNode.setValue(getProperty(propertyKeys[index]).toString());
        }
    }
}
