/*
 * Describes a named view by its view class and its optional view server class.
 */
package com.raltetro.quasar.view.server;

import com.raltetro.quasar.util.NamedObject;

public interface ViewDescription extends NamedObject {
	String getViewClassName();

	String getViewServerClassName();

	boolean hasViewServer();
}
