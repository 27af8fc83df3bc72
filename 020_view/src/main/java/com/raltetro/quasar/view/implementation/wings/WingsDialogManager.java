/*
 * Shows wingS option-pane dialogs on the current session's root frame and hands the user's answer
 * to a ResultProcessor once the dialog's action listener fires. Every synchronous variant throws
 * UnsupportedOperationException, as does the choice dialog, so callers must use the callback
 * forms. Confirm and cancelled input dialogs report the YES, NO or CANCEL constants boxed as
 * Integer; an accepted input dialog reports the entered text.
 */
package com.raltetro.quasar.view.implementation.wings;

import com.raltetro.quasar.util.LocalizedStrings;
import com.raltetro.quasar.view.DialogManager;
import com.raltetro.quasar.view.ResultProcessor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import org.wings.SFrame;
import org.wings.SOptionPane;
import org.wings.STextField;
import org.wings.session.SessionManager;

/**
 * <p>This class depends on the SOptionPane package with the
 * ActionListener class.</p>
 */
public class WingsDialogManager implements DialogManager {
  protected final static LocalizedStrings DIALOG_STRINGS =
       new LocalizedStrings("com.raltetro.quasar.view.implementation.wings.WingsDialogStrings");

  /**
   * Resolves the key against the WingsDialogStrings bundle using the JVM default locale, not a
   * per-session locale, so every dialog title comes out in the server's language.
   */
  private static final String getText(String key) {
    return DIALOG_STRINGS.getString(key, Locale.getDefault());
  }
  
  public void openAlertDialog(String message, boolean error) {
    throw new UnsupportedOperationException("No synchronous opening of dialogs in wingS");
  }

  public void openAlertDialog(String message, boolean error, final ResultProcessor resultProcessor) {
    SFrame sessionServletFrame = SessionManager.getSession().getRootFrame();
    // With a processor the dialog is plain (or error) styled and its listener reports null once it
    // is closed; without one the dialog uses information style and registers no listener, so
    // nothing is notified.
    if (resultProcessor != null) {
      SOptionPane.showMessageDialog(
        sessionServletFrame,
        message,
        getText("CONFIRM"),
        error ? SOptionPane.ERROR_MESSAGE : SOptionPane.PLAIN_MESSAGE,
        new ActionListener() {
          public void actionPerformed(ActionEvent event) {
            resultProcessor.processResult(null);
          }

        }
      );
    } else {
      SOptionPane.showMessageDialog(sessionServletFrame, message, getText("CONFIRM"),
        error ? SOptionPane.ERROR_MESSAGE : SOptionPane.INFORMATION_MESSAGE, null);
    }
  }  

  
  public String openInputDialog(String message) {
    throw new UnsupportedOperationException("No synchronous opening of dialogs in wingS");
  }

  public void openInputDialog(String message, final ResultProcessor resultProcessor) {
    SFrame sessionServletFrame = SessionManager.getSession().getRootFrame();
    // The field is final so the listener below can read the typed text after the request that
    // closes the dialog.
    final STextField textField = new STextField();
    SOptionPane.showInputDialog(
        sessionServletFrame,
        message,
        getText("CONFIRM"),
        textField,
        new ActionListener() {
          public void actionPerformed(ActionEvent event) {
            String dialogResult = event.getActionCommand();
            Object result;
            // Only the OK_ACTION command yields the typed text; any other command, such as a
            // cancel, is reported as Integer CANCEL.
            if (dialogResult == SOptionPane.OK_ACTION) {
              result = textField.getText();
            } else {
              result = new Integer(CANCEL);
            }
            resultProcessor.processResult(result);
          }
        }
    );
  }  
  
  
  public int openConfirmDialog(String message, boolean cancel) {
    throw new UnsupportedOperationException("No synchronous opening of dialogs in wingS");
  }

  public void openConfirmDialog(String message, boolean cancel, final ResultProcessor resultProcessor) {
    SFrame sessionServletFrame = SessionManager.getSession().getRootFrame();
    SOptionPane.showConfirmDialog(
        sessionServletFrame
        , message
        , getText("CONFIRM")
        , new ActionListener() {
            public void actionPerformed(ActionEvent event) {
              String dialogResult = event.getActionCommand();
              // Maps the command in order: YES_ACTION gives YES, NO_ACTION gives NO, and any other
              // command, including a closed dialog, gives CANCEL.
              int result = dialogResult == SOptionPane.YES_ACTION ? YES
                          :dialogResult == SOptionPane.NO_ACTION ? NO
                          :CANCEL;
              resultProcessor.processResult(new Integer(result));
            }
          }
      );
  }
  
  

  public String openChoiceDialog(String message, String[] choices, String defaultChoice) {
    throw new UnsupportedOperationException("No synchronous opening of dialogs in wingS");
  }
  
  public void openChoiceDialog(String message, String[] choices, String defaultChoice, final ResultProcessor resultProcessor) {
    throw new UnsupportedOperationException("Choice dialogs not yet supported in wingS");
  }
  

}
