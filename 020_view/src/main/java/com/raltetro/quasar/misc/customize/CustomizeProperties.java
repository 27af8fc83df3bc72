package com.raltetro.quasar.misc.customize;

/**
 * Named values that customizers apply to widgets: the key is the widget name followed by a
 * dot and the property, for instance <tt>"openWindowPopupItem.text"</tt>.
 */
public interface CustomizeProperties {

	/**
	 * @return the value of the key, or null if there is none.
	 */
	public Object getProperty(String key);
}
