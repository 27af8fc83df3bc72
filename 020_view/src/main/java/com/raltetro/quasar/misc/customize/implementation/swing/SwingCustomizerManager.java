/*
 * Maps widget classes to customizers; the only one registered is for JComponent and reads keys
 * prefixed by the widget name. getCustomizer walks the superclass chain only when inherited is
 * true, so a JComponent subclass finds that customizer only through inheritance.
 */
package com.raltetro.quasar.misc.customize.implementation.swing;

import com.raltetro.quasar.misc.customize.CustomizeProperties;
import com.raltetro.quasar.misc.customize.Customizer;
import com.raltetro.quasar.misc.customize.CustomizerManager;

import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Customizer manager for Swing widgets.  Every <tt>JComponent</tt> takes the properties
 * <tt>name.text</tt> (buttons, menu items and labels) and <tt>name.toolTipText</tt>.
 */
public class SwingCustomizerManager implements CustomizerManager {
	private final HashMap customizers = new HashMap();

	public SwingCustomizerManager() {
		customizers.put(JComponent.class, new Customizer() {
			public void customize(Object component, String name, CustomizeProperties properties,
				Object context) {
				if (properties == null) {
					return;
				}
				String text = (String)properties.getProperty(name + ".text");
				if (text != null) {
					// Other JComponents have no text to set here and keep only the tool tip.
					if (component instanceof AbstractButton) {
						((AbstractButton)component).setText(text);
					} else if (component instanceof JLabel) {
						((JLabel)component).setText(text);
					}
				}
				String toolTipText = (String)properties.getProperty(name + ".toolTipText");
				if (toolTipText != null) {
					((JComponent)component).setToolTipText(toolTipText);
				}
			}
		});
	}

	public Customizer getCustomizer(Class widgetClass, boolean inherited) {
		// With inherited false the step sets c to null, so only the exact class is tried: JButton
		// gives null, while with inherited true it climbs JButton, AbstractButton, JComponent and
		// finds the entry.
		for (Class c = widgetClass; c != null; c = inherited ? c.getSuperclass() : null) {
			Customizer customizer = (Customizer)customizers.get(c);
			if (customizer != null) {
				return customizer;
			}
		}
		return null;
	}
}
