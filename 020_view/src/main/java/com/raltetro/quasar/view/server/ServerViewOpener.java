/*
 * Opens named views and alert, input, confirm and choice dialogs for a server. Most dialogs come
 * in two forms: one returns the answer and may throw ComponentException, and the other hands the
 * answer to a ResultProcessor callback. openView and openViewAndWait differ in that only the
 * second one returns a result.
 */
package com.raltetro.quasar.view.server;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.ResultProcessor;

public interface ServerViewOpener {
	/**
	 * Distinct int codes of the type that openConfirmDialog returns; UNKNOWN is negative, so it
	 * never clashes with the other three.
	 */
	int UNKNOWN = -1;
	int YES = 0;
	int NO = 1;
	int CANCEL = 2;

	void openView(String viewName, Keywords viewArguments)
		throws ComponentException;

	Object openViewAndWait(String viewName, Keywords viewArguments)
		throws ComponentException;

	void openAlertDialog(String message, boolean isModal)
		throws ComponentException;

	void openAlertDialog(String message, boolean isModal,
		ResultProcessor answerTakenCallback);

	String openInputDialog(String message) throws ComponentException;

	void openInputDialog(String message, ResultProcessor answerTakenCallback);

	int openConfirmDialog(String message, boolean isModal)
		throws ComponentException;

	void openConfirmDialog(String message, boolean isModal,
		ResultProcessor answerTakenCallback);

	String openChoiceDialog(String message, String[] choices,
		String initialChoice) throws ComponentException;

	void openChoiceDialog(String message, String[] choices,
		String initialChoice, ResultProcessor answerTakenCallback);
}
