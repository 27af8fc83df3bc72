package com.raltetro.quasar.client.core.dialog.services;

import com.raltetro.quasar.client.core.common.hierarchy.HierarchyProvider;
import com.raltetro.quasar.client.core.common.services.Service;

/**
 * The <code>DialogHierarchyService</code> provides a way to navigate
 * the hierarchy of active Dialog instances.
 * This <code>Service</code> is a part of the Dialog architecture.
 */
public interface DialogHierarchyService extends HierarchyProvider, Service {
}
