/*
 * Gets a view controller for a view server by its ID, and releases that controller later.
 */
package com.raltetro.quasar.view.server;

import com.raltetro.quasar.component.CommandController;

import java.io.Serializable;

public interface ViewGetter {
	CommandController getView(ViewServer viewServer, Serializable viewID);

	void releaseView(ViewServer viewServer, CommandController view);
}
