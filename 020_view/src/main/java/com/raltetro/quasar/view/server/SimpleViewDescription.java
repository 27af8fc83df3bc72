/*
 * Holds a view's name, label and documentation, the class name of the view, which is required, and
 * the class name of a view server, which may be absent. The constructors with four arguments leave
 * the server class name null. The constructors with five arguments require both names to be
 * non-null, so hasViewServer is true exactly when one of them was used.
 */
package com.raltetro.quasar.view.server;

import com.raltetro.quasar.util.AbstractNamedObject;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.util.LocalizedString;

public class SimpleViewDescription extends AbstractNamedObject
	implements ViewDescription {
	private final String viewClassName;
	/**
	 * Null means the view has no server class, and hasViewServer tests exactly that.
	 */
	private String viewServerClassName = null;

	public SimpleViewDescription(String name, LocalizedString label,
		LocalizedString documentation, String viewClassName) {
		super(name, label, documentation);
		// Rejects a null view class name before it is stored, since the field is final and cannot
		// be set later.
		Assertion.checkNotNull(viewClassName, "viewClassName");
		this.viewClassName = viewClassName;
	}

	public SimpleViewDescription(String name, String label,
		String documentation, String viewClassName) {
		super(name, label, documentation);
		Assertion.checkNotNull(viewClassName, "viewClassName");
		this.viewClassName = viewClassName;
	}

	public SimpleViewDescription(String name, LocalizedString label,
		LocalizedString documentation, String viewClassName,
		String viewServerClassName) {
		super(name, label, documentation);
		Assertion.checkNotNull(viewClassName, "viewClassName");
		Assertion.checkNotNull(viewServerClassName, "viewServerClassName");
		this.viewClassName = viewClassName;
		this.viewServerClassName = viewServerClassName;
	}

	public SimpleViewDescription(String name, String label,
		String documentation, String viewClassName, String viewServerClassName) {
		super(name, label, documentation);
		Assertion.checkNotNull(viewClassName, "viewClassName");
		Assertion.checkNotNull(viewServerClassName, "viewServerClassName");
		this.viewClassName = viewClassName;
		this.viewServerClassName = viewServerClassName;
	}

	final public String getViewClassName() {
		return viewClassName;
	}

	final public String getViewServerClassName() {
		return viewServerClassName;
	}

	final public boolean hasViewServer() {
		return viewServerClassName != null;
	}

}
