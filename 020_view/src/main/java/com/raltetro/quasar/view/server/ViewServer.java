/*
 * The component side of a view, an object component that produces the value the view shows and the
 * result it gives back. It locks for one transaction at a time, lists the commands it forwards to
 * its view controller, and gives access to that controller and to its manager.
 */
package com.raltetro.quasar.view.server;

import com.raltetro.quasar.component.CommandController;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.ObjectComponent;
import com.raltetro.quasar.lang.Symbol;
import com.raltetro.quasar.view.ViewTransaction;

public interface ViewServer extends ObjectComponent {
	Object computeViewObject() throws ComponentException;

	Object computeReturnValue(Object viewResult) throws ComponentException;

	void lockViewServer(ViewTransaction transaction);

	void unlockViewServer(ViewTransaction transaction);

	boolean isViewServerLocked();

	ViewTransaction getLockTransaction();

	Symbol[] getViewCommands();

	boolean isViewCommand(Symbol command);

	boolean isViewCommand(String command);

	ViewServerManager getViewServerManager();

	CommandController getView();
}
