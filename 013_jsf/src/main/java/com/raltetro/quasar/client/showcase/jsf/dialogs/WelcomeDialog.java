/*
 * Minimal dialog feature whose init does nothing and whose dispose prints the class name and
 * dialog instance id to standard output.
 */
package com.raltetro.quasar.client.showcase.jsf.dialogs;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;

public class WelcomeDialog extends AbstractFeature {

	public void init() {

	}

	public void dispose() throws DisposeException {
		System.out.println("disposing " + this.getClass().getName()
				+ " with id :" + getDialogControl().getDialogInstanceId());
	}
}
