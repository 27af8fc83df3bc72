package com.raltetro.quasar.view.implementation.swing;

import com.raltetro.quasar.util.LocalizedStrings;
import com.raltetro.quasar.view.DialogManager;
import com.raltetro.quasar.view.ResultProcessor;

import java.util.Locale;

import javax.swing.JOptionPane;

/**
 * This class is a dedicated Swing implementation of the
 * DialogManager concept.<br/>
 * Dialogs resulting from methods belonging to this class
 * don't belong to any parent window.
 *
 */

public class SwingDialogManager implements DialogManager
{
    /**
    * The internationalized strings.
    */

    protected static final LocalizedStrings DIALOG_STRINGS = new LocalizedStrings("com.raltetro.quasar.view.implementation.swing.SwingDialogStrings");

    /**
     * Returns the localized string for the given key, in the default locale.
     */

    private final static String getText (String key)
    {
        // The default locale is read on every call, so a change of locale applies to the next
        // dialog.
        return DIALOG_STRINGS.getString(key, Locale.getDefault());
    }

    /**
     * Opens an alert dialog.
     * This method blocks the calling thread until the dialog is closed.
     * <br/><code><ul>
     * <li>If the error flag is set, the dialog producing the message will
     * be of type ERROR_MESSAGE (resulting into the display of an icon),
     * <li>else the dialog will be of type WARNING_MESSAGE.
     * </ul></code>
     * @param message the message to display.
     * @param error the boolean specifying whether it is an error message or not.
     */

    public void openAlertDialog (String message, boolean error)
    {
        // A null parent gives the dialog no owner window, matching the class comment. The call
        // blocks until the user closes it.
        JOptionPane.showMessageDialog(null, message, getText("ALERT"), error ? JOptionPane.ERROR_MESSAGE : JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Opens an alert dialog.
     * This method immediately returns and warns the given ResultProcessor
     * of the result of the user action asynchronously.
     * The result notified to the given ResultProcessor is <code>null</code>.
     * <br/><code><ul>
     * <li>If the error flag is set, the dialog producing the message will
     * be of type ERROR_MESSAGE (resulting into the display of an icon),
     * <li>else the dialog will be of type WARNING_MESSAGE.
     * </ul></code>
     * @param message the message to display.
     * @param error the boolean specifying whether it is an error message or not.
     * @param resultProcessor the instance to be notified of the result, or <code>null</code>.
     */

    public void openAlertDialog (final String message, final boolean error, final ResultProcessor resultProcessor)
    {
        // Each call starts a new thread, which the dialog blocks instead of the caller. The
        // processor is called on that thread, not on the event dispatch thread, and receives null
        // once the dialog closes. A null processor is skipped.
        new Thread(new Runnable ()
                    {public void run ()
                        {JOptionPane.showMessageDialog(null, message, getText("ALERT"), error ? JOptionPane.ERROR_MESSAGE : JOptionPane.WARNING_MESSAGE);
                         if (resultProcessor != null) resultProcessor.processResult(null);}}).start();
    }

    /**
     * Opens an input dialog.
     * <br/>See the <code>DialogManager</code> interface for other details.
     * @param message the message to display.
     * @returns the value set by the user as a String.
     */

    public String openInputDialog (String message)
    {
        // Returns null when the user cancels or closes the dialog.
        return JOptionPane.showInputDialog(null, message, getText("QUESTION"), JOptionPane.QUESTION_MESSAGE);
    }

    /**
     * Opens an input dialog.
     * This method immediately returns and warns the given ResultProcessor
     * of the result of the user action asynchronously.
     * The result notified to the given ResultProcessor is the String set
     * by the user.
     * @param message the message to display.
     * @param resultProcessor the instance to be notified of the result.
     * @see DialogManager.ResultProcessor
     */

    public void openInputDialog (final String message, final ResultProcessor resultProcessor)
    {
        // The processor is not checked for null here. It is called on the new thread, with null
        // when the user cancels.
        new Thread(new Runnable ()
                    {public void run ()
                        {resultProcessor.processResult(JOptionPane.showInputDialog(null, message, getText("QUESTION"), JOptionPane.QUESTION_MESSAGE));}}).start();
    }

    /**
     * Opens a confirm dialog.
     * <br/>See the <code>DialogManager</code> interface for other details.
     * @param message the message to display.
     * @returns The choice made by the user.
     */

    public int openConfirmDialog (String message, boolean cancel)
    {
        // Returns a JOptionPane option constant: YES_OPTION, NO_OPTION, CANCEL_OPTION, or
        // CLOSED_OPTION when the window is closed. The Cancel button is shown only when cancel is
        // true.
        return JOptionPane.showConfirmDialog(null, message, getText("CONFIRM"), cancel ? JOptionPane.YES_NO_CANCEL_OPTION : JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
    }

    /**
     * Opens a confirm dialog.
     * This method immediately returns and warns the given ResultProcessor
     * of the result of the user action asynchronously.
     * The result notified to the given ResultProcessor is the choice made
     * by the user, as an Integer.
     * @param message the message to display.
     * @param resultProcessor the instance to be notified of the result.
     * @see DialogManager.ResultProcessor
     */

    public void openConfirmDialog (final String message, final boolean cancel, final ResultProcessor resultProcessor)
    {
        // The option constant is boxed as an Integer and passed to the processor on the new
        // thread.
        new Thread(new Runnable ()
                    {public void run ()
                        {resultProcessor.processResult(new Integer(JOptionPane.showConfirmDialog(null, message, getText("CONFIRM"), cancel ? JOptionPane.YES_NO_CANCEL_OPTION : JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)));}}).start();
    }

    /**
     * Opens a choice dialog. A text and choice list must be given.
     * <br/>See the <code>DialogManager</code> interface for other details.
     * @param message the message to display.
     * @param choices the list of choices.
     * @returns the value set by the user as a String.
     */

    public String openChoiceDialog (String message, String[] choices, String defaultChoice)
    {
        // Returns the selected element of choices, or null on cancel, so the String cast holds.
        return (String) JOptionPane.showInputDialog(null, message, getText("CHOOSE"), JOptionPane.WARNING_MESSAGE, null, choices, defaultChoice);
    }

    /**
     * Opens a choice dialog. A text and choice list must be given.
     * This method immediately returns and warns the given ResultProcessor
     * of the result of the user action asynchronously.
     * The result notified to the given ResultProcessor is the choice made
     * by the user.
     * @param message the message to display.
     * @param choices the list of choices.
     * @param resultProcessor the instance to be notified of the result.
     * @see DialogManager.ResultProcessor
     */

    public void openChoiceDialog (final String message, final String[] choices, final String defaultChoice, final ResultProcessor resultProcessor)
    {
        // The processor receives the selected choice, or null on cancel, on the new thread.
        new Thread(new Runnable ()
                    {public void run ()
                        {resultProcessor.processResult(JOptionPane.showInputDialog(null, message, getText("CHOOSE"), JOptionPane.WARNING_MESSAGE, null, choices, defaultChoice));}}).start();
    }
}
