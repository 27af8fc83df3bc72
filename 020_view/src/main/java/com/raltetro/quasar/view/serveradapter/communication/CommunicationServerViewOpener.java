/*
 * Opens views and dialogs on a remote peer by sending calls over a CommunicationAdapter's channel,
 * naming one handler symbol for views and another for dialogs. Each request is sent inside
 * continuationManager.runAndJoin, and the blocking methods return the value that runAndJoin
 * yields. Variants that take a ResultProcessor register it under an Integer ID in a shared map and
 * send that ID with the call; the RESULT_HANDLER callback registered in the constructor looks the
 * processor up by ID, removes it, delivers the result or exception, and then resumes the
 * continuation manager with null. When a server is supplied, view results are converted by its
 * computeReturnValue before delivery.
 */
package com.raltetro.quasar.view.serveradapter.communication;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.ComponentInternalException;
import com.raltetro.quasar.component.communication.CommunicationAdapter;
import com.raltetro.quasar.component.communication.RemoteCommandController;
import com.raltetro.quasar.component.continuation.ComponentContinuation;
import com.raltetro.quasar.continuation.ContinuationManager;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.lang.Symbol;
import com.raltetro.quasar.util.Debug;
import com.raltetro.quasar.util.TraceLevel;
import com.raltetro.quasar.view.ResultProcessor;
import com.raltetro.quasar.view.server.ServerViewOpener;
import com.raltetro.quasar.view.server.ViewServer;

import java.util.HashMap;

/**
 * A <code>CommunicationServerViewOpener</code> defines a non-local way of
 * opening views and dialogs. An instance of this class is supposed to
 * communicate with a specific peer on some remote side through a
 * <code>CommunicationAdapter</code>.
 */
public class CommunicationServerViewOpener implements ServerViewOpener {

    /**
     * Symbol under which the peer calls back with results; the handler bound to it reads its
     * argument array positionally as ID, result and exception.
     */
    private static final Symbol RESULT_HANDLER = Symbol.forName("com.raltetro.quasar.view.CommunicationServerViewOpener.processResult");

    /**
     * First element of every dialog call, selecting the kind of dialog; the second element is TRUE
     * for a blocking call and FALSE for a call whose answer is routed to a registered processor by
     * ID.
     */
    private static final String ALERT = "alert";
    private static final String INPUT = "input";
    private static final String CONFIRM = "confirm";
    private static final String CHOICE = "choice";

    /**
     * Wraps every outgoing call in runAndJoin and is resumed with null by the callback handler
     * after each processor delivery.
     */
    final ContinuationManager continuationManager;
    private final CommunicationAdapter communicationAdapter;
    final Symbol remoteOpenViewHandler;
    private final Symbol remoteOpenDialogHandler;
    /**
     * Maps registration IDs to pending result processors; an entry is added by
     * registerResultProcessor and removed by the callback handler when an answer for its ID
     * arrives.
     */
    private final HashMap resultProcessors = new HashMap(19);
    /**
     * Next ID to hand out; it starts at 0 and grows by one per registered processor, so the first
     * three registrations get 0, 1 and 2.
     */
    private int nextID = 0;

    /**
     * Initializing constructor.
     * @param continuationManager the <code>ContinuationManager</code>
     *        to return to.
     * @param communicationAdapter the <code>CommunicationAdapter</code>
     *        to use (via its <code>CommunicationChannel</code> object).
     *        The new <code>CommunicationServerViewOpener</code> will
     *        register call handlers for its own use
     * @param remoteOpenViewHandler the <code>Symbol</code> naming the
     *        CALL functional to use for opening views
     * @param remoteOpenDialogHandler the <code>Symbol</code> naming the
     *        CALL functional to use for opening dialogs
     */
    public CommunicationServerViewOpener(ContinuationManager continuationManager,
                                         CommunicationAdapter communicationAdapter,
                                         Symbol remoteOpenViewHandler,
                                         Symbol remoteOpenDialogHandler) {
        this.continuationManager = continuationManager;
        this.communicationAdapter = communicationAdapter;
        this.remoteOpenViewHandler = remoteOpenViewHandler;
        this.remoteOpenDialogHandler = remoteOpenDialogHandler;
        // Registering here binds the callback to this instance's map and continuation manager
        // before any open method can send an ID.
        registerCallHandlers();
    }

