package com.raltetro.quasar.misc.customize;

/**
 * Finds the customizer for a class of widgets.
 */
public interface CustomizerManager {

	/**
	 * @param widgetClass the class of the widget.
	 * @param inherited true to use the customizer of the nearest superclass if the class has
	 * none of its own.
	 * @return the customizer, or null if widgets of this class are not customized.
	 */
	public Customizer getCustomizer(Class widgetClass, boolean inherited);
}
