package com.raltetro.quasar.client.core.data.impl;

import com.raltetro.quasar.client.core.common.util.ClassUtilities;
import com.raltetro.quasar.client.core.data.DataManagerComponent;
import com.raltetro.quasar.client.core.data.DataManagerConfiguration;
import com.raltetro.quasar.client.core.data.DataManagerPlugIn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

//---------------------------------------------------------------------------
/**
 * Default implementation of a data manager setup that can be used to setup and
 * configure a data manager component.
 */
public class DefaultDataManagerConfiguration implements
			DataManagerConfiguration {

	/**
	 * Mapping of a plugin class to be installed to a specific plugin
	 * implementation.
	 */
	private final Map pluginClassToImpl = new HashMap();

	/**
	 * List of plugin classes that have been registered to be installed during
	 * creation of the data manager component.
	 */
	private final List plugInsToInstall = new ArrayList();

	/**
	 * The data manager component class to be used when creating a data manager
	 * component instance.
	 */
	private final Class dataManagerComponentClass;

	/**
	 * Create and initialize a new default data manager setup using the given
	 * parameters.
	 * 
	 * @param dataManagerComponentClass
	 *            the data manager component class
	 * @param pluginClassMap
	 *            the mapping from plug in classes to plug in implementation
	 *            classes to be used; keys and values may be classes or class
	 *            names
	 * @param pluginsToInstall
	 *            a list of plug in classes or class names that have to be
	 *            installed during creation of the data manager component
	 *            instance
	 */
	public DefaultDataManagerConfiguration(Class dataManagerComponentClass,
			Map pluginClassMap, List pluginsToInstall) {
		super();
		if (dataManagerComponentClass == null) {
			throw new IllegalArgumentException("The DataManagerComponent "
					+ "implementation class must not be null.");
		}
		// The check also accepts the DataManagerComponent interface itself, but
		// creating an instance of an interface later fails with an IllegalStateException.
		if (!DataManagerComponent.class.isAssignableFrom(dataManagerComponentClass)) {
			throw new IllegalArgumentException(
					"The DataManagerComponent implementation class must "
							+ "implement DataManagerComponent.");
		}
		// The component class is set only after it passes both checks, so an instance never holds
		// a null or unrelated class.
		this.dataManagerComponentClass = dataManagerComponentClass;
		// A null map registers no implementations. Plugins listed to install then fail when the
		// component is created.
		if (pluginClassMap != null) {
			/* Keys and values may be given either as classes or as class names. */
			Class plugInClass;
			Class implClass;
			Map.Entry mapEntry;
			for (Iterator iterator = pluginClassMap.entrySet().iterator(); iterator
					.hasNext();) {
				mapEntry = (Map.Entry) iterator.next();
				// String keys are resolved through ClassUtilities. Any other key is cast to Class,
				// so a key of another type ends in a ClassCastException.
				if (mapEntry.getKey() instanceof String) {
					plugInClass = ClassUtilities
							.getClassForName((String) mapEntry.getKey());
				} else {
					plugInClass = (Class) mapEntry.getKey();
				}
				if (mapEntry.getValue() instanceof String) {
					implClass = ClassUtilities
							.getClassForName((String) mapEntry.getValue());
				} else {
					implClass = (Class) mapEntry.getValue();
				}
				// Every entry goes through the same checks as a direct registration. If a name and
				// a Class resolve to the same plugin class, the entry iterated last wins.
				registerPluginImplementation(plugInClass, implClass);
			}
		}
		if (pluginsToInstall != null) {
			/* Elements may be given either as classes or as class names. */
			Class plugInClass;
			// List order is kept and duplicates are not removed, so a class listed twice is
			// created and registered twice.
			for (int i = 0; i < pluginsToInstall.size(); i++) {
				Object element = pluginsToInstall.get(i);
				if (element instanceof Class) {
					plugInClass = (Class) element;
				} else
				if (element instanceof String) {
					try {
						// Names here go through Class.forName rather than ClassUtilities. A
						// missing class becomes an IllegalArgumentException.
						plugInClass = Class.forName((String) element);
					} catch (ClassNotFoundException exc) {
						throw new IllegalArgumentException("Unknown class with name "
								+ element + ". Catched ClassNotFoundException with message: " + exc.getMessage());
					}
				} else {
					// The message starts with the zero-based index, so a bad third element reads
					// "2. PlugIn Class to install ...".
					throw new IllegalArgumentException(i
							+ ". PlugIn Class to install "
							+ "must be instance of Class or String");
				}
				// The class is not checked against the registered implementations here. A missing
				// one only fails in createDataManagerComponent.
				plugInsToInstall.add(plugInClass);
			}
		}
	}

	/**
	 * Create a new default data manager setup.
	 * 
	 * @param pluginClassMap
	 *            the mapping from plug in classes to plug in implementation
	 *            classes to be used
	 * @param pluginsToInstall
	 *            a list of plug in classes that have to be installed during
	 *            creation of the data manager component instance
	 */
	public DefaultDataManagerConfiguration(Map pluginClassMap, List pluginsToInstall) {
		this(DefaultDataManagerComponent.class,
				pluginClassMap, pluginsToInstall);
	}

	/**
	 * Create a new default data manager component setup.
	 * 
	 * @param pluginClassMap
	 *            the mapping from plug in classes to plug in implementation
	 *            classes to be used
	 */
	public DefaultDataManagerConfiguration(Map pluginClassMap) {
		// A null install list means no plugins are installed.
		this(pluginClassMap, null);
	}

	/**
	 * Create a new data manager default setup.
	 */
	public DefaultDataManagerConfiguration() {
		this(null, null);
	}

	/**
	 * Register the given plugin implementation class to be created when creating
	 * a plugin instance for the given plugin class.
	 * 
	 * @param pluginClass
	 *            the plugin class that is to be implemented by the given
	 *            implementation class
	 * @param implementationClass
	 *            the implementation class to be used when creating a plugin
	 *            instance for given base plugin class
	 */
	public void registerPluginImplementation(Class pluginClass,
			Class implementationClass) {
		if (pluginClass == null) {
			throw new IllegalArgumentException("The plugin class to "
					+ "register implementation for must not be null.");
		}
		if (implementationClass == null) {
			throw new IllegalArgumentException("The plugin implementation "
					+ "class must not be null.");
		}
		// The plugin class must be a DataManagerPlugIn subtype. The implementation must be
		// assignable to it, and the same class is allowed.
		if (!DataManagerPlugIn.class
				.isAssignableFrom(pluginClass)) {
			throw new IllegalArgumentException("The plugin class must "
					+ "implement DataManagerPlugIn.");
		}
		if (!pluginClass.isAssignableFrom(implementationClass)) {
			throw new IllegalArgumentException("The plugin implementation "
					+ "class must implement the plugin class.");
		}
		// Registering the same plugin class again replaces the earlier implementation.
		pluginClassToImpl.put(pluginClass, implementationClass);
	}

	/**
	 * Create a new data manager component instance. If requested, the plugins
	 * to be installed are created and registered with the setup of the data
	 * manager component instance.
	 * 
	 * @param installPlugins
	 *            if set to true the plugins to install will be created and
	 *            installed during creation of this instance; if set to false
	 *            no plugins will be installed
	 * 
	 * @return a new data manager component instance
	 */
	public DataManagerComponent createDataManagerComponent(
			boolean installPlugins) {
		try {
			// The component class needs an accessible no-argument constructor. Any exception
			// thrown inside that constructor propagates unwrapped.
			DataManagerComponent dataManagerComponent = (DataManagerComponent) dataManagerComponentClass
					.newInstance();
			if (installPlugins) {
				/*
				 * Install the plugins needed for the given data manager
				 * component configuration.
				 */
				Class plugInClass;
				DataManagerPlugIn plugIn;
				// Plugins are created and registered in list order. The first failure aborts the
				// loop, and the component is not returned.
				for (int i = 0; i < plugInsToInstall.size(); i++) {
					plugInClass = (Class) plugInsToInstall.get(i);
					plugIn = createDataManagerPlugInForClass(plugInClass);
					dataManagerComponent.getDataManagerSetup().registerPlugIn(
							plugInClass, plugIn);
				}
			}
			return dataManagerComponent;
		} catch (InstantiationException exc) {
			throw new IllegalStateException(
					"Cannot create DataManagerComponent "
							+ "instance of \""
							+ dataManagerComponentClass.getName() + "\" ("
							+ exc.getMessage() + ").");
		} catch (IllegalAccessException exc) {
			throw new IllegalStateException(
					"Cannot create DataManagerComponent "
							+ "instance of \""
							+ dataManagerComponentClass.getName() + "\" ("
							+ exc.getMessage() + ").");
		}
	}

	/**
	 * Check whether is it possible to create a data manager plugin instance for
	 * the given plugin class.
	 * 
	 * @param pluginClass
	 *            the plugin class to check
	 * @return true if an plugin instance for the given plugin class can be
	 *         created; false otherwise
	 */
	public boolean canCreateDataManagerPlugInForClass(Class pluginClass) {
		if (pluginClass == null) {
			throw new IllegalArgumentException("The plugin class given "
					+ "must not be null.");
		}
		// Only an exact key match counts. A subtype or supertype of a registered class returns
		// false.
		return pluginClassToImpl.containsKey(pluginClass);
	}

	/**
	 * Create a data manager plugin instance for the given plugin class.
	 * 
	 * @param pluginClass
	 *            the plugin class to create a plugin instance for
	 * @return a new plugin instance of given plugin class
	 */
	public DataManagerPlugIn createDataManagerPlugInForClass(Class pluginClass) {
		if (pluginClass == null) {
			throw new IllegalArgumentException("The plugin class given "
					+ "must not be null.");
		}
		Class implClass = (Class) pluginClassToImpl.get(pluginClass);
		if (implClass == null) {
			throw new IllegalArgumentException("Unknown plugin class "
					+ "\"" + pluginClass.getName() + "\". Register "
					+ "an implementation class for the plugin class first!");
		}
		try {
			// Each call creates a new plugin instance, so instances are never shared between
			// components.
			return (DataManagerPlugIn) implClass.newInstance();
		} catch (InstantiationException exc) {
			throw new IllegalStateException("Cannot create plugin "
					+ "implementation for plugin class \""
					+ pluginClass.getName() + "\" (" + exc.getMessage() + ").");
		} catch (IllegalAccessException exc) {
			throw new IllegalStateException("Cannot create plugin "
					+ "implementation for plugin class \""
					+ pluginClass.getName() + "\" (" + exc.getMessage() + ").");
		}
	}

}
