package com.raltetro.quasar.misc.customize;

/**
 * Applies customize properties to one kind of widget.
 */
public interface Customizer {

	/**
	 * Customize a widget.
	 *
	 * @param component the widget.
	 * @param name the name of the widget, the prefix of its property keys.
	 * @param properties the customize properties, or null.
	 * @param context unused context, may be null.
	 */
	public void customize(Object component, String name, CustomizeProperties properties, Object context)
		throws Exception;
}
