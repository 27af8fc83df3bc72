package com.raltetro.quasar.component;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.lang.Symbol;
import com.raltetro.quasar.misc.customize.CustomizeProperties;
import com.raltetro.quasar.misc.customize.CustomizerManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * The base of components and component containers: the commands, the component tree, the
 * life cycle and the customizing.
 * <p>
 * Keywords read by the constructor: <tt>"manager"</tt> (the <tt>CommandControllerManager</tt>
 * that made the component) and <tt>"id"</tt> (its ID, which is removed from the arguments;
 * without one the manager generates it).
 * <p>
 * <tt>startup</tt> runs <tt>doStartup</tt> (which builds the commands) and sets up the
 * commands; <tt>performCommand</tt> refuses a disabled command, tells the command listeners and
 * has the command run by the performer the manager holds for the class of this component.
 */
public abstract class AbstractComponent implements Component {
	private final LinkedHashMap commands = new LinkedHashMap();
	private final ArrayList children = new ArrayList();
	private Serializable id;
	private CommandControllerManager manager;
	private Component parent;
	private ComponentContainer container;
	private boolean running;
	private boolean customized;

	public AbstractComponent(Keywords arguments) throws ComponentException {
		initialize(arguments);
	}

	/**
	 * Initialize this component from its creation arguments.  Subclasses overriding this call
	 * it first.
	 */
	protected void initialize(Keywords arguments) {
		manager = (CommandControllerManager)arguments.getValue("manager");
		id = (Serializable)arguments.getValue("id");
		arguments.removeValue("id");
		if (id == null && manager != null) {
			id = manager.generateCommandControllerID();
		}
	}

///////////////////////////////////////////////////////////////////////////////
// Identity and life cycle //
///////////////////////////
	public Serializable getID() {
		return id;
	}

	public CommandControllerManager getCommandControllerManager() {
		return manager;
	}

	public String getName() {
		String className = getClass().getName();
		return className.substring(className.lastIndexOf('.') + 1) + "[" + id + "]";
	}

	/**
	 * A component made without a manager takes the <tt>"manager"</tt> of the startup
	 * arguments.
	 */
	public void startup(Keywords arguments) throws ComponentException {
		if (manager == null && arguments.getValue("manager") != null) {
			manager = (CommandControllerManager)arguments.getValue("manager");
			if (id == null) {
				id = manager.generateCommandControllerID();
			}
		}
		if (!running) {
			doStartup(arguments);
			running = true;
			setupCommands();
		}
	}

	/**
	 * Start this component up; this implementation builds the commands.
	 */
	protected void doStartup(Keywords arguments) throws ComponentException {
		buildCommands();
	}

	public void shutdown(Keywords arguments) throws ComponentException {
		if (running) {
			doShutdown(arguments);
			running = false;
			if (manager != null) {
				manager.delistCommandController(this);
			}
		}
	}

	/**
	 * Shut this component down; this implementation shuts the child components down.
	 */
	protected void doShutdown(Keywords arguments) throws ComponentException {
		Component[] children = getChildComponents();
		for (int i = 0; i < children.length; i++) {
			children[i].shutdown(arguments);
		}
	}

	public boolean isRunning() {
		return running;
	}

	public void updateState(Keywords arguments) throws ComponentException {
	}

	/**
	 * @return a copy of the arguments holding the ID of this component as
	 * <tt>"originalController"</tt>.
	 */
	public Keywords computeRemoteArguments(Keywords arguments) throws ComponentException {
		return new Keywords(arguments, "originalController", getID());
	}

///////////////////////////////////////////////////////////////////////////////
// Commands //
////////////
	/**
	 * Add the commands of this component; subclasses overriding this call it first.
	 */
	protected void buildCommands() {
	}

	/**
	 * Enable or disable the commands according to the state of this component; subclasses
	 * overriding this call it first.
	 */
	protected void updateCommandSetup() {
	}

	public void setupCommands() {
		updateCommandSetup();
	}

	public synchronized void addCommand(Command command) {
		commands.put(command.getName(), command);
	}

	public synchronized void removeCommand(Symbol name) throws NoSuchCommandException {
		if (commands.remove(name) == null) {
			throw new NoSuchCommandException(name, "No command \"" + name + "\" in " + getName());
		}
	}

	public synchronized Command lookupCommand(Symbol name) throws NoSuchCommandException {
		Command command = (Command)commands.get(name);
		if (command == null) {
			throw new NoSuchCommandException(name, "No command \"" + name + "\" in " + getName());
		}
		return command;
	}

	public Command lookupCommand(String name) throws NoSuchCommandException {
		return lookupCommand(Symbol.forName(name));
	}

	public synchronized boolean hasCommand(Symbol name) {
		return commands.containsKey(name);
	}

