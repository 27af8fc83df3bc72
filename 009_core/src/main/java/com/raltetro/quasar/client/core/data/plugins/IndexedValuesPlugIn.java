package com.raltetro.quasar.client.core.data.plugins;

import com.raltetro.quasar.client.core.data.DataManagerPlugIn;

/**
 * Plug-in that gives indexed access to the elements of lists, maps and arrays held by source
 * nodes.
 */
public interface IndexedValuesPlugIn extends DataManagerPlugIn
{
}
