/*
 * Serves a remote call to open a view, taking a Keywords map, a wait flag and, when not waiting,
 * an optional result processor ID. The keywords are rewritten in place before opening. "view" is
 * taken out as the view class name, and "originalController" is renamed to "server". On the
 * non-waiting path only, a "modal" view ID is replaced by the local view object, or dropped if no
 * such view exists. Non-waiting opens resume the continuation with null at once and report later
 * results over the channel to RESULT_HANDLER. Waiting opens block, then resume the continuation on
 * a pool thread after restoring the saved ThreadState.
 */
package com.raltetro.quasar.view.serveradapter.communication;

import com.raltetro.quasar.component.communication.CommunicationAdapter;
import com.raltetro.quasar.component.communication.RemoteCallException;
import com.raltetro.quasar.component.continuation.ComponentContinuation;
import com.raltetro.quasar.continuation.ContinuationManager;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.lang.Symbol;
import com.raltetro.quasar.lang.ThreadState;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.view.ResultProcessor;
import com.raltetro.quasar.view.ViewManager;
import com.raltetro.quasar.view.ViewNotFoundException;

import java.io.Serializable;

 
public class OpenViewCallHandler implements CommunicationAdapter.CallHandler {

  private static final Symbol RESULT_HANDLER  = Symbol.forName("com.raltetro.quasar.view.CommunicationServerViewOpener.processResult");


  private final ViewManager viewManager;
  private final ContinuationManager continuationManager;
  private final CommunicationAdapter communicationAdapter;


  public OpenViewCallHandler(ViewManager viewManager,
                             ContinuationManager continuationManager,
                             CommunicationAdapter communicationAdapter) {
    this.viewManager = viewManager;
    this.continuationManager = continuationManager;
    this.communicationAdapter = communicationAdapter;
  }
  
  /**
   * arguments[0] is the Keywords and arguments[1] the wait flag. Boolean.TRUE.equals treats a null
   * flag as not waiting.
   */
  public void handleCall(final Object[] arguments) {
    final Keywords keywords = (Keywords)arguments[0];
    final Boolean wait = (Boolean)arguments[1];

    if (Boolean.TRUE.equals(wait)) {
      openViewAndWait(keywords);
    }
    else {
      // arguments[2] is read only when not waiting and may be null, in which case the view opens
      // without a ResultProcessor.
      Integer resultProcessorID = (Integer)arguments[2];
      openView(keywords, resultProcessorID);
    }
  }

  private void openView(Keywords arguments,
                        final Integer resultProcessorID) {
    // The class name is read before its key is removed, so it is no longer among the arguments the
    // view receives.
    final String viewClass = (String)arguments.getValue("view");
    Serializable modalView = (Serializable) arguments.getValue("modal");
    Serializable server = (Serializable)arguments.getValue("originalController");

    arguments.removeValue("view");
    if (modalView != null) {
      try {
        // The serialized modal ID is swapped for the local view object the view manager holds.
        arguments.setValue("modal",viewManager.getView(modalView));
      }
      catch(ViewNotFoundException e) {
        //the modal view is not found, so remove the keyword from arguments
        arguments.removeValue("modal");
      }
    }
    
    if (server != null) {
      arguments.removeValue("originalController");
      // The key is renamed, so {view:"X", originalController:id} leaves as {server:id}.
      arguments.setValue("server", server);
    }

    try {
      if(resultProcessorID == null) {
        viewManager.openView(viewClass, arguments);
      }
      else {
        ResultProcessor resultProcessor = new ResultProcessor() {

            public void processResult(Object value) {
              process(value, null, "processResult");
            }

            public void processException(Exception exception) {
              // Unlike the dialog handler, wrapping in RemoteCallException happens in process and
              // is skipped when the exception is null.
              process(null, exception, "processException");
            }

            private void process(final Object value, final Exception exception, final String method) {
              // The continuation is pushed before the channel call, labelled like: Closing view X)
              // - processResult.
              continuationManager.pushContinuation(new ComponentContinuation("Closing view " + viewClass + ") - " + method));
              communicationAdapter.getChannel().call(RESULT_HANDLER, new Object[] { resultProcessorID, value, exception == null ? null : new RemoteCallException(exception) });
            }
          };
        viewManager.openView(viewClass, arguments,resultProcessor);
      }
      // Reached only if openView returns without throwing. The continuation then resumes with
      // null, and later results flow through the processor.
      continuationManager.continueWithResult(null);
    }
    catch (Exception e) {
      continuationManager.continueWithException(e);
    }
  }


  private void openViewAndWait(Keywords arguments) {
    // Unlike openView, this path leaves any "modal" keyword untranslated.
    final String viewClass = (String)arguments.getValue("view");
    Serializable server = (Serializable)arguments.getValue("originalController");
    arguments.removeValue("view");
    if (server != null) {
      arguments.removeValue("originalController");
      arguments.setValue("server", server);
    }

    ThreadState threadState = null;
    try {
      threadState = ThreadState.save();
      // The state is copied into a final local so the anonymous Runnable can capture it.
      final ThreadState savedThreadState = threadState;
      // This call blocks until the view yields its result.
      final Object result = viewManager.openViewAndWait(viewClass, arguments);
      // The continuation resumes on a pool thread with the saved state restored, not on the thread
      // that waited.
      viewManager.getThreadPoolAdapter().start(new Runnable() {
          public void run() {
            try {
              savedThreadState.restore();
            }
            catch (Exception e) {
              Assertion.fail("Cannot restore thread state due to " + e);
            }
            continuationManager.continueWithResult(result);
          }
        });
    }
    catch (final Exception e) {
      // A null state means ThreadState.save threw, so there is no state for the pool thread to
      // restore.
      if (threadState == null) {
        Assertion.fail("Cannot save thread state due to " + e);
      }

      // resume the continuation on a pool thread with the saved thread state
      final ThreadState savedThreadState = threadState;
      viewManager.getThreadPoolAdapter().start(new Runnable() {
          public void run() {
            try {
              savedThreadState.restore();
            }
            catch (Exception restoreException) {
              Assertion.fail("Cannot restore thread state due to " + restoreException);
            }
            // The exception from opening or saving is delivered to the continuation after the
            // restore attempt.
            continuationManager.continueWithException(e);
          }
        });
    }
  }
}
