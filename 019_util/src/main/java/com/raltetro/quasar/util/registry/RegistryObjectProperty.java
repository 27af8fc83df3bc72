/*
 * Marker type for named properties that a Registry stores per object by name.
 */
package com.raltetro.quasar.util.registry;

import com.raltetro.quasar.util.NamedObject;

public interface RegistryObjectProperty extends NamedObject {
}
