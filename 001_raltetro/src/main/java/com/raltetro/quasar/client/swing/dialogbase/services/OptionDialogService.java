package com.raltetro.quasar.client.swing.dialogbase.services;

import com.raltetro.quasar.client.core.common.services.Service;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * Service counterpart of the JOptionPane dialog methods. Results share numbers: YES_OPTION and
 * OK_OPTION are both 0, and CLOSED_OPTION is -1 like DEFAULT_OPTION, so read a result against the
 * option type that was passed in.
 */
public interface OptionDialogService extends Service
{
	/**
	 * Same object as the JOptionPane sentinel, so it can be compared by identity with values
	 * coming from Swing.
	 */
	public static final Object UNINITIALIZED_VALUE = JOptionPane.UNINITIALIZED_VALUE;

	/**
	 * Option types use the same numbers as the JOptionPane constants of the same names, -1 through
	 * 2.
	 */
	public static final int DEFAULT_OPTION = -1;
	public static final int YES_NO_OPTION = 0;
	public static final int YES_NO_CANCEL_OPTION = 1;
	public static final int OK_CANCEL_OPTION = 2;

	/** Return value from class method if YES is chosen. */
	public static final int YES_OPTION = 0;
	/** Return value from class method if NO is chosen. */
	public static final int NO_OPTION = 1;
	/** Return value from class method if CANCEL is chosen. */
	public static final int CANCEL_OPTION = 2;
	/** Return value form class method if OK is chosen. */
	public static final int OK_OPTION = 0;
	/** Return value from class method if user closes window without selecting anything, more than likely this should be treated as either a <code>CANCEL_OPTION</code> or <code>NO_OPTION</code>. */
	public static final int CLOSED_OPTION = -1;

	/**
	 * Message types use the same numbers as JOptionPane, with PLAIN_MESSAGE at -1 rather than the
	 * next free number.
	 */
	public static final int ERROR_MESSAGE = 0;
	public static final int INFORMATION_MESSAGE = 1;
	public static final int WARNING_MESSAGE = 2;
	public static final int QUESTION_MESSAGE = 3;
	public static final int PLAIN_MESSAGE = -1;

	/**
	 * @return one of OptionDialogService.(YES_OPTION, NO_OPTION, CANCEL_OPTION)
	 */
	public int showConfirmDialog(Object message);

	/**
	 * @return one of OptionDialogService.(YES_OPTION, NO_OPTION, CANCEL_OPTION, OK_OPTION, or CLOSED_OPTION)
	 */
	public int showConfirmDialog(Object message, String title, int optionType);

	/**
	 * @return one of OptionDialogService.(YES_OPTION, NO_OPTION, CANCEL_OPTION, OK_OPTION, or CLOSED_OPTION)
	 */
	public int showConfirmDialog(Object message, String title, int optionType, int messageType);

	/**
	 * @return one of OptionDialogService.(YES_OPTION, NO_OPTION, CANCEL_OPTION, OK_OPTION, or CLOSED_OPTION)
	 */
	public int showConfirmDialog(Object message, String title, int optionType, int messageType, Icon icon);

	/**
	 * Prompts the user for input in a blocking dialog.
	 *
	 * @param message the <code>Object</code> to display
	 * @return user's input, or <code>null</code> meaning the user canceled the input
	 */
	public String showInputDialog(Object message);

	/**
	 * Returns the typed text as a String, unlike the six-argument form, which returns the chosen
	 * Object.
	 */
	public String showInputDialog(Object message, Object initialSelectionValue);

	/**
	 * messageType takes one of the *_MESSAGE constants above.
	 */
	public String showInputDialog(Object message, String title, int messageType);

	/**
	 * Prompts the user for input in a blocking dialog where the initial selection, possible selections, and all other options can be specified.
	 *
	 * @param message the <code>Object</code> to display
	 * @param initialSelectionValue the value treated as the initially selected value
	 * @param selectionValues an array of <code>Object</code>s that gives the possible selections
	 * @param title the dialog's title
	 * @param messageType an integer designating the kind of message this is, primarily used to determine the icon from the LAF: <code>ERROR_MESSAGE</code>, <code>INFORMATION_MESSAGE</code>, <code>WARNING_MESSAGE</code>, <code>QUESTION_MESSAGE</code>, or <code>PLAIN_MESSAGE</code>
	 * @param icon the icon to display in the dialog
	 * @return user's input, or <code>null</code> meaning the user canceled the input
	 */
	public Object showInputDialog(Object message, String title, int messageType, Icon icon, Object[] selectionValues, Object initialSelectionValue);

	/**
	 * Message dialogs return no result; messageType in the overloads takes one of the *_MESSAGE
	 * constants.
	 */
	public void showMessageDialog(Object message);

	public void showMessageDialog(Object message, String title, int messageType);

	public void showMessageDialog(Object message, String title, int messageType, Icon icon);

	/**
	 * to make your own dialogs flexible use this method.
	 */
	public int showOptionDialog(Object message, String title, int optionType, int messageType, Icon icon, Object[] options, Object initialValue);
}
