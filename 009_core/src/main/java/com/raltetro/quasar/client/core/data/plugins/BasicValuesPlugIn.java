package com.raltetro.quasar.client.core.data.plugins;

import com.raltetro.quasar.client.core.data.DataManagerPlugIn;

/**
 * Plug-in that stores and computes the values of base, aspect and computed nodes.
 */
public interface BasicValuesPlugIn extends DataManagerPlugIn
{
}
