/*
 * Serves a remote call that asks this side to open one of four dialog types (alert, input, confirm
 * or choice) by unpacking positional arguments and driving the ViewManager. For every type,
 * arguments[1] picks one of two paths. The non-waiting path opens the dialog with an optional
 * ResultProcessor and resumes the pending continuation with null at once. The waiting path saves
 * the ThreadState, blocks on the dialog's return value, then resumes the continuation on a pool
 * thread after restoring that state. When a result processor ID is given, the eventual answer is
 * sent back over the communication channel to RESULT_HANDLER after a continuation is pushed.
 */
package com.raltetro.quasar.view.serveradapter.communication;

import com.raltetro.quasar.component.communication.CommunicationAdapter;
import com.raltetro.quasar.component.communication.RemoteCallException;
import com.raltetro.quasar.component.continuation.ComponentContinuation;
import com.raltetro.quasar.continuation.ContinuationManager;
import com.raltetro.quasar.lang.Symbol;
import com.raltetro.quasar.lang.ThreadState;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.view.ResultProcessor;
import com.raltetro.quasar.view.ViewManager;


public class OpenDialogCallHandler implements CommunicationAdapter.CallHandler {

  /**
   * Remote handler called with {resultProcessorID, value, exception}; OpenViewCallHandler targets
   * the same symbol.
   */
  private static final Symbol RESULT_HANDLER   = Symbol.forName("com.raltetro.quasar.view.CommunicationServerViewOpener.processResult");


  /* DIALOG TYPES */
  private static final String ALERT = "alert";
  /**
   * arguments[0] must equal one of these strings exactly, because matching uses case-sensitive
   * equals.
   */
  private static final String INPUT = "input";
  private static final String CONFIRM = "confirm";
  private static final String CHOICE = "choice";



  /**
   * Collaborators fixed at construction and shared by every call this handler serves.
   */
  private final ViewManager viewManager;
  private final ContinuationManager continuationManager;
  private final CommunicationAdapter communicationAdapter;
  
  /**
   * Standard Constructor.
   */
  public OpenDialogCallHandler(ViewManager viewManager,
                               ContinuationManager continuationManager,
                               CommunicationAdapter communicationAdapter) {
    this.viewManager = viewManager;
    this.continuationManager = continuationManager;
    this.communicationAdapter = communicationAdapter;
  }

  /**
   * arguments[0] must be a non-null String, since a null type makes type.equals throw
   * NullPointerException before any branch runs. For example, {"confirm", TRUE, "Save?", FALSE}
   * reaches openConfirmDialogAndWait("Save?", false).
   */
  public void handleCall(final Object[] arguments) {
    /**
     * arguments[0] is the dialog type
     * the remaining arguments are depending on the value of arguments[0]
     */

    final String type = (String)arguments[0];
    if (type.equals(ALERT)) {
      openAlertDialog(arguments);
    }
    else if (type.equals(INPUT)) {
      openInputDialog(arguments);
    }
    else if (type.equals(CONFIRM)) {
      openConfirmDialog(arguments);
    }
    else if (type.equals(CHOICE)) {
      openChoiceDialog(arguments);
    }
    else {
      // An unrecognised type string ends here, and no continuation is resumed.
      Assertion.fail("Internal error detected");
    }      
  }


  /**
   * [0]String, [1]Boolean, [2]String, [3]Boolean, [4]Integer
   * [0]ALERT, [1]WAIT, [2]message, [3]error, [4]resultProcessorID
   */
  private void openAlertDialog(Object[] arguments) {
    // we need to know if we want to wait or not
    final Boolean wait = (Boolean)arguments[1];
    // data
    final String message = (String)arguments[2];
    // error and wait are unboxed later, so a null in arguments[1] or, on the non-waiting path,
    // arguments[3] throws NullPointerException.
    final Boolean error = (Boolean)arguments[3];
    
    // depending on this value, we decide the way to go
    if (wait) {
      // The waiting path never reads arguments[4], so the caller may omit the ID there.
      openAlertDialogAndWait(message,error);
    } else {
      // If arguments[4] is null, createResultProcessor returns null and no answer is sent back to
      // the caller.
      openAlertDialog(message,error.booleanValue(),(Integer)arguments[4]);
    }
  }


