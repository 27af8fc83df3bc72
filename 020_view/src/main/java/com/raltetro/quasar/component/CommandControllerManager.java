package com.raltetro.quasar.component;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.misc.customize.CustomizeProperties;
import com.raltetro.quasar.misc.customize.CustomizerManager;

import java.io.Serializable;

/**
 * Makes command controllers, gives them IDs and finds them by ID.  It also holds the command
 * performers, the singletons and the customizing of its controllers.
 */
public interface CommandControllerManager {

	public void enlistCommandController(CommandController controller);

	public void delistCommandController(CommandController controller);

	/**
	 * @throws CommandControllerNotFoundException if no enlisted controller has this ID.
	 */
	public CommandController getCommandController(Serializable controllerID)
		throws CommandControllerNotFoundException;

	public CommandController[] getCommandControllers();

	/**
	 * @return a new ID, unique within this manager.
	 */
	public Serializable generateCommandControllerID();

	public void registerSingleton(Class type, Object singleton);

	/**
	 * @return the singleton registered for the type, or null.
	 */
	public Object getSingleton(Class type);

	/**
	 * Take over state given as keyword arguments.  Key <tt>"manager"</tt>: the manager
	 * delegating to this one, which the controllers made here are given as their manager.
	 */
	public void updateState(Keywords arguments);

	/**
	 * Make, enlist and start a controller of the given class.  The class needs a public
	 * constructor taking <tt>Keywords</tt>.
	 */
	public CommandController makeCommandController(Class controllerClass, Keywords arguments)
		throws ComponentException;

	public CommandController makeCommandController(String controllerClassName, Keywords arguments)
		throws ComponentException;

	/**
	 * @return the performer for the commands of controllers of this class.
	 */
	public CommandPerformer getCommandPerformer(Class controllerClass);

	/**
	 * @return the customize properties of the given name, or null.
	 */
	public CustomizeProperties getCustomizeProperties(String name);

	/**
	 * @return the customizer manager, or null if controllers are not customized.
	 */
	public CustomizerManager getCustomizerManager();
}
