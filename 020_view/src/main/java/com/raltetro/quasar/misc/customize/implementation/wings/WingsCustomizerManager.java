/*
 * Keeps a map from widget classes to customizers and registers one, under SComponent, that copies
 * the property "name.text" onto buttons and labels. getCustomizer walks the superclass chain only
 * when inherited is true, so SLabel finds that entry only then.
 */
package com.raltetro.quasar.misc.customize.implementation.wings;

import com.raltetro.quasar.misc.customize.CustomizeProperties;
import com.raltetro.quasar.misc.customize.Customizer;
import com.raltetro.quasar.misc.customize.CustomizerManager;

import java.util.HashMap;

import org.wings.SAbstractButton;
import org.wings.SComponent;
import org.wings.SLabel;

/**
 * Customizer manager for wingS widgets.  Buttons, menu items and labels take the property
 * <tt>name.text</tt>.
 */
public class WingsCustomizerManager implements CustomizerManager {
	private final HashMap customizers = new HashMap();

	public WingsCustomizerManager() {
		customizers.put(SComponent.class, new Customizer() {
			public void customize(Object component, String name, CustomizeProperties properties,
				Object context) {
				if (properties == null) {
					return;
				}
				// The key is the widget name plus ".text", so the name "save" reads "save.text"; a
				// missing property leaves the text unchanged.
				String text = (String)properties.getProperty(name + ".text");
				if (text != null) {
					if (component instanceof SAbstractButton) {
						((SAbstractButton)component).setText(text);
					} else if (component instanceof SLabel) {
						((SLabel)component).setText(text);
					}
				}
			}
		});
	}

	public Customizer getCustomizer(Class widgetClass, boolean inherited) {
		// Without inheritance the step sets c to null, so the body runs once; with it, the search
		// ends past Object.
		for (Class c = widgetClass; c != null; c = inherited ? c.getSuperclass() : null) {
			Customizer customizer = (Customizer)customizers.get(c);
			if (customizer != null) {
				return customizer;
			}
		}
		// No class in the searched chain was registered.
		return null;
	}
}
