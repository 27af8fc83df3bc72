package com.raltetro.quasar.component;

import com.raltetro.quasar.misc.customize.CustomizeProperties;

/**
 * Customize properties of a component merged with those of the enclosing component: a value
 * is looked up in the own properties first, then in the enclosing ones.  Either may be null.
 */
public class MergedCustomizeProperties implements CustomizeProperties {
	private final CustomizeProperties parent;
	private final CustomizeProperties own;

	public MergedCustomizeProperties(CustomizeProperties parent, CustomizeProperties own) {
		this.parent = parent;
		this.own = own;
	}

	public Object getProperty(String key) {
		Object value = own == null ? null : own.getProperty(key);
		if (value == null && parent != null) {
			value = parent.getProperty(key);
		}
		return value;
	}
}
