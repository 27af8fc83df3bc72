/*
 * Keeps the features of one dialog in two structures: a list of every installed feature and a map
 * from key class to feature, so getFeature finds a feature only when it was installed under a key.
 * Every install path ends in installFeature(Feature), which attaches the constructor's
 * DialogControl when the feature is not already listed. uninstallFeature and dispose clear both
 * structures and call disposeFeature. Features come as instances or are created from a class, and
 * requireFeature creates one keyed by its own class on demand. Every read or write of the list and
 * map happens under the manager's monitor, and collectSystemInfo reports keyed features first,
 * sorted by key class name, then unkeyed ones.
 */
package com.raltetro.quasar.client.core.dialog.impl;

import com.raltetro.quasar.client.core.common.Disposable;
import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoNode;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoOptions;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoProvider;
import com.raltetro.quasar.client.core.common.util.ClassUtilities;
import com.raltetro.quasar.client.core.dialog.DialogControl;
import com.raltetro.quasar.client.core.dialog.Feature;
import com.raltetro.quasar.client.core.dialog.FeatureManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DefaultFeatureManager implements FeatureManager, SystemInfoProvider, Disposable {

  /**
   * Handed to each feature through attachDialogControl on install; set once and checked non-null
   * in the constructor.
   */
  private final DialogControl dialogControl;
  
  /**
   * Each installed feature, judged by contains, whether or not it also has a key class.
   */
  private final List installedFeatures = new ArrayList();
  /**
   * Key class to the feature registered under it; one feature may appear under several keys, and
   * every value is also in installedFeatures.
   */
  private final Map featureMap = new HashMap();
  
  public DefaultFeatureManager(DialogControl dialogControl) {
    if (dialogControl == null) {
      throw new IllegalArgumentException("The DialogControl for this FeatureManager must not be null.");
    }
    this.dialogControl = dialogControl;
  }
  
  private DialogControl getDialogControl() {
    return this.dialogControl;
  }
  
  /**
   * A feature already in the list is returned without another attach, so the DialogControl is
   * attached only on its first install. A feature installed only this way has no key and is
   * invisible to getFeature and hasFeature.
   */
  public synchronized Feature installFeature(Feature feature) {
    if (feature == null) {
      throw new IllegalArgumentException("The given feature must not be null!");
    }
    if (!installedFeatures.contains(feature)) {
      installedFeatures.add(feature);
      feature.attachDialogControl(getDialogControl());
    }
    return feature;
  }
  
  /**
   * Example: a feature of class Impl implementing Api can be installed under Api.class and again
   * under Impl.class; both keys then map to it while the list and attachDialogControl see it once.
   */
  public synchronized Feature installFeature(Class keyClass, Feature feature) {
    if (keyClass == null) {
      throw new IllegalArgumentException("The keyClass - to register the feature under - must not be null.");
    }
    if (feature == null) {
      throw new IllegalArgumentException("The given feature must not be null!");
    }
    if (feature != null && !keyClass.isAssignableFrom(feature.getClass())) {
      throw new IllegalArgumentException(
          new StringBuffer("The key class ")
          .append("\"")
          .append(keyClass)
          .append("\" must be")
          .append(" the class or a superclass")
          .append(" or an implemented interface of the feature")
          .append(" \"")
          .append(feature)
          .append("\" to install.")
          .toString()
      );
    }
    // Compared by identity: the same instance under the same key is a no-op, while a different
    // instance under a taken key is rejected instead of replacing it.
    Feature oldfeature = (Feature)featureMap.get(keyClass);
    if (oldfeature == feature) {
      // already installed.
      return feature;
    }
    if (oldfeature != null) {
      throw new IllegalArgumentException(
          new StringBuffer("Another feature instance (")
          .append(oldfeature)
          .append(") was already installed under the key class ")
          .append("\"")
          .append(keyClass)
          .append("\".")
          .append(" Remove this mapping first!")
          .toString()
      );
    }
    // The map entry is written first; installFeature(Feature) then skips the attach when the
    // feature is already listed under another key.
    featureMap.put(keyClass, feature);
    return installFeature(feature);
  }

    /**
     * A feature not in the list is returned untouched and not disposed. Otherwise every key
     * mapping to this exact instance is dropped, so a feature under two keys loses both, then it
     * leaves the list and disposeFeature runs last.
     */
    public synchronized Feature uninstallFeature(Feature feature) {
        if (!installedFeatures.contains(feature)) {
            return feature;
        }
    
        // The iterator's remove lets entries be deleted while walking the map.
        Iterator i = featureMap.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry) i.next();
        
            if (entry.getValue() == feature) {
                i.remove();
            }
        }
        installedFeatures.remove(feature);
        feature.disposeFeature();
        return feature;
    }
    
    /**
     * True only for keys registered by a keyed install; features installed without a key are not
     * seen here.
     */
    public synchronized boolean hasFeature(Class keyClass) {
        if (keyClass == null) {
            throw new IllegalArgumentException("The key class to look for a feature must not be null.");
        }
        return featureMap.containsKey(keyClass);
    }
    
    /**
     * Throws IllegalArgumentException instead of returning null when nothing is keyed under
     * keyClass; callers that may find nothing can check hasFeature first or use requireFeature.
     */
    public Feature getFeature(Class keyClass) {
        if (keyClass == null) {
            throw new IllegalArgumentException("The key class to look for a feature must not be null.");
        }
        Feature feature = getFeatureInt(keyClass);
        if (feature == null) {
            throw new IllegalArgumentException(
                    new StringBuffer("Could not found a installed Feature instance for the key class ")
                    .append("\"").append(keyClass).append("\".")
                    .toString()
                );        
        }
        return feature;
    }
    
    /**
     * Locked map lookup shared by getFeature, requireFeature, installFeature(Class, Class) and
     * collectSystemInfo; returns null when nothing is keyed under keyClass.
     */
    private synchronized Feature getFeatureInt(Class keyClass) {
        if (keyClass == null) {
            throw new IllegalArgumentException("The key class to look for a feature must not be null.");
        }
        return (Feature)featureMap.get(keyClass);
    }
    
    /**
     * Copies the keys into a new array so callers can sort and walk them without holding the lock.
     */
    private synchronized Class[] getAllFeatureKeyClasses() {
        return (Class[])featureMap.keySet().toArray(new Class[featureMap.keySet().size()]);
    }
    
    /**
     * A null keyClass leaves the created instance listed but unkeyed. The taken-key check runs
     * before creation, so no instance is made when the key is in use, and since the lock is held
     * throughout, the later keyed install cannot meet a new mapping for that key.
     */
    public synchronized Feature installFeature(Class keyClass, Class featureClass) {
        if (featureClass == null) {
            throw new IllegalArgumentException("The feature class must not be null.");
        }
        if (!Feature.class.isAssignableFrom(featureClass)) {
            throw new IllegalArgumentException("The feature class must implement Feature!");
        }
        if (keyClass != null && !keyClass.isAssignableFrom(featureClass)) {
            throw new IllegalArgumentException(
                    new StringBuffer("The key class ")
                    .append("\"").append(keyClass).append("\"")
                    .append(" must be a superclass or superinterface of the feature class")
                    .append(" \"").append(featureClass).append("\".")
                    .toString()
            );        
        }
        
        Feature feature = null;

        if (keyClass != null) {
            feature = getFeatureInt(keyClass);
            if (feature != null) {
                throw new IllegalArgumentException(
                    new StringBuffer("Another feature instance was already installed under the key class ")
                    .append("\"").append(keyClass).append("\".")
                    .append(" Remove this mapping first!")
                    .toString()
                );        
            }
        }
        
        feature = createFeature(featureClass);
        if (feature == null) {
            throw new IllegalArgumentException(
                    new StringBuffer("Don't know how to create a feature instance of ")
                    .append(featureClass)
                    .append(".")
                    .toString()
                );        
        }
        if (keyClass == null) {
            installFeature(feature);
        } else {
            installFeature(keyClass, feature);
        }
        
        return feature;
    }
    
    /**
     * Passes a null key, so each call creates and lists a new unkeyed instance instead of reusing
     * an earlier one.
     */
    public Feature installFeature(Class featureClass) {
        return installFeature(null, featureClass);
    }
    
    /**
     * Returns the feature keyed by featureClass itself, creating it on first use. The first lookup
     * holds the lock only for the read; the repeat under the manager's lock keeps two callers from
     * both creating an instance.
     */
    public Feature requireFeature(Class featureClass) {
        if (featureClass == null) {
            throw new IllegalArgumentException("The feature class must not be null.");
        }
        if (!Feature.class.isAssignableFrom(featureClass)) {
            throw new IllegalArgumentException("The feature class must implement Feature!");
        }
        
        Feature feature = getFeatureInt(featureClass);
        
        if (feature != null) {
            return feature;
        }
        synchronized(DefaultFeatureManager.this) {
            feature = getFeatureInt(featureClass);
            
            // The class serves as its own key, so a later getFeature(featureClass) returns this
            // same instance.
            return (feature != null ? feature : installFeature(featureClass, featureClass));
        }
    }
    
    /**
     * Repeats the checks of the public entry points so this helper fails early on its own; a null
     * result from ClassUtilities.newInstance is reported by installFeature(Class, Class).
     */
    private Feature createFeature(Class featureClass) {
        if (featureClass == null) {
            throw new IllegalArgumentException("The feature class must not be null.");
        }
        if (!Feature.class.isAssignableFrom(featureClass)) {
            throw new IllegalArgumentException("The feature class must implement Feature!");
        }
        return (Feature)ClassUtilities.newInstance(featureClass);
    }
    
        /**
         * The list is copied before both structures are cleared, then each feature is disposed in
         * install order. The lock is reentrant and the list already empty, so a feature calling
         * uninstallFeature on itself from disposeFeature finds nothing and is not disposed twice.
         */
        public synchronized void dispose() throws DisposeException {
        	Feature[] features = (Feature[]) installedFeatures.toArray(new Feature[installedFeatures.size()]);
            
        	featureMap.clear();
        	installedFeatures.clear();
            for (int i = 0; i < features.length; i++) {
                features[i].disposeFeature();
            }
        }
        
        /**
         * Keys and a copy of the installed set are taken under the lock, then sorted and walked
         * without it, so output order is stable by class name. Each keyed feature is looked up
         * again and skipped if uninstalled meanwhile; keyed ones are removed from the set, leaving
         * only unkeyed features for the second pass. A feature under two keys gets a node for
         * each.
         */
        public void collectSystemInfo(SystemInfoNode root, SystemInfoOptions options) {
            Class[] featureKeys;
            Set featureSet;
            synchronized(DefaultFeatureManager.this) {
                featureKeys = getAllFeatureKeyClasses();
                featureSet = new HashSet(installedFeatures); 
            }
            Arrays.sort(featureKeys, new Comparator() {
                public int compare(Object o1, Object o2) {
                    return ((Class)o1).getName().compareTo(((Class)o2).getName()); 
                }
                public boolean equals (Object obj) {
                    return super.equals(obj);
                }
                });
            for (int i = 0; i < featureKeys.length; ++i) {
                Class keyClass = featureKeys[i];
                Feature feature = getFeatureInt(keyClass);
                if (feature != null) {
                    featureSet.remove(feature);
                    SystemInfoNode featureNode = root.createChild("feature");
                    collectSystemInfoForFeature(featureNode, feature, options);
                    // Only nodes of keyed features carry a keyClass attribute; the unkeyed pass
                    // below leaves it out.
                    featureNode.setAttribute("keyClass", keyClass.getName());
                }
            }
            if (featureSet.size() > 0) {
                List features = new ArrayList(featureSet);
                // Unkeyed features are ordered by the runtime class name of the feature; features
                // of the same class keep the set's undefined order.
                Collections.sort(features, new Comparator() {
                    public int compare(Object o1, Object o2) {
                        return o1.getClass().getName().compareTo(o2.getClass().getName()); 
                    }
                    public boolean equals (Object obj) {
                        return super.equals(obj);
                    }
                });
                for (Iterator i = features.iterator(); i.hasNext(); ) {
                    Feature feature = (Feature)i.next();
                    SystemInfoNode featureNode = root.createChild("feature");
                    collectSystemInfoForFeature(featureNode, feature, options);
                }
            }
        }
        
        /**
         * The node is filled only when options.markTraversedAndSetId returns true. A feature that
         * is a SystemInfoProvider writes its own details, and any exception it throws becomes the
         * node's value so one failing feature does not stop the report; other features are shown
         * by toString.
         */
        private void collectSystemInfoForFeature(SystemInfoNode featureNode, Feature feature, SystemInfoOptions options) {
            if (options.markTraversedAndSetId(featureNode, feature)) {
                if (feature instanceof SystemInfoProvider) {
                    try {
	                    ((SystemInfoProvider)feature).collectSystemInfo(featureNode, options);
                    } catch (Exception e) {
                        featureNode.setValue(e.toString());
                    }
                } else {
                    featureNode.setValue(feature.toString());
                }
            }
        }
        
}
