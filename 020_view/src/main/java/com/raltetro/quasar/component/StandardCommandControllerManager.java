package com.raltetro.quasar.component;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.lang.ThreadPool;
import com.raltetro.quasar.misc.customize.CustomizeProperties;
import com.raltetro.quasar.misc.customize.CustomizerManager;
import com.raltetro.quasar.misc.customize.ResourceCustomizeProperties;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.MissingResourceException;

/**
 * The standard command controller manager.
 * <p>
 * Keywords read by the constructor:
 * <dl>
 * <dt>commandPerformer</dt><dd>an <tt>Object[]</tt> of pairs of a class (or null) and a
 *   <tt>CommandPerformer</tt>.  A controller uses the performer of its nearest class or
 *   superclass listed; null stands for every other class.  Without the key, commands are
 *   performed synchronously.</dd>
 * <dt>customizerManager</dt><dd>the <tt>CustomizerManager</tt>; without it nothing is
 *   customized.</dd>
 * </dl>
 */
public class StandardCommandControllerManager implements CommandControllerManager {
	private final LinkedHashMap controllers = new LinkedHashMap();
	private final HashMap singletons = new HashMap();
	private final HashMap performers = new HashMap();
	private final HashMap customizeProperties = new HashMap();
	private CommandPerformer defaultPerformer;
	private CustomizerManager customizerManager;
	private CommandControllerManager leadManager;
	private ThreadPool threadPool;
	private long nextID = 0;

	public StandardCommandControllerManager() {
		this(new Keywords());
	}

	public StandardCommandControllerManager(Keywords arguments) {
		initialize(arguments);
	}

	protected void initialize(Keywords arguments) {
		leadManager = this;
		defaultPerformer = new SynchronousCommandPerformer();
		Object[] pairs = (Object[])arguments.getValue("commandPerformer");
		if (pairs != null) {
			for (int i = 0; i + 1 < pairs.length; i += 2) {
				if (pairs[i] == null) {
					defaultPerformer = (CommandPerformer)pairs[i + 1];
				} else {
					performers.put(pairs[i], pairs[i + 1]);
				}
			}
		}
		customizerManager = (CustomizerManager)arguments.getValue("customizerManager");
	}

	public void updateState(Keywords arguments) {
		CommandControllerManager manager = (CommandControllerManager)arguments.getValue("manager");
		if (manager != null) {
			leadManager = manager;
		}
	}

	public synchronized void enlistCommandController(CommandController controller) {
		controllers.put(controller.getID(), controller);
	}

	public synchronized void delistCommandController(CommandController controller) {
		controllers.remove(controller.getID());
	}

	public synchronized CommandController getCommandController(Serializable controllerID)
		throws CommandControllerNotFoundException {
		CommandController controller = (CommandController)controllers.get(controllerID);
		if (controller == null) {
			throw new CommandControllerNotFoundException("Command controller with ID " + controllerID + " not found");
		}
		return controller;
	}

	public synchronized CommandController[] getCommandControllers() {
		return (CommandController[])controllers.values().toArray(new CommandController[controllers.size()]);
	}

	public synchronized Serializable generateCommandControllerID() {
		return "C" + (++nextID);
	}

	public synchronized void registerSingleton(Class type, Object singleton) {
		singletons.put(type, singleton);
	}

	public synchronized Object getSingleton(Class type) {
		return singletons.get(type);
	}

	public CommandController makeCommandController(String controllerClassName, Keywords arguments)
		throws ComponentException {
		try {
			return makeCommandController(Class.forName(controllerClassName), arguments);
		} catch (ClassNotFoundException e) {
			throw new ComponentInternalException(e, "Class " + controllerClassName + " not found");
		}
	}

	/**
	 * The controller is made with a copy of the arguments holding <tt>"manager"</tt> (the
	 * lead manager, or this manager if <tt>"leadManager"</tt> is false) and a new
	 * <tt>"id"</tt>; it is enlisted, then started with the same copy.
	 */
	public CommandController makeCommandController(Class controllerClass, Keywords arguments)
		throws ComponentException {
		CommandControllerManager leadManager =
			Boolean.FALSE.equals(arguments.getValue("leadManager")) ? this : this.leadManager;
		Keywords createArgs = new Keywords(arguments,
			"manager", leadManager,
			"id", leadManager.generateCommandControllerID());
		CommandController controller;
		try {
			controller = (CommandController)controllerClass
				.getConstructor(new Class[] {Keywords.class})
				.newInstance(new Object[] {createArgs});
		} catch (InvocationTargetException e) {
			Throwable target = e.getTargetException();
			if (target instanceof ComponentException) {
				throw (ComponentException)target;
			}
			if (target instanceof RuntimeException) {
				throw (RuntimeException)target;
			}
			if (target instanceof Error) {
				throw (Error)target;
			}
			throw new ComponentInternalException((Exception)target, "Cannot make " + controllerClass.getName());
		} catch (Exception e) {
			throw new ComponentInternalException(e, "Cannot make " + controllerClass.getName());
		}
		leadManager.enlistCommandController(controller);
		try {
			controller.startup(createArgs);
		} catch (ComponentException e) {
			leadManager.delistCommandController(controller);
			throw e;
		}
		return controller;
	}

	public CommandPerformer getCommandPerformer(Class controllerClass) {
		for (Class c = controllerClass; c != null; c = c.getSuperclass()) {
			CommandPerformer performer = (CommandPerformer)performers.get(c);
			if (performer != null) {
				return performer;
			}
		}
		return defaultPerformer;
	}

	/**
	 * The properties are read from the resource bundle of the given name; null if there is
	 * none.
	 */
	public synchronized CustomizeProperties getCustomizeProperties(String name) {
		if (!customizeProperties.containsKey(name)) {
			CustomizeProperties properties = null;
			try {
				properties = new ResourceCustomizeProperties(name);
			} catch (MissingResourceException e) {
				// no customize properties of this name
			}
			customizeProperties.put(name, properties);
		}
		return (CustomizeProperties)customizeProperties.get(name);
	}

	public CustomizerManager getCustomizerManager() {
		return customizerManager;
	}

	/**
	 * @return the pool running asynchronous tasks (of command activators, for instance).
	 */
	public synchronized ThreadPool getThreadPoolAdapter() {
		if (threadPool == null) {
			threadPool = new ThreadPool(16, 0);
		}
		return threadPool;
	}
}
