package com.raltetro.quasar.component;

import com.raltetro.quasar.lang.Keywords;

import java.util.List;

/**
 * A component in which other components are installed.
 */
public interface ComponentContainer extends Component {

	/**
	 * @return the installed components, in the order of installation.
	 */
	public List getComponents();

	/**
	 * Install a component in this container.
	 */
	public void installComponent(Component component, Keywords arguments);

	/**
	 * Remove an installed component from this container.
	 */
	public void uninstallComponent(Component component, Keywords arguments);
}
