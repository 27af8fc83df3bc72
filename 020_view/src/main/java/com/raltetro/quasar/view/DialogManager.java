package com.raltetro.quasar.view;

//==============================================================================
/**
 * An interface allowing to open dialogs of various kind.
 */
public interface DialogManager
{
//////////////////////////////////////////////////////////////////////////////
// Constants //
/////////////
	/**
	 * UNKNOWN response from a confirm dialog.
	 */
	public static final int	UNKNOWN = -1;

	/**
	 * YES response from a confirm dialog.
	 */
	public static final int	YES = 0;

	/**
	 * NO response from a confirm dialog.
	 */
	public static final int	NO = 1;

	/**
	 * CANCEL response from a confirm dialog.
	 */
	public static final int	CANCEL = 2;

//////////////////////////////////////////////////////////////////////////////
// Operations //
//////////////
	/**
	 * Open an alert dialog with the specified message.
	 *
	 * @param	message
	 *		the alert message.
	 * @param	modal
	 *		is the dialog modal ?
	 */
	public void openAlertDialog(String message, boolean modal);

	/**
	 * Open an alert dialog with the specified message and a result
	 * processor to process the user choice.
	 *
	 * @param	message
	 *		the alert message.
	 * @param	modal
	 *		is the dialog modal ?
	 * @param	processor
	 *		the result processor to provide the user choice to.
	 */
	public void openAlertDialog(String message, boolean modal,
			ResultProcessor processor);

	/**
	 * Open an input dialog with the specified message.  This method return when
	 * the user validates his input, meaning that this dialog is always
	 * modal.
	 *
	 * @param	message
	 *		the input message.
	 * @return	the user input or null if the dialog was cancelled.
	 */
	public String openInputDialog(String message);

	/**
	 * Open an input dialog with the specified message and a result
	 * processor to process the user choice.  This method return when
	 * the user validates his input, meaning that this dialog is always
	 * modal.
	 *
	 * @param	message
	 *		the input message.
	 * @param	processor
	 *		the result processor to provide the user choice to.
	 */
	public void openInputDialog(String message, ResultProcessor processor);

	/**
	 * Open a confirm dialog with the specified message and returns the user
	 * choice.  This method return when the user chose an answer, meaning that
	 * this dialog is always modal.
	 *
	 * @param	message
	 *		the confirm message.
	 * @param	includeCancel
	 *		should the CANCEL button be included in the dialogue.
	 * @return	the user choice.
	 */
	public int openConfirmDialog(String message, boolean includeCancel);

	/**
	 * Open a confirm dialog with the specified message and a result
	 * processor to process the user choice.  This method return when
	 * the user chose an answer, meaning that this dialog is always
	 * modal.
	 *
	 * @param	message
	 *		the confirm message.
	 * @param	includeCancel
	 *		should the CANCEL button be included in the dialogue.
	 * @param	processor
	 *		the result processor to provide the user choice to.
	 */
	public void openConfirmDialog(String message, boolean includeCancel,
				      ResultProcessor processor);

	/**
	 * Open a choice dialog with the specified message and choices and
	 * choose a default one.  This method return when the user chose
	 * one of the choices, meaning that this dialog is always modal.
	 *
	 * @param	message
	 *		the choice message.
	 * @param	choices
	 *		the set of choices.
	 * @param	defaultChoice
	 *		the default choice.
	 *
	 * @return	the user choice or null if the dialog was cancelled.
	 */
	public String openChoiceDialog(String message, String[] choices,
			String defaultChoice);

	/**
	 * Open a choice dialog with the specified message and choices and
	 * choose a default one and a result processor to process the user
	 * choice.  This method return when the user chose one of the
	 * choices, meaning that this dialog is always modal.
	 *
	 * @param	message
	 *		the choice message.
	 * @param	choices
	 *		the set of choices.
	 * @param	defaultChoice
	 *		the default choice.
	 * @param	processor
	 *		the result processor to provide the user choice to.
	 */
	public void openChoiceDialog(String message, String[] choices,
			String defaultChoice,
			ResultProcessor processor);
}