	public boolean hasCommand(String name) {
		return hasCommand(Symbol.forName(name));
	}

	public synchronized Collection getCommands() {
		return new ArrayList(commands.values());
	}

	public boolean isCommandEnabled(Symbol name) throws NoSuchCommandException {
		return lookupCommand(name).isEnabled();
	}

	public boolean isCommandEnabled(String name) throws NoSuchCommandException {
		return isCommandEnabled(Symbol.forName(name));
	}

	public void setCommandEnabled(Command command, boolean isEnabled) {
		command.setEnabled(isEnabled);
	}

	public void setCommandEnabled(Symbol name, boolean isEnabled) throws NoSuchCommandException {
		setCommandEnabled(lookupCommand(name), isEnabled);
	}

	public void setCommandEnabled(String name, boolean isEnabled) throws NoSuchCommandException {
		setCommandEnabled(Symbol.forName(name), isEnabled);
	}

	public Object performCommand(String name, Keywords arguments) throws ComponentException {
		return performCommand(Symbol.forName(name), arguments);
	}

	public Object performCommand(Symbol name, Keywords arguments) throws ComponentException {
		Command command = lookupCommand(name);
		if (!command.isEnabled()) {
			throw new DisabledCommandException(name, "Command \"" + name + "\" of " + getName() + " is disabled");
		}
		CommandPerformer performer = manager == null ?
			new SynchronousCommandPerformer() : manager.getCommandPerformer(getClass());
		command.fireCommandEvent(false, this, arguments, null, null);
		Object result = null;
		Exception exception = null;
		try {
			result = performer.performCommand(this, command, arguments);
			return result;
		} catch (ComponentException e) {
			exception = e;
			throw e;
		} catch (RuntimeException e) {
			exception = e;
			throw e;
		} finally {
			command.fireCommandEvent(true, this, arguments, result, exception);
		}
	}

///////////////////////////////////////////////////////////////////////////////
// Component tree //
//////////////////
	/**
	 * @return the container of this component or, for a nested component, the container of
	 * its parent.
	 */
	public ComponentContainer getContainer() {
		if (container == null && parent != null) {
			return parent.getContainer();
		}
		return container;
	}

	public Component getParentComponent() {
		return parent;
	}

	public Component getRootComponent() {
		return parent == null ? this : parent.getRootComponent();
	}

	public boolean isRootComponent() {
		return parent == null;
	}

	public synchronized Component[] getChildComponents() {
		return (Component[])children.toArray(new Component[children.size()]);
	}

	public void addChildComponent(Component child) {
		synchronized (this) {
			children.add(child);
		}
		if (child instanceof AbstractComponent) {
			((AbstractComponent)child).parent = this;
		}
	}

	public void removeChildComponent(Component child) throws ComponentException {
		removeChildComponent(child, new Keywords());
	}

	public void removeChildComponent(Component child, Keywords arguments) throws ComponentException {
		synchronized (this) {
			children.remove(child);
		}
		if (child instanceof AbstractComponent && ((AbstractComponent)child).parent == this) {
			((AbstractComponent)child).parent = null;
		}
	}

	/**
	 * Called when this component has been installed in a container.
	 */
	protected void installed(ComponentContainer container, Keywords arguments) {
		this.container = container;
	}

	/**
	 * Called when this component has been removed from its container.
	 */
	protected void uninstalled(ComponentContainer container, Keywords arguments) {
		this.container = null;
	}

///////////////////////////////////////////////////////////////////////////////
// Customizing //
///////////////
	public String getCustomizePropertiesName() {
		return null;
	}

	/**
	 * @return the customize properties of this component, or null.
	 */
	protected CustomizeProperties getCustomizeProperties() {
		String name = getCustomizePropertiesName();
		return (name == null || manager == null) ? null : manager.getCustomizeProperties(name);
	}

	/**
	 * @return the customizer manager, or null if this component is not customized.
	 */
	protected CustomizerManager getCustomizerManager() {
		return manager == null ? null : manager.getCustomizerManager();
	}

	protected boolean isCustomized() {
		return customized;
	}

	protected void setCustomized() {
		customized = true;
	}

	public void customize(CustomizeProperties superCustomizeProperties, boolean force) {
		performCustomizing(superCustomizeProperties, force);
	}

	/**
	 * Customize the child components with the properties of this component merged with
	 * the given ones.
	 */
	public void performCustomizing(CustomizeProperties superCustomizeProperties, boolean force) {
		Component[] children = getChildComponents();
		if (children.length > 0) {
			CustomizeProperties properties =
				new MergedCustomizeProperties(superCustomizeProperties, getCustomizeProperties());
			for (int i = 0; i < children.length; i++) {
				children[i].customize(properties, force);
			}
		}
	}

	public String toString() {
		return getName();
	}
}
