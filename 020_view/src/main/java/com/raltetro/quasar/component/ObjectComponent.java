package com.raltetro.quasar.component;

import com.raltetro.quasar.lang.Keywords;

/**
 * A component showing or serving an object, which can be bound and unbound.
 */
public interface ObjectComponent extends Component {

	/**
	 * @return the bound object, or null.
	 */
	public Object getObject();

	/**
	 * @return true while an object is bound.
	 */
	public boolean isBound();

	/**
	 * Bind an object to this component and its child components.
	 */
	public void bindObject(Object object, Keywords arguments) throws ComponentException;

	/**
	 * Unbind the bound object.
	 */
	public void unbindObject(Keywords arguments);
}
