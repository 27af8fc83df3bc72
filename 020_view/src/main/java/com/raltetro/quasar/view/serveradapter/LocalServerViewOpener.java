/*
 * Implements ServerViewOpener by forwarding every view and dialog request to one ViewManager fixed
 * at construction. Only openView and openViewAndWait add behavior: when the arguments carry a
 * server, the raw view result is passed through the server's computeReturnValue before it reaches
 * the caller. The dialog methods pass their parameters through unchanged, so their results come
 * straight from the view manager.
 */
package com.raltetro.quasar.view.serveradapter;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.ResultProcessor;
import com.raltetro.quasar.view.ViewManager;
import com.raltetro.quasar.view.server.ServerViewOpener;
import com.raltetro.quasar.view.server.ViewServer;

/**
 * <code>LocalServerViewOpener</code> is a server adapter connecting a
 * server to the local view services. Note that
 * optional arguments like <code>server</code> or
 * <code>resultProcessor</code> might generate intermediate steps to
 * convert results via the server.
 */
public class LocalServerViewOpener implements ServerViewOpener {
    /**
     * Set once in the constructor and used by every open method.
     */
    private final ViewManager viewManager;

    /**
     * Initializing constructor.
     * @param viewManager the <code>ViewManager</code> to use
     *        for opening views and dialogs
     */
    public LocalServerViewOpener(ViewManager viewManager) {
        this.viewManager = viewManager;
    }

    /**
     * Returns the view manager used by this opener.
     * @return the <code>ViewManager</code> that was
     *         specified at construction
     */
    public ViewManager getViewManager() {
        return this.viewManager;
    }

    /**
     * The server and processor are read from the arguments but left in them, so the view manager
     * receives the same Keywords with those entries still present.
     */
    public void openView(String viewClassName, Keywords arguments) throws ComponentException {
        final ResultProcessor resultProcessor = (ResultProcessor) arguments.getValue("resultProcessor");
        final ViewServer server = (ViewServer) arguments.getValue("server");
        ResultProcessor serverResultProcessor;

        // If either is missing there is nothing to convert: with a processor but no server the
        // caller's processor is used as is, and with no processor the value stays null.
        if ((resultProcessor == null) || (server == null)) {
            serverResultProcessor = resultProcessor;
        } else {
            // Wraps the caller's processor so each result is converted by the server before
            // delivery; a ComponentException from that conversion reaches the same processor
            // through processException instead of escaping processResult.
            serverResultProcessor = new ResultProcessor() {
                    public void processResult(Object result) {
                        try {
                            resultProcessor.processResult(server.computeReturnValue(result));
                        } catch (ComponentException exception) {
                            resultProcessor.processException(exception);
                        }
                    }

                    // Exceptions skip the server and go straight to the caller's processor.
                    public void processException(Exception exception) {
                        resultProcessor.processException(exception);
                    }
                };
        }
        // A null processor selects the two-argument openView, so no processor is handed to the
        // view manager.
        if (serverResultProcessor == null) {
            viewManager.openView(viewClassName, arguments);
        } else {
            viewManager.openView(viewClassName, arguments, serverResultProcessor);
        }
    }


    /**
     * Waits in the view manager for the view's result, then converts it through the server when
     * one is given; a ComponentException from either step propagates to the caller.
     */
    public Object openViewAndWait(String viewClassName, Keywords arguments) throws ComponentException {
        final ViewServer server = (ViewServer) arguments.getValue("server");
        Object result = viewManager.openViewAndWait(viewClassName, arguments);
        if (server != null) {
            result = server.computeReturnValue(result);
        }
        return result;
    }


    public void openAlertDialog(String message, boolean error) throws ComponentException {
        viewManager.openAlertDialog(message, error);
    }

    /**
     * This variant declares no ComponentException, and the processor is handed over unchanged,
     * with no server conversion.
     */
    public void openAlertDialog(String message, boolean error, ResultProcessor resultProcessor) {
        viewManager.openAlertDialog(message, error, resultProcessor);
    }

    public String openInputDialog(String message) throws ComponentException {
        return viewManager.openInputDialog(message);
    }

    public void openInputDialog(String message, ResultProcessor resultProcessor) {
        viewManager.openInputDialog(message, resultProcessor);
    }

    public int openConfirmDialog(String message, boolean cancel) throws ComponentException {
        return viewManager.openConfirmDialog(message, cancel);
    }

    public void openConfirmDialog(String message, boolean cancel, ResultProcessor resultProcessor) {
        viewManager.openConfirmDialog(message, cancel, resultProcessor);
    }

    public String openChoiceDialog(String message, String[] options, String defaultOption) throws ComponentException {
        return viewManager.openChoiceDialog(message, options, defaultOption);
    }

    public void openChoiceDialog(String message, String[] options, String defaultOption,
                                 ResultProcessor resultProcessor) {
        viewManager.openChoiceDialog(message, options, defaultOption, resultProcessor);
    }
}