    /**
     * Registers calls for returning from a remote client.
     */
    private void registerCallHandlers() {
        try {
            // The catch below covers only Error; a RuntimeException thrown by registration still
            // propagates out of the constructor.
            this.communicationAdapter.registerCallHandler(RESULT_HANDLER, new CommunicationAdapter.CallHandler() {
                    public void handleCall(Object[] arguments) {
                        // Unpack the call arguments:
                        final Integer ID = (Integer) arguments[0];
                        // Index 0 holds the ID, index 1 the result and index 2 the exception,
                        // which is cast to Exception.
                        final Object result = arguments[1];
                        final Exception exception = (Exception) arguments[2];

                        // Get the corresponding result processor:
                        ResultProcessor resultProcessor = (ResultProcessor) resultProcessors.get(ID);
                        // Removing before dispatch frees the map entry even if the processor then
                        // throws.
                        resultProcessors.remove(ID);

                        // Result processor must exist:
                        if (exception == null) {
                            // A null exception counts as success, so a null result with a null
                            // exception still goes to processResult.
                            resultProcessor.processResult(result);
                        } else {
                            resultProcessor.processException(exception);
                        }
                        // Continue in our own turn:
                        continuationManager.continueWithResult(null);
                    }
                });
        } catch (Error error) {
            // Registration failures are ignored
        }
    }

    /**
     * Returns the continuation manager used by this opener.
     * @return the <code>ContinuationManager</code> that was
     *         given at construction
     */
    public ContinuationManager getContinuationManager() {
        return this.continuationManager;
    }

    /**
     * Returns the communication adapter used by this opener.
     * @return the <code>CommunicationAdapter</code> that was
     *         given at construction
     */
    public CommunicationAdapter getCommunicationAdapter() {
        return this.communicationAdapter;
    }


    /**
     * Changes the caller's Keywords: afterwards they hold the view name and no longer hold
     * resultProcessor or server, and modal is replaced by the controller wrapped in the remote
     * one.
     */
    public void openView(final String view, final Keywords arguments)
        throws ComponentException {
        final ResultProcessor resultProcessor = (ResultProcessor) arguments.getValue("resultProcessor");
        // The modal entry must be a RemoteCommandController for this cast to succeed; before
        // sending it is replaced by what getOriginalCommandController returns.
        final RemoteCommandController modalView = (RemoteCommandController) arguments.getValue("modal");
        final ViewServer server = (ViewServer) arguments.getValue("server");
        final Integer ID;

        arguments.addValue("view", view);
        arguments.removeValue("resultProcessor"); // Must be removed before doing the "real" view opening
        arguments.removeValue("server"); // Must be removed before doing the "real" view opening
        if (modalView != null) {
                // Use the original controller:
            arguments.setValue("modal", modalView.getOriginalCommandController());
        }

        // Only server should get to compute the result:
        final ResultProcessor calculatedResultProcessor = server == null || resultProcessor == null
            ? resultProcessor
            : createValueProcessor(resultProcessor, server);


        // With no processor the ID is null, nothing is added to the map, and null is sent as the
        // third array element.
        ID = registerResultProcessor(calculatedResultProcessor);
        try {
            // The call array is arguments, FALSE for a non-blocking open, then the ID.
            continuationManager.runAndJoin(new Runnable() {
                    public void run() {
                        communicationAdapter.getChannel().call(remoteOpenViewHandler,
                                                               new Object[] {arguments,
                                                                             Boolean.FALSE,
                                                                             ID});
                    }
                });
        } catch (ComponentException exception) {
            // A ComponentException from runAndJoin passes through unchanged; any other Exception
            // is wrapped together with the view name.
            throw exception;
        } catch (Exception exception) {
            throw new ComponentInternalException(exception,
                                                 "Exception encountered when opening view " + view);
        }
    }

    /**
     * Each result is passed through server.computeReturnValue before reaching the original
     * processor, and a ComponentException from that conversion is reported through the original
     * processor's processException.
     */
    private ResultProcessor createValueProcessor(final ResultProcessor originalResultProcessor, final ViewServer server) {
        final ResultProcessor calculatedResultProcessor;
            calculatedResultProcessor = new ResultProcessor() {
                public void processResult(Object result) {
                    try {
                        originalResultProcessor.processResult(server.computeReturnValue(result));
                    } catch (ComponentException exception) {
                        originalResultProcessor.processException(exception);
                    }
                }

                public void processException(Exception exception) {
                    originalResultProcessor.processException(exception);
                }
            };
        return calculatedResultProcessor;
    }

