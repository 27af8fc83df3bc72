/*
 * Named object that the Registry calls back after registering it, so it can register its
 * properties and components.
 */
package com.raltetro.quasar.util.registry;

import com.raltetro.quasar.util.NamedObject;

public interface RegistryObject extends NamedObject {

    public void registerComponents(Registry aRegistry);

    public void registerProperties(Registry aRegistry);
}