  /**
   * [0]String, [1]Boolean, [2]String, [3]Integer
   * [0]INPUT, [1]WAIT, [2]message, [3]resultProcessorID
   */
  private void openInputDialog(Object[] arguments) {
    // we need to know if we want to wait or not
    final Boolean wait = (Boolean)arguments[1];
    // data
    final String message = (String)arguments[2];
    
    // depending on this value, we decide the way to go
    if (wait) {
      openInputDialogAndWait(message);
    } else {
      // Input has no extra flag, so the result processor ID sits at index 3 rather than 4.
      openInputDialog(message,(Integer)arguments[3]);
    }
  }


  /**
   * [0]String, [1]Boolean, [2]String, [3]Boolean, [4]Integer
   * [0]CONFIRM, [1]WAIT, [2]message, [3]cancel, [4]resultProcessorID
   */
  private void openConfirmDialog(Object[] arguments) {
    // we need to know if we want to wait or not
    final Boolean wait = (Boolean)arguments[1];
    // data
    final String message = (String)arguments[2];
    final Boolean cancel = (Boolean)arguments[3];
    
    // depending on this value, we decide the way to go
    if (wait) {
      // The cancel flag is unboxed for the primitive parameter, so a null arguments[3] throws
      // NullPointerException.
      openConfirmDialogAndWait(message,cancel);
    } else {
      openConfirmDialog(message,cancel.booleanValue(),(Integer)arguments[4]);
    }
  }


  /**
   * [0]String, [1]Boolean, [2]String, [3]String[], [4]String, [5]Integer
   * [0]CHOICE, [1]WAIT, [2]message, [3]options, [4]defaultOption, [5]resultProcessorID
   */
  private void openChoiceDialog(Object[] arguments) {
    // we need to know if we want to wait or not
    final Boolean wait = (Boolean)arguments[1];
    // data
    final String message = (String)arguments[2];
    // options must arrive as a String[], not as an Object[], or the cast fails.
    final String[] options = (String[])arguments[3];
    final String defaultOption = (String)arguments[4];
    
    // depending on this value, we decide the way to go
    if (wait) {
      openChoiceDialogAndWait(message,options,defaultOption);
    } else {
      // With message, options and default occupying indexes 2 to 4, the ID moves to index 5.
      openChoiceDialog(message,options,defaultOption,(Integer)arguments[5]);
    }
  }


/***********************************************************************************************/
  /******************/
  /* ALERT DIALOG   */
  private void openAlertDialog(String message,
                               boolean error, Integer resultProcessorID) {
    try {
      // The result processor is built first, so a failure while building it is caught by the same
      // handler below.
      viewManager.openAlertDialog(message,error, createResultProcessor(resultProcessorID));
      // The continuation resumes as soon as openAlertDialog returns, with null. Any later answer
      // reaches the caller only through the ResultProcessor.
      continuationManager.continueWithResult(null);
    }
    catch (Exception e) {
      // Any exception from opening the dialog resumes the continuation with that exception instead
      // of null.
      continuationManager.continueWithException(e);
    }
  }

  private void openAlertDialogAndWait(String message,
                                      boolean error) {
    // A null here tells continueWithException that ThreadState.save itself threw.
    ThreadState threadState = null;
    try {
      // The state is saved before the blocking call so the continuation can later run on a pool
      // thread as if it were on this one.
      threadState = ThreadState.save();
      viewManager.openAlertDialog(message,error);
      continueWithResult(null,threadState);
    }
    catch (Exception e) {
      continueWithException(e,threadState);
    }
  }


  /*****************/
  /* INPUT DIALOG  */
  private void openInputDialog(String message,
                               Integer resultProcessorID) {
    try {
      viewManager.openInputDialog(message, createResultProcessor(resultProcessorID));
      continuationManager.continueWithResult(null);
    }
    catch (Exception e) {
      continuationManager.continueWithException(e);
    }
  }

  private void openInputDialogAndWait(String message) {
    ThreadState threadState = null;
    try {
      threadState = ThreadState.save();
      // The input dialog's return value is handed to the continuation unchanged.
      continueWithResult(viewManager.openInputDialog(message),threadState);
    }
    catch (Exception e) {
      continueWithException(e,threadState);
    }
  }


