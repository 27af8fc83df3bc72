package com.raltetro.quasar.component;

import com.raltetro.quasar.misc.customize.CustomizeProperties;

/**
 * An object whose widgets can be customized from named customize properties.
 */
public interface Customizable {

	/**
	 * @return the name of the customize properties of this object, or null if it has none.
	 */
	public String getCustomizePropertiesName();

	/**
	 * Customize this object.
	 *
	 * @param superCustomizeProperties the properties of the enclosing object, or null.
	 * @param force true to customize again an object already customized.
	 */
	public void customize(CustomizeProperties superCustomizeProperties, boolean force);
}
