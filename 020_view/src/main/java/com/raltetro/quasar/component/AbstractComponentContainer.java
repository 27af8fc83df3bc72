package com.raltetro.quasar.component;

import com.raltetro.quasar.lang.Keywords;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The base of component containers.  A container with a customizer manager is customized
 * once it has started up.
 */
public abstract class AbstractComponentContainer extends AbstractComponent implements ComponentContainer {
	private final ArrayList components = new ArrayList();

	public AbstractComponentContainer(Keywords arguments) throws ComponentException {
		super(arguments);
	}

	public void startup(Keywords arguments) throws ComponentException {
		boolean wasRunning = isRunning();
		super.startup(arguments);
		if (!wasRunning && getCustomizerManager() != null) {
			customize(null, false);
		}
	}

	public List getComponents() {
		return Collections.unmodifiableList(components);
	}

	public void installComponent(Component component, Keywords arguments) {
		doInstall(component, arguments);
	}

	public void uninstallComponent(Component component, Keywords arguments) {
		doUninstall(component, arguments);
	}

	/**
	 * Add the component to this container and tell it so.
	 */
	protected void doInstall(Component component, Keywords arguments) {
		components.add(component);
		if (component instanceof AbstractComponent) {
			((AbstractComponent)component).installed(this, arguments);
		}
	}

	/**
	 * Remove the component from this container and tell it so.
	 */
	protected void doUninstall(Component component, Keywords arguments) {
		components.remove(component);
		if (component instanceof AbstractComponent) {
			((AbstractComponent)component).uninstalled(this, arguments);
		}
	}
}
