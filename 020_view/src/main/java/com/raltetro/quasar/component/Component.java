package com.raltetro.quasar.component;

import com.raltetro.quasar.lang.Keywords;

/**
 * A command controller that is part of a tree of components and can be installed in a
 * component container.
 */
public interface Component extends CommandController, Customizable {

	/**
	 * @return the name of this component.
	 */
	public String getName();

	/**
	 * @return the container this component is installed in, or null.
	 */
	public ComponentContainer getContainer();

	/**
	 * @return the top of the component tree this component belongs to.
	 */
	public Component getRootComponent();

	/**
	 * @return true if this component has no parent component.
	 */
	public boolean isRootComponent();

	/**
	 * @return the parent component, or null for a root component.
	 */
	public Component getParentComponent();

	/**
	 * @return the child components, in the order they were added.
	 */
	public Component[] getChildComponents();

	/**
	 * Add a child component; this component becomes its parent.
	 */
	public void addChildComponent(Component child);

	/**
	 * Remove a child component.
	 */
	public void removeChildComponent(Component child) throws ComponentException;

	/**
	 * Remove a child component.
	 *
	 * @param arguments the arguments of the removal.
	 */
	public void removeChildComponent(Component child, Keywords arguments)
		throws ComponentException;

	/**
	 * Compute the arguments a remote partner of this component (a view for a view server,
	 * for instance) is made with.
	 *
	 * @param arguments the local arguments.
	 * @return new arguments for the remote partner.
	 */
	public Keywords computeRemoteArguments(Keywords arguments) throws ComponentException;
}