  /******************/
  /* CONFIRM DIALOG */
  private void openConfirmDialog(String message,
                                 boolean cancel, Integer resultProcessorID) {
    try {
      viewManager.openConfirmDialog(message,cancel, createResultProcessor(resultProcessorID));
      continuationManager.continueWithResult(null);
    }
    catch (Exception e) {
      continuationManager.continueWithException(e);
    }
  }

  private void openConfirmDialogAndWait(String message,
                                        boolean cancel) {
    ThreadState threadState = null;
    try {
      threadState = ThreadState.save();
      // The primitive int answer is boxed, because continuations take an Object result.
      continueWithResult(new Integer(viewManager.openConfirmDialog(message,cancel)),threadState);
    }
    catch (Exception e) {
      continueWithException(e,threadState);
    }
  }


  /****************/
  /* CHOICE DIALOG */
  private void openChoiceDialog(String message, 
                                String[] options,
                                String defaultOption, Integer resultProcessorID) {
    try {
      viewManager.openChoiceDialog(message,options,defaultOption, createResultProcessor(resultProcessorID));
      continuationManager.continueWithResult(null);
    }
    catch (Exception e) {
      continuationManager.continueWithException(e);
    }
  }

  private void openChoiceDialogAndWait(String message, 
                                       String[] options,
                                       String defaultOption) {
    ThreadState threadState = null;
    try {
      threadState = ThreadState.save();
      // The chosen value returned by the dialog becomes the continuation's result.
      continueWithResult(viewManager.openChoiceDialog(message,options,defaultOption),threadState);
    }
    catch (Exception e) {
      continueWithException(e,threadState);
    }
  }


  /***********************************************************************************************/


  private ResultProcessor createResultProcessor(final Integer resultProcessorID) {
    // A null ID means the caller wants no answer, and viewManager then receives a null processor.
    if (resultProcessorID == null) {
      return null;
    }
    else {
      return new ResultProcessor() {

        // Both callbacks funnel into process, so exactly one of value and exception is set, and a
        // null value stays possible on success.
        public void processResult(Object value) {
          process(value, null, "processResult");
        }

        public void processException(Exception exception) {
          // The exception is wrapped in RemoteCallException before it is sent over the channel.
          process(null, new RemoteCallException(exception), "processException");
        }

        private void process(final Object value, final Exception exception, final String method) {
          // A continuation is pushed before the channel call, labelled with the callback name. For
          // processResult the label is: Closing dialog "processResult") - processResult.
          continuationManager.pushContinuation(new ComponentContinuation("Closing dialog \"" + method + "\") - " + method));
          // The array order {ID, value, exception} must match what RESULT_HANDLER expects on the
          // far side.
          communicationAdapter.getChannel().call(RESULT_HANDLER, new Object[] { resultProcessorID, value, exception });
        }

      };
    }
  }


  /**
   * Used only by the waiting paths, after the blocking dialog has returned on the current thread.
   */
  private void continueWithResult(final Object result,
                                  final ThreadState threadState) {
    // resume the continuation on a pool thread with the saved thread state
    viewManager.getThreadPoolAdapter().start(new Runnable() {
      public void run() {
        try {
          // Restoring the state on the pool thread comes first, so the continuation sees the
          // thread state captured before the dialog opened.
          threadState.restore();
        }
        catch (Exception e) {
          Assertion.fail("Cannot restore thread state due to " + e);
        }
        // The continuation runs on the pool thread, not on the thread that blocked on the dialog.
        continuationManager.continueWithResult(result);
      }
    });
  }

  private void continueWithException(final Exception exception,
                                       final ThreadState threadState) {
    // A null state means the exception came from ThreadState.save, so there is nothing to restore.
    if (threadState == null) {
      Assertion.fail("Cannot save thread state due to " + exception);
    }

    // resume the continuation on a pool thread with the saved thread state
    viewManager.getThreadPoolAdapter().start(new Runnable() {
      public void run() {
        try {
          threadState.restore();
        }
        catch (Exception e) {
          Assertion.fail("Cannot restore thread state due to " + e);
        }
        // The dialog's exception is delivered to the continuation after the saved state is
        // restored.
        continuationManager.continueWithException(exception);
      }
    });
  }




}
