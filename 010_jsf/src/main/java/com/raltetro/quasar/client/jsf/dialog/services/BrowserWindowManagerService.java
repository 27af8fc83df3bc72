package com.raltetro.quasar.client.jsf.dialog.services;

import com.raltetro.quasar.client.core.common.services.Service;
import com.raltetro.quasar.client.jsf.dialog.BrowserWindow;

/**
 * Gives access to the browser window of the current session.
 */
public interface BrowserWindowManagerService extends Service {

	/**
	 * @return the BrowserWindow the current request belongs to
	 */
	public BrowserWindow getCurrentBrowserWindow();
}