    /**
     * A null processor gets a null ID and no map entry; otherwise the post-increment hands out the
     * current nextID, so with nextID at 5 the processor is stored under 5 and nextID becomes 6.
     */
    private Integer registerResultProcessor(final ResultProcessor resultProcessor) {
        Integer ID = null;

        if (resultProcessor != null) {
            ID = new Integer(this.nextID++);
            this.resultProcessors.put(ID, resultProcessor);
        }
        return ID;
    }

    /**
     * All preparation of the arguments happens inside the Runnable, so it runs under runAndJoin,
     * and the joined value becomes the return value.
     */
    public Object openViewAndWait(final String view, final Keywords arguments)
        throws ComponentException {
        try {
            return continuationManager.runAndJoin(new Runnable() {
                    public void run() {
                                // Get the local server and arrange for server processing the result:
                        final ViewServer server = (ViewServer) arguments.getValue("server");
                        arguments.addValue("view", view);
                        // For a blocking open the modal entry is dropped rather than translated as
                        // in openView.
                        arguments.removeValue("modal");

                        if (server != null) {
                            arguments.removeValue("server");   // Use continuation to process result

                            // Pushed before the call so the server converts the remote result
                            // before it is passed on. A failed conversion is traced at LOW
                            // level and thrown to the waiting caller.
                            continuationManager.pushContinuation(new ComponentContinuation("openViewAndWait("
                                                                                         + view + ") - processResult") {
                                    // Any exception from the conversion is turned into
                                    // continueWithException, so the converted value or the failure
                                    // is what continues to the waiting caller.
                                    public void continueWithResult(Object result) {
                                        try {
                                            continuationManager.continueWithResult(server.computeReturnValue(result));
                                        } catch (ComponentException exception) {
                                            if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.LOW)) {
                                                exception.printStackTrace(Debug.getPrintStream());
                                            }
                                            continuationManager.continueWithException(exception);
                                        }
                                    }
                                });
                        }

                        // TRUE marks the call as blocking and the ID slot is null, so no
                        // registered processor is involved.
                        getCommunicationAdapter().getChannel().call(remoteOpenViewHandler,
                                                                    new Object[] {arguments,
                                                                                  Boolean.TRUE,
                                                                                  null});
                    }
                });
        } catch (ComponentException exception) {
            // As in openView, a ComponentException passes through and other exceptions are
            // wrapped, here without naming the view.
            throw exception;
        } catch (Exception exception) {
            throw new ComponentInternalException(exception,
                                                 "Exception encountered during client communication");
        }
    }


    /**
     * Blocking dialogs send the kind, TRUE and the dialog's own parameters with no ID; boolean
     * flags are boxed as Boolean.TRUE or Boolean.FALSE for the call array.
     */
    public void openAlertDialog(final String message, final boolean error)
        throws ComponentException {
        try {
            continuationManager.runAndJoin(new Runnable() {
                    public void run() {
                        getCommunicationAdapter().getChannel().call(remoteOpenDialogHandler,
                                                                    new Object[] {ALERT,
                                                                                  Boolean.TRUE,
                                                                                  message,
                                                                                  error ? Boolean.TRUE : Boolean.FALSE});
                    }
                });
        } catch (ComponentException exception) {
            throw exception;
        } catch (Exception exception) {
            throw new ComponentInternalException(exception,
                                                 "Exception encountered during client communication");
        }
    }

    /**
     * This variant declares no checked exception: any exception from runAndJoin is caught, printed
     * only when the view trace is at LOW level, and otherwise dropped.
     */
    public void openAlertDialog(final String message, final boolean error, final ResultProcessor resultProcessor) {
        final Integer ID = registerResultProcessor(resultProcessor);

        try {
            continuationManager.runAndJoin(new Runnable() {
                    public void run() {
                        communicationAdapter.getChannel().call(remoteOpenDialogHandler,
                                                               new Object[] {ALERT,
                                                                             Boolean.FALSE,
                                                                             message,
                                                                             error ? Boolean.TRUE : Boolean.FALSE,
                                                                             ID});
                    }
                });
        } catch (Exception exception) {
            if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.LOW)) {
                exception.printStackTrace(Debug.getPrintStream());
            }
        }
    }

    /**
     * The joined value is cast to String, so it must be a String or null.
     */
    public String openInputDialog(final String message)
        throws ComponentException {
        try {
            return (String) continuationManager.runAndJoin(new Runnable() {
                    public void run() {
                        getCommunicationAdapter().getChannel().call(remoteOpenDialogHandler,
                                                                    new Object[] {INPUT,
                                                                                  Boolean.TRUE,
                                                                                  message});
                    }
                });
            } catch (ComponentException exception) {
                throw exception;
            } catch (Exception exception) {
                throw new ComponentInternalException(exception,
                                                     "Exception encountered during client communication");
            }
        }


        /**
         * The call array is INPUT, FALSE, message, ID; with a null processor the ID sent is null.
         */
        public void openInputDialog(final String message, final ResultProcessor resultProcessor) {
            final Integer ID = registerResultProcessor(resultProcessor);

            try {
                continuationManager.runAndJoin(new Runnable() {
                        public void run() {
                            communicationAdapter.getChannel().call(remoteOpenDialogHandler,
                                                                   new Object[] {INPUT,
                                                                                 Boolean.FALSE,
                                                                                 message,
                                                                                 ID});
                        }
                    });
            } catch (Exception exception) {
                if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.LOW)) {
                    exception.printStackTrace(Debug.getPrintStream());
                }
            }
        }


    /**
     * The joined value is cast to Integer and unboxed, so it must be a non-null Integer to become
     * the returned int.
     */
    public int openConfirmDialog(final String message, final boolean cancel)
        throws ComponentException {
        try {
            return ((Integer) continuationManager.runAndJoin(new Runnable() {
                    public void run() {
                        getCommunicationAdapter().getChannel().call(remoteOpenDialogHandler,
                                                                    new Object[] {CONFIRM,
                                                                                  Boolean.TRUE,
                                                                                  message,
                                                                                  cancel ? Boolean.TRUE : Boolean.FALSE});
                    }
                })).intValue();
        } catch (ComponentException exception) {
            throw exception;
        } catch (Exception exception) {
            throw new ComponentInternalException(exception,
                                                 "Exception encountered during client communication");
        }
    }

    /**
     * The call array is CONFIRM, FALSE, message, the cancel flag, then the ID; failures are only
     * traced.
     */
    public void openConfirmDialog(final String message, final boolean cancel, final ResultProcessor resultProcessor) {
        final Integer ID = registerResultProcessor(resultProcessor);

        try {
            continuationManager.runAndJoin(new Runnable() {
                    public void run() {
                        communicationAdapter.getChannel().call(remoteOpenDialogHandler,
                                                               new Object[] {CONFIRM,
                                                                             Boolean.FALSE,
                                                                             message,
                                                                             cancel ? Boolean.TRUE : Boolean.FALSE,
                                                                             ID});
                    }
                });
        } catch (Exception exception) {
            if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.LOW)) {
                exception.printStackTrace(Debug.getPrintStream());
            }
        }
    }


    /**
     * The options array and default option are sent as given, and the chosen value is cast to
     * String.
     */
    public String openChoiceDialog(final String message, final String[] options, final String defaultOption)
        throws ComponentException {
        try {
            return (String) continuationManager.runAndJoin(new Runnable() {
                    public void run() {
                        getCommunicationAdapter().getChannel().call(remoteOpenDialogHandler,
                                                                    new Object[] {CHOICE,
                                                                                  Boolean.TRUE,
                                                                                  message,
                                                                                  options,
                                                                                  defaultOption});
                    }
                });
        } catch (ComponentException exception) {
            throw exception;
        } catch (Exception exception) {
            throw new ComponentInternalException(exception,
                                                 "Exception encountered during client communication");
        }
    }


    /**
     * The call array is CHOICE, FALSE, message, options, defaultOption, then the ID; failures are
     * only traced at LOW level.
     */
    public void openChoiceDialog(final String message, final String[] options,
                                 final String defaultOption, final ResultProcessor resultProcessor) {
        final Integer ID = registerResultProcessor(resultProcessor);

        try {
            continuationManager.runAndJoin(new Runnable() {
                    public void run() {
                        communicationAdapter.getChannel().call(remoteOpenDialogHandler,
                                                               new Object[] {CHOICE,
                                                                             Boolean.FALSE,
                                                                             message,
                                                                             options,
                                                                             defaultOption,
                                                                             ID});
                    }
                });
        } catch (Exception exception) {
            if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.LOW)) {
                exception.printStackTrace(Debug.getPrintStream());
            }
        }
    }
}
