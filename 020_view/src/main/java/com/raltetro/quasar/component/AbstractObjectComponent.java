package com.raltetro.quasar.component;

import com.raltetro.quasar.lang.Keywords;

/**
 * The base of components bound to an object.
 */
public abstract class AbstractObjectComponent extends AbstractComponent implements ObjectComponent {
	private Object object;
	private boolean bound;

	public AbstractObjectComponent(Keywords arguments) throws ComponentException {
		super(arguments);
	}

	public Object getObject() {
		return object;
	}

	public boolean isBound() {
		return bound;
	}

	/**
	 * Bind the object, then its parts to the child components.
	 */
	public void bindObject(Object object, Keywords arguments) throws ComponentException {
		this.object = object;
		this.bound = true;
		bindChildObjects(object, arguments);
	}

	/**
	 * Unbind the child components, then this one.
	 */
	public void unbindObject(Keywords arguments) {
		unbindChildObjects(arguments);
		this.object = null;
		this.bound = false;
	}

	/**
	 * Bind the parts of the object to the child components; this implementation binds none.
	 */
	public void bindChildObjects(Object object, Keywords arguments) throws ComponentException {
	}

	/**
	 * Unbind the child components that are bound.
	 */
	public void unbindChildObjects(Keywords arguments) {
		Component[] children = getChildComponents();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof ObjectComponent && ((ObjectComponent)children[i]).isBound()) {
				((ObjectComponent)children[i]).unbindObject(arguments);
			}
		}
	}
}
