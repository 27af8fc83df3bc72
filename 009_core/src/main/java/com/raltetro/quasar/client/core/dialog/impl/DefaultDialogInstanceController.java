/*
 * Drives one dialog instance through its lifecycle (creating, created, preparing, prepared,
 * activating, active, deactivating, releasing, disposing, disposed). Every change is reported to
 * the delegate listener as the new state, the previous state and a completion level: PLAIN on
 * entering a state, FINISHED_DIALOG once the wrapped dialog is done, and FINISHED_CHILDREN once
 * the children are handled. Parent and child controllers coordinate through the
 * DefaultDialogManager and the hierarchy. A child asked to prepare or activate while its parent is
 * still at PLAIN in the matching state is only marked, and the parent later picks up marked
 * children. Deactivate, release and dispose walk the children first, and after each nested call
 * the method re-checks its own state because nested code may have moved it.
 */
package com.raltetro.quasar.client.core.dialog.impl;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.ID;
import com.raltetro.quasar.client.core.common.hierarchy.HierarchyManager;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoNode;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoOptions;
import com.raltetro.quasar.client.core.dialog.DialogInstanceId;
import com.raltetro.quasar.client.core.dialog.lifecycle.LifeCycleCompletionLevel;
import com.raltetro.quasar.client.core.dialog.lifecycle.LifeCycleListener;
import com.raltetro.quasar.client.core.dialog.lifecycle.LifeCycleState;
import com.raltetro.quasar.client.core.dialog.lifecycle.LifeCycleStateProvider;
import com.raltetro.quasar.client.core.dialog.services.ModalBlockHelperService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The lifecycle controller for a single {@link DefaultDialogInstance}.
 *
 */
public final class DefaultDialogInstanceController implements LifeCycleStateProvider, DialogInstanceController {

    /**
     * Monitor held by every state-changing method. The getters read the fields without it, and
     * disposeStep also locks on the controller itself.
     */
    private Object lifeCycleLock = new Object();

    //delegates

    private final com.raltetro.quasar.client.core.dialog.impl.DefaultDialogManager dialogManager;

    /**
     * Receives each notification as (dialog id, new state, previous state, completion level),
     * always called while the lock is held or from the activation callback.
     */
    private final LifeCycleListener delegateDialogLifeCycleListener;

    /**
     * Receives the runtime exceptions caught during create, prepare and activate and those thrown
     * by child controllers; dispose collects its errors into a DisposeException instead.
     */
    private final DialogExceptionHandler dialogExceptionHandler;

    //dialogLifeCycleState holds the current state of the lifecycle of the dialog controlled
    //by this controller. The progress within a state is expressed by
    //dialogLifeCycleCompletionLevel.
    private LifeCycleState dialogLifeCycleState = LifeCycleState.CREATING;

    /**
     * Written only when disposal starts, so that every DISPOSING and FINISHED notification reports
     * the state the dialog left; for example, disposing an ACTIVE dialog reports (DISPOSING,
     * ACTIVE, ...) for all of its dispose steps.
     */
    private LifeCycleState previousLifeCycleState = LifeCycleState.CREATING;

    /**
     * Progress within dialogLifeCycleState; each transition sets it back to PLAIN together with
     * the new state.
     */
    private LifeCycleCompletionLevel dialogLifeCycleCompletionLevel = LifeCycleCompletionLevel.PLAIN;

    /**
     * Set when prepareDialog arrives while the parent is still PREPARING at PLAIN; the parent's
     * prepareDialog re-invokes prepareDialog on marked children once it reaches FINISHED_DIALOG.
     * Cleared when preparation proceeds or on release.
     */
    private boolean markedForPreparation;

    /**
     * Same deferral for activation, picked up by the parent's activation callback; cleared when
     * activation proceeds, on deactivate and on release.
     */
    private boolean markedForActivation;

    /**
     * The wrapped dialog; it is also the source of the dialog id, the hierarchy manager and the
     * dialog service manager used by the helper methods below.
     */
    private DefaultDialogInstance dialogInstance;

    /**
     * Create an DefaultDialogInstanceLifeCycleController for the 
     * given DialogInstance. 
     * @param diid The id of the DefaultDialogInstance that is to be controlled.
     * @param delegateDialogLifecycleListener A TechnicalDialogLifeCycleListener that 
     * is to be kept informed about the lifecycle of the dialog.
     * @param dialogManager The DefaultDialogManager managing the Dialog that is being wrapped in a 
     * DefaultDialogInstance and controlled by this TechnicalDialogLifeCycleController.
     * @param hierarchyManager The Hierarchy Manager managing the dialog hierarchy between
     * different dialogs in this application
     * @param dialogServiceManager the DialogServiceManager managing the Dialog Services
     * available within this application
     * @param dialogExceptionHandler The exception handler to pass the exceptions in.
     */
    DefaultDialogInstanceController(DialogInstanceId diid,
            
            LifeCycleListener delegateDialogLifecycleListener,
            
            DefaultDialogManager dialogManager,
            
            HierarchyManager hierarchyManager,
            
            DialogServiceManager dialogServiceManager,
            
            DialogExceptionHandler dialogExceptionHandler) {
        // The manager is checked before the dialog instance is built, but the listener is checked
        // only afterwards, so a null listener still constructs a DefaultDialogInstance before the
        // exception is thrown.
        if (dialogManager == null) {
            throw new IllegalArgumentException("The delegate DialogManager must not be null.");
        }
        this.dialogManager = dialogManager;
        // This controller is handed to the instance for two of its parameters, letting the
        // instance report state and trigger lifecycle calls back through it.
        dialogInstance = new DefaultDialogInstance(diid, this, this, hierarchyManager, dialogManager, dialogServiceManager);
        if (delegateDialogLifecycleListener == null) {
            throw new IllegalArgumentException("The delegate TechnicalDialogLifeCycleListener must not be null.");
        }
        delegateDialogLifeCycleListener = delegateDialogLifecycleListener;
        this.dialogExceptionHandler = dialogExceptionHandler;
    }

    public LifeCycleState getLifeCycleState() {
        return dialogLifeCycleState;
    }

    public DialogInstance getDialogInstance() {
        return dialogInstance;
    }

    public LifeCycleCompletionLevel getLifeCycleCompletionLevel() {
        return dialogLifeCycleCompletionLevel;
    }

    public boolean isDisposed() {
        return getLifeCycleState().isDisposed();
    }

    /**
     * True for DISPOSING as well as DISPOSED, unlike isDisposed which covers only the final state.
     */
    public boolean isDisposedOrDisposing() {
        if (getLifeCycleState().isDisposing() || getLifeCycleState().isDisposed()) {
            return true;
        }
        return false;
    }

    public boolean isMarkedForActivation() {
        return markedForActivation;
    }

    public boolean isMarkedForPreparation() {
        return markedForPreparation;
    }

    /**
     * Does not check the current state: it always restarts at CREATING/PLAIN and notifies with
     * CREATING as both new and previous state. It then creates the wrapped dialog and publishes
     * FINISHED_DIALOG followed by CREATED/PLAIN. If an exception is thrown anywhere, it goes to
     * the handler, no further notification is sent and the state stays CREATING.
     */
    public void createDialog(Object context) throws RuntimeException {
        synchronized (lifeCycleLock) {
            try {
                dialogLifeCycleState = LifeCycleState.CREATING;
                dialogLifeCycleCompletionLevel = LifeCycleCompletionLevel.PLAIN;
                delegateDialogLifeCycleListener.lifeCycleStateChanged(getDialogInstanceId(), LifeCycleState.CREATING, LifeCycleState.CREATING, LifeCycleCompletionLevel.PLAIN);

                dialogInstance.createDialog(context);
                // The wrapped dialog's creation code may have changed the state (for example by
                // disposing it); in that case the rest of the sequence is skipped so no stale
                // CREATED notification is sent.
                if (!(dialogLifeCycleState.isCreating())) {
                    return;
                }
                dialogLifeCycleCompletionLevel = LifeCycleCompletionLevel.FINISHED_DIALOG;
                delegateDialogLifeCycleListener.lifeCycleStateChanged(getDialogInstanceId(), LifeCycleState.CREATING, LifeCycleState.CREATING, LifeCycleCompletionLevel.FINISHED_DIALOG);
                dialogLifeCycleState = LifeCycleState.CREATED;
                dialogLifeCycleCompletionLevel = LifeCycleCompletionLevel.PLAIN;
                delegateDialogLifeCycleListener.lifeCycleStateChanged(getDialogInstanceId(), LifeCycleState.CREATED, LifeCycleState.CREATING, LifeCycleCompletionLevel.PLAIN);
            } catch (RuntimeException ex) {
                // Catches exceptions from the listener as well as from the dialog, so a failing
                // listener also leaves the dialog in CREATING.
                dialogExceptionHandler.handleRuntimeException(getDialogInstanceId()
                        , ex
                        , new StringBuffer("Unable to create dialog ").append(getDialogInstanceId()).toString());
            }
        }
    }

    public void prepareDialog() {
        synchronized (lifeCycleLock) {
            // The parent is looked up by id and its state and level are read from the manager, not
            // from a controller reference.
            ID parentId = getHierarchyManager().getParentForChild(getDialogInstanceId());
            // The checks run in order: the parent must be at least preparing, this dialog must be
            // CREATED, and a parent still PREPARING at PLAIN only causes the mark to be set and
            // the method to return. Example: parent PREPARED and child CREATED means the child
            // prepares now; parent PREPARING/PLAIN means the child is only marked.
            if (!getDialogManager().getLifeCycleState(parentId).isAtLeastPreparing()) {
                throw new IllegalStateException(new StringBuffer("parent ").append(parentId).append(" of dialog ").append(getDialogInstanceId()).append(" must be at least preparing").toString());
            } else if (!getLifeCycleState().isCreated()) {
                throw new IllegalStateException(new StringBuffer("Dialog ").append(getDialogInstanceId()).append(" is in state ").append(getLifeCycleState()).append(" where prepare is not allowed").toString());
            } else if ((getDialogManager().getLifeCycleState(parentId).isPreparing()) && (getDialogManager().getLifeCycleCompletionLevel(parentId) == LifeCycleCompletionLevel.PLAIN)) {
                //parent is not ready with preparing this child. So stop
                markedForPreparation = true;
                return;
            } else {
                // Taking this branch means the parent is already past PLAIN (or past PREPARING),
                // so any earlier deferral is cleared before preparing.
                markedForPreparation = false;
                dialogLifeCycleState = LifeCycleState.PREPARING;
                dialogLifeCycleCompletionLevel = LifeCycleCompletionLevel.PLAIN;
                delegateDialogLifeCycleListener.lifeCycleStateChanged(getDialogInstanceId(), LifeCycleState.PREPARING, LifeCycleState.CREATED, LifeCycleCompletionLevel.PLAIN);
                try {
                    // A failure inside prepare is reported, but the method still continues to
                    // FINISHED_DIALOG if the state is still PREPARING.
                    dialogInstance.prepare();
                } catch (RuntimeException e) {
                    dialogExceptionHandler.handleRuntimeException(getDialogInstanceId()
                            , e
                            , new StringBuffer("Unable to prepare dialog ").append(getDialogInstanceId()).toString());
                }
                // Nested code may have moved the state away from PREPARING; then the method stops
                // without sending further notifications.
                if (!dialogLifeCycleState.isPreparing()) {
                    return;
                }
                dialogLifeCycleCompletionLevel = LifeCycleCompletionLevel.FINISHED_DIALOG;
                delegateDialogLifeCycleListener.lifeCycleStateChanged(getDialogInstanceId(), LifeCycleState.PREPARING, LifeCycleState.CREATED, LifeCycleCompletionLevel.FINISHED_DIALOG);
                // Children are handled only after FINISHED_DIALOG is published. A marked child
                // calling prepareDialog now sees the parent past PLAIN and proceeds instead of
                // being marked again.
                DialogInstanceId[] childIds = getChildrenIDs();
                for (int i = 0; i < childIds.length; i++) {
                    // Only children that were deferred are prepared here; children that never
                    // asked to prepare stay CREATED.
                    if (getDialogManager().isMarkedForPreparation(childIds[i])) {
                        try {
                            getDialogManager().getDialogInstance(childIds[i]).getDialogLifeCycleController().prepareDialog();
                        } catch (RuntimeException e) {
                            dialogExceptionHandler.handleRuntimeException(getDialogInstanceId()
                                    , e
                                    , new StringBuffer("Unable to prepare subdialog ").append(childIds[i]).append(" of dialog ").append(getDialogInstanceId()).toString());
                        }
                        // Checked after every child, because preparing a child can lead to this
                        // dialog being disposed or otherwise changed.
                        if (!dialogLifeCycleState.isPreparing()) {
                            return;
                        }
                    }
                }
                // Both notifications still report CREATED as the previous state until the final
                // PREPARED notification, which names PREPARING.
                dialogLifeCycleCompletionLevel = LifeCycleCompletionLevel.FINISHED_CHILDREN;
                delegateDialogLifeCycleListener.lifeCycleStateChanged(getDialogInstanceId(), LifeCycleState.PREPARING, LifeCycleState.CREATED, LifeCycleCompletionLevel.FINISHED_CHILDREN);
                //mark the prepared state
                dialogLifeCycleState = LifeCycleState.PREPARED;
                dialogLifeCycleCompletionLevel = LifeCycleCompletionLevel.PLAIN;
                delegateDialogLifeCycleListener.lifeCycleStateChanged(getDialogInstanceId(), LifeCycleState.PREPARED, LifeCycleState.PREPARING, LifeCycleCompletionLevel.PLAIN);
            }
        }
    }

    public void activateDialog() {
        synchronized (lifeCycleLock) {
//if activate is called on this DialogInstanceLifeCycleController, it is 
//assumed that the dialog is allowed to activate. So if
//this is a marked dialog, remove that marking: the mark is no longer
//needed.
            ID parentId = getHierarchyManager().getParentForChild(getDialogInstanceId());
            if (!getDialogManager().getLifeCycleState(parentId).isActivatingOrActive()) {
                throw new IllegalStateException(new StringBuffer("Parent ").append(parentId).append(" of dialog ").append(getDialogInstanceId()).append(" must be active").toString());
            } else if (!getLifeCycleState().isPrepared()) {
                throw new IllegalStateException(new StringBuffer("Dialog ").append(getDialogInstanceId()).append(" is in state ").append(getLifeCycleState()).append(" where activate is not allowed").toString());
            } else if ((getDialogManager().getLifeCycleState(parentId).isActivating()) && (getDialogManager().getLifeCycleCompletionLevel(parentId) == LifeCycleCompletionLevel.PLAIN)) {
                // The parent's activation callback collects marked children once it has published
                // FINISHED_DIALOG.
                markedForActivation = true;
                return;
            } else {
                markedForActivation = false;
                dialogLifeCycleState = LifeCycleState.ACTIVATING;
                dialogLifeCycleCompletionLevel = LifeCycleCompletionLevel.PLAIN;
                delegateDialogLifeCycleListener.lifeCycleStateChanged(getDialogInstanceId(), LifeCycleState.ACTIVATING, LifeCycleState.PREPARED, LifeCycleCompletionLevel.PLAIN);
                try {
                    // The rest of the activation runs in this callback, which the wrapped dialog
                    // invokes when it has activated; it does not take lifeCycleLock itself, so it
                    // relies on the dialog running it.
                    Runnable codeToRunAfterTheActivate = new Runnable(){

                        public void run() {
                            // If the dialog left ACTIVATING before the callback ran, nothing more
                            // is notified.
                            if (!dialogLifeCycleState.isActivating()) {
                                return;
                            }
                            dialogLifeCycleCompletionLevel = LifeCycleCompletionLevel.FINISHED_DIALOG;
                            delegateDialogLifeCycleListener.lifeCycleStateChanged(getDialogInstanceId(), LifeCycleState.ACTIVATING, LifeCycleState.PREPARED, LifeCycleCompletionLevel.FINISHED_DIALOG);
                            // The marked children are collected only after FINISHED_DIALOG is
                            // published, so a child asking to activate from now on passes the
                            // parent check itself instead of being marked.
                            List childrenToActivate = new ArrayList();
                            DialogInstanceId[] childIds = getChildrenIDs();
                            for (int i = 0; i < childIds.length; i++) {
                                if (getDialogManager().isMarkedForActivation(childIds[i])) {
                                    //children marked for activation while this dialog was
                                    //activating are activated in the next step
                                    childrenToActivate.add(childIds[i]);
                                }
                            }
                            // Publishes FINISHED_CHILDREN and then ACTIVE; it re-checks ACTIVATING
                            // first because it may run later from the job queue.
                            Runnable finalNotificationRunnable = new Runnable() {

                                public void run() {
                                    if (!dialogLifeCycleState.isActivating()) {
                                        return;
                                    }
                                    dialogLifeCycleCompletionLevel = LifeCycleCompletionLevel.FINISHED_CHILDREN;
                                    delegateDialogLifeCycleListener.lifeCycleStateChanged(getDialogInstanceId(), LifeCycleState.ACTIVATING, LifeCycleState.PREPARED, LifeCycleCompletionLevel.FINISHED_CHILDREN);
                                    //mark the activated state
                                    dialogLifeCycleState = LifeCycleState.ACTIVE;
                                    dialogLifeCycleCompletionLevel = LifeCycleCompletionLevel.PLAIN;
                                    delegateDialogLifeCycleListener.lifeCycleStateChanged(getDialogInstanceId(), LifeCycleState.ACTIVE, LifeCycleState.ACTIVATING, LifeCycleCompletionLevel.PLAIN);
                                }
                            };

                            // With no ModalBlockHelperService in the hierarchy, the children are
                            // activated one after another in hierarchy order, and then the final
                            // notification runs in the same call.
                            if (getModalBlockHelperService() == null) {
                                for (Iterator iter = childrenToActivate.iterator(); iter.hasNext();) {
                                    DialogInstanceId childId = (DialogInstanceId) iter.next();
                                    try {
                                        getDialogManager().getDialogInstance(childId).getDialogLifeCycleController().activateDialog();
                                    } catch (RuntimeException e) {
                                        dialogExceptionHandler.handleRuntimeException(getDialogInstanceId()
                                                , e
                                                , new StringBuffer("Unable to activate subdialog ").append(childId).append(" of dialog ").append(getDialogInstanceId()).toString());
                                    }
                                    // Returning here also skips the final notification, so ACTIVE
                                    // is never published once the state has changed during a
                                    // child's activation.
                                    if (!dialogLifeCycleState.isActivating()) {
                                        return;
                                    }
                                }
                                finalNotificationRunnable.run();
                            } else {
                                //with a ModalBlockHelperService in the hierarchy, the children are
                                //activated one by one through its job queue, followed by the final notification
                                ModalBlockHelperService.JobQueue activationJob = new ChildActivationJobQueue((DialogInstanceId[]) childrenToActivate.toArray(new DialogInstanceId[childrenToActivate.size()]), finalNotificationRunnable);
                                getModalBlockHelperService().startJob(activationJob);
                            }
                        }

                    };
                    // If this call throws, the handler receives the exception; unless the callback
                    // already ran, the dialog stays ACTIVATING at PLAIN.
                    dialogInstance.activateDialog(codeToRunAfterTheActivate);
                } catch (RuntimeException e) {
                    dialogExceptionHandler.handleRuntimeException(getDialogInstanceId()
                            , e
                            , new StringBuffer("Unable to activate dialog ").append(getDialogInstanceId()).toString());
                }
            }
        }
    }

    public void deactivateDialog() {
        synchronized (lifeCycleLock) {
            // Deactivating during ACTIVATING is rejected, because the activation callback could
            // still move the state to ACTIVE afterwards.
            if ((getLifeCycleState().isActivating())) {
                throw new IllegalStateException(new StringBuffer("Dialog ").append(getDialogInstanceId()).append(" is in state ").append(getLifeCycleState()).append(" so deactivate is not allowed").toString());
            }
            // Cleared before the active check, so a dialog that was only deferred (still PREPARED)
            // will no longer be picked up by its parent's activation.
            markedForActivation = false;
            if (!getLifeCycleState().isActive()) {
                return;
            }
            // The order is the reverse of activation: the children are deactivated first, then the
            // wrapped dialog.
            dialogLifeCycleState = LifeCycleState.DEACTIVATING;
            dialogLifeCycleCompletionLevel = LifeCycleCompletionLevel.PLAIN;
            delegateDialogLifeCycleListener.lifeCycleStateChanged(getDialogInstanceId(), LifeCycleState.DEACTIVATING, LifeCycleState.ACTIVE, LifeCycleCompletionLevel.PLAIN);
            DialogInstanceId[] childIds = getChildrenIDs();
            for (int i = 0; i < childIds.length; i++) {
                try {
                    if (getDialogManager().getLifeCycleState(childIds[i]).isActive()) {
                        //no need to deactivate if not active in the first place.
                        getDialogManager().getDialogInstance(childIds[i]).getDialogLifeCycleController().deactivateDialog();
                    }
                } catch (RuntimeException e) {
                    dialogExceptionHandler.handleRuntimeException(getDialogInstanceId()
                            , e
                            , new StringBuffer("Unable to deactivate subdialog ").append(childIds[i]).append(" of dialog ").append(getDialogInstanceId()).toString());
                }
                // Stops if handling a child moved this dialog out of DEACTIVATING.
                if (!dialogLifeCycleState.isDeactivating()) {
                    return;
                }
            }
            dialogLifeCycleCompletionLevel = LifeCycleCompletionLevel.FINISHED_CHILDREN;
            delegateDialogLifeCycleListener.lifeCycleStateChanged(getDialogInstanceId(), LifeCycleState.DEACTIVATING, LifeCycleState.ACTIVE, LifeCycleCompletionLevel.FINISHED_CHILDREN);
            // Not wrapped in a try block: an exception here propagates to the caller and leaves
            // the dialog DEACTIVATING at FINISHED_CHILDREN.
            dialogInstance.deactivateDialog();
            if (!dialogLifeCycleState.isDeactivating()) {
                return;
            }
            dialogLifeCycleCompletionLevel = LifeCycleCompletionLevel.FINISHED_DIALOG;
            delegateDialogLifeCycleListener.lifeCycleStateChanged(getDialogInstanceId(), LifeCycleState.DEACTIVATING, LifeCycleState.ACTIVE, LifeCycleCompletionLevel.FINISHED_DIALOG);
            //mark the prepared state
            dialogLifeCycleState = LifeCycleState.PREPARED;
            dialogLifeCycleCompletionLevel = LifeCycleCompletionLevel.PLAIN;
            delegateDialogLifeCycleListener.lifeCycleStateChanged(getDialogInstanceId(), LifeCycleState.PREPARED, LifeCycleState.DEACTIVATING, LifeCycleCompletionLevel.PLAIN);
        }
    }

    public void releaseDialog() {
        synchronized (lifeCycleLock) {
            // Rejects PREPARING and every state that satisfies isAtLeastPrepared except PREPARED
            // itself. Any other state clears both marks and then returns at the PREPARED check
            // below.
            if ((!(getLifeCycleState().isPrepared()) && getLifeCycleState().isAtLeastPrepared()) || (getLifeCycleState().isPreparing())) {
                throw new IllegalStateException(new StringBuffer("Dialog ").append(getDialogInstanceId()).append(" is in state ").append(getLifeCycleState()).append(" so release is not allowed").toString());
            }
            markedForActivation = false;
            markedForPreparation = false;
            // Only a PREPARED dialog is actually released; for example a CREATED dialog just loses
            // its marks.
            if (!getLifeCycleState().isPrepared()) {
                return;
            }
            dialogLifeCycleState = LifeCycleState.RELEASING;
            dialogLifeCycleCompletionLevel = LifeCycleCompletionLevel.PLAIN;
            delegateDialogLifeCycleListener.lifeCycleStateChanged(getDialogInstanceId(), LifeCycleState.RELEASING, LifeCycleState.PREPARED, LifeCycleCompletionLevel.PLAIN);
            DialogInstanceId[] childIds = getChildrenIDs();
            for (int i = 0; i < childIds.length; i++) {
                try {
                    // Release is sent to every child regardless of its state. A child that is not
                    // PREPARED returns early, and a child beyond PREPARED throws, which is passed
                    // to the handler.
                    getDialogManager().getDialogInstance(childIds[i]).getDialogLifeCycleController().releaseDialog();
                } catch (RuntimeException e) {
                    dialogExceptionHandler.handleRuntimeException(getDialogInstanceId()
                            , e
                            , new StringBuffer("Unable to release subdialog ").append(childIds[i]).append(" of dialog ").append(getDialogInstanceId()).toString());
                }
                // Stops if a child's release moved this dialog out of RELEASING.
                if (!dialogLifeCycleState.isReleasing()) {
                    return;
                }
            }
            dialogLifeCycleCompletionLevel = LifeCycleCompletionLevel.FINISHED_CHILDREN;
            delegateDialogLifeCycleListener.lifeCycleStateChanged(getDialogInstanceId(), LifeCycleState.RELEASING, LifeCycleState.PREPARED, LifeCycleCompletionLevel.FINISHED_CHILDREN);
            // Like in deactivateDialog, an exception from the wrapped dialog propagates and leaves
            // RELEASING at FINISHED_CHILDREN.
            dialogInstance.releaseDialog();
            if (!dialogLifeCycleState.isReleasing()) {
                return;
            }
            dialogLifeCycleCompletionLevel = LifeCycleCompletionLevel.FINISHED_DIALOG;
            delegateDialogLifeCycleListener.lifeCycleStateChanged(getDialogInstanceId(), LifeCycleState.RELEASING, LifeCycleState.PREPARED, LifeCycleCompletionLevel.FINISHED_DIALOG);
            //mark the created state
            dialogLifeCycleState = LifeCycleState.CREATED;
            dialogLifeCycleCompletionLevel = LifeCycleCompletionLevel.PLAIN;
            delegateDialogLifeCycleListener.lifeCycleStateChanged(getDialogInstanceId(), LifeCycleState.CREATED, LifeCycleState.RELEASING, LifeCycleCompletionLevel.PLAIN);
        }
    }

    public void disposeDialog() {
        // Any DisposeException collected during disposal propagates to the caller.
        disposeStep();
    }

    /**
     * A step-wise state machine, re-entered by recursion and by a listener. The first call enters
     * DISPOSING and disposes the children. DISPOSING/PLAIN with no children left moves on to
     * FINISHED_CHILDREN, and FINISHED_CHILDREN disposes the dialog and ends in DISPOSED. Java
     * monitors are reentrant, so the recursive calls can take both locks again. Example: an ACTIVE
     * dialog with no children passes DISPOSING/PLAIN, then FINISHED_CHILDREN, then
     * FINISHED_DIALOG, then DISPOSED within one outer call.
     */
    private synchronized void disposeStep() throws DisposeException {
        //nothing left to do once the dialog is disposed
        if (dialogLifeCycleState.isDisposed()) {
            return;
        }
        synchronized (lifeCycleLock) {
            // Collects the failures of every step in this call. The finally block throws it, which
            // replaces any other exception already propagating out of the try.
            DisposeException disposeException = null;

            try {
                if (!dialogLifeCycleState.isDisposing()) {
                    //this code will only execute once for this dialog instance
                    //to be exactly: the code involving the children will only be executed once
                    //for this dialog instance
                    previousLifeCycleState = dialogLifeCycleState;
                    dialogLifeCycleState = LifeCycleState.DISPOSING;
                    dialogLifeCycleCompletionLevel = LifeCycleCompletionLevel.PLAIN;
                    // previousLifeCycleState is reported as the previous state for each later
                    // DISPOSING notification as well.
                    delegateDialogLifeCycleListener.lifeCycleStateChanged(getDialogInstanceId(), LifeCycleState.DISPOSING, previousLifeCycleState, LifeCycleCompletionLevel.PLAIN);
                    DialogInstanceId[] childIds = getChildrenIDs();
                    for (int i = 0; i < childIds.length; i++) {
                        try {
                            // Disposing through the manager lets a child that finishes remove
                            // itself from this dialog's children in the hierarchy. One child's
                            // failure is recorded and the loop goes on with the others.
                            getDialogManager().disposeDialog(childIds[i]);
                        } catch (RuntimeException e) {
                            String message = new StringBuffer("Error while disposing subdialog ").append(childIds[i]).append(" of dialog ").append(getDialogInstanceId()).append(": ")
                                                                        .append(e).toString();
                            if (disposeException == null) {
                                disposeException = new DisposeException(message, e);
                            } else {
                                disposeException.addMessageAndCause(message, e);
                            }
                        }
                    }
                    // Read again after the loop: children still present did not finish disposing
                    // synchronously.
                    childIds = getChildrenIDs();
                    if (childIds.length > 0) {
                        // Registered on the manager, so it sees every dialog's notifications. It
                        // only acts while this dialog is still DISPOSING at PLAIN, which prevents
                        // it from running once disposal has moved on.
                        getDialogManager().addLifeCycleListener(new LifeCycleListener() {

                            public void lifeCycleStateChanged(DialogInstanceId diid, LifeCycleState state, LifeCycleState previousState, LifeCycleCompletionLevel completionLevel) {
                                if (
                                        (state.isDisposed())
                                        &&
                                        (dialogLifeCycleState.isDisposing()) 
                                        &&
                                        (dialogLifeCycleCompletionLevel == LifeCycleCompletionLevel.PLAIN)
                                ) {
                                    //a dialog was disposed; once no children are left, continue disposing this one
                                        DialogInstanceId[] childIds = getChildrenIDs();
                                        // Acts only when the last child is gone; it unregisters
                                        // before continuing so that the resumed disposal runs
                                        // once. An exception from that disposeStep propagates to
                                        // whoever sent the notification.
                                        if (childIds.length == 0) {
                                            getDialogManager().removeLifeCycleListener(this);
                                            disposeStep();
                                        }
                                    }
                            }
                        });
                    }
                    try {
                        // Continues into the PLAIN step right away; if children remain, that step
                        // returns and the listener resumes disposal later.
                        disposeStep();
                    }
                    catch(DisposeException e) {
                        // Failures from the nested steps are merged into this call's exception so
                        // the caller sees all of them.
                        if (disposeException == null) {
                            disposeException = e;
                        }
                        else {
                            disposeException.addMessageAndCauses(e.getMessagesAndCauses());
                        }
                    }
                    return;
                }
                // A level other than PLAIN means children are finished: FINISHED_CHILDREN triggers
                // the final step, and FINISHED_DIALOG or any other level does nothing.
                if (dialogLifeCycleCompletionLevel != LifeCycleCompletionLevel.PLAIN) {
                   
                    //an exception from disposing the dialog itself is collected; the dialog is
                    //still removed from the dialogManager and the hierarchy, and the disposal is broadcast.
                    if (dialogLifeCycleCompletionLevel == LifeCycleCompletionLevel.FINISHED_CHILDREN) {
                        try {
                            // A failing dispose of the wrapped dialog is recorded but does not
                            // stop the removal and the DISPOSED notification.
                            dialogInstance.disposeDialog();
                        } catch (RuntimeException e) {
                            String message = new StringBuffer("Exception occurred while calling DialogCreator.disposeDialog() for dialog ").append(getDialogInstanceId()).append(": ").append(e).toString();
                            if (disposeException == null) {
                                disposeException = new DisposeException(message, e);
                            } else {
                                disposeException.addMessageAndCause(message, e);
                            }
                        }
                        dialogLifeCycleCompletionLevel = LifeCycleCompletionLevel.FINISHED_DIALOG;
                        delegateDialogLifeCycleListener.lifeCycleStateChanged(getDialogInstanceId(), LifeCycleState.DISPOSING, previousLifeCycleState, LifeCycleCompletionLevel.FINISHED_DIALOG);
                        // The parent is looked up in the hierarchy before this child is removed
                        // from it; removing the child is what lets a waiting parent's listener see
                        // no children left.
                        getDialogManager().removeDialogInstance(getDialogInstanceId());
                        getHierarchyManager().removeChild(getHierarchyManager().getParentForChild(getDialogInstanceId()), getDialogInstanceId());
                        dialogLifeCycleState = LifeCycleState.DISPOSED;
                        dialogLifeCycleCompletionLevel = LifeCycleCompletionLevel.PLAIN;
                        delegateDialogLifeCycleListener.lifeCycleStateChanged(getDialogInstanceId(), LifeCycleState.DISPOSED, LifeCycleState.DISPOSING, LifeCycleCompletionLevel.PLAIN);
                    }
                    return;
                }
                
                //the completion level is PLAIN, so the children have not been finished yet
                DialogInstanceId[] childIds = getChildrenIDs();
                // With children still present the method returns and waits; the listener
                // registered in the first step calls disposeStep again when they are gone.
                if (childIds.length == 0) {
                    dialogLifeCycleCompletionLevel = LifeCycleCompletionLevel.FINISHED_CHILDREN;
                    delegateDialogLifeCycleListener.lifeCycleStateChanged(getDialogInstanceId(), LifeCycleState.DISPOSING, previousLifeCycleState, LifeCycleCompletionLevel.FINISHED_CHILDREN);
                    try {
                        disposeStep();
                    }
                    catch(DisposeException e) {
                        if (disposeException == null) {
                            disposeException = e;
                        }
                        else {
                            disposeException.addMessageAndCauses(e.getMessagesAndCauses());
                        }
                    }
                }
                return;
            }
            finally {
                // Runs on every return path, so a failure from any step reaches the caller even
                // though the steps completed.
                if (disposeException != null) {
                    throw disposeException;
                }
            }
        }
    }

    public void collectSystemInfo(SystemInfoNode root, SystemInfoOptions options) {
        // The state is always written; detail level 2 or higher adds a "lifecycle" child node with
        // the state and completion level. Then the wrapped dialog adds its own entries to the same
        // root.
        root.setAttribute("lifeCycleState", getLifeCycleState().toString());
        if (options.isDetailLevelAtLeast(2)) {
            SystemInfoNode lifecycle = root.createChild("lifecycle");
            lifecycle.setAttribute("id", getLifeCycleState().toString());
            lifecycle.setAttribute("completionLevel", getLifeCycleCompletionLevel().toString());
        }
        dialogInstance.collectSystemInfo(root, options);
    }


    //utility methods *****************************************************************************************************************************

    private DialogInstanceId getDialogInstanceId() {
        return dialogInstance.getDialogInstanceId();
    }

    private com.raltetro.quasar.client.core.dialog.impl.DefaultDialogManager getDialogManager() {
        return dialogManager;
    }

    private com.raltetro.quasar.client.core.common.hierarchy.HierarchyManager getHierarchyManager() {
        // Comes from the dialog instance, the same manager that was passed to its constructor.
        return dialogInstance.getHierarchyManager();
    }

    private DialogInstanceId[] getChildrenIDs() {
        // Each ID is cast, so a non-DialogInstanceId child would throw ClassCastException. Each
        // call builds a new array, so the loops that use it keep iterating over a snapshot while
        // children are added or removed.
        ID[] childIds = getHierarchyManager().getChildren(getDialogInstanceId());
        DialogInstanceId[] children = new DialogInstanceId[childIds.length];
        for (int i = 0; i < childIds.length; i++) {
            children[i] = (DialogInstanceId) childIds[i];
        }
        return children;
    }

    private ModalBlockHelperService getModalBlockHelperService() {
        ModalBlockHelperService mbhs = null;
        DialogServiceManager dialogServiceManager = dialogInstance.getDialogServiceManager();
        DialogInstanceId dialogInstanceId = getDialogInstanceId();
        Class serviceClass = ModalBlockHelperService.class;
        // Returns null when no ModalBlockHelperService is found in this dialog's hierarchy; the
        // activation callback uses null to choose direct child activation.
        if (dialogServiceManager.hasServiceInHierarchy(dialogInstanceId, serviceClass)) {
            mbhs = (ModalBlockHelperService) dialogInstance.getDialogServiceManager().findServiceInHierarchy(getDialogInstanceId(), ModalBlockHelperService.class);
        }
        return mbhs;
    }

    /**
     * Work queue for the ModalBlockHelperService: each doNextJob call activates one child, and the
     * call after the last child runs the final notification. Example: two children take three
     * calls (child A, child B, final runnable), after which isFinished returns true.
     */
    private class ChildActivationJobQueue implements ModalBlockHelperService.JobQueue {

        private List childrenIds;

        private RuntimeException runtimeException = null;

        private Runnable codeToExecuteAfterActivate;

        ChildActivationJobQueue(DialogInstanceId[] childrenIds, Runnable codeToExecuteAfterActivate) {
            // Copied into a LinkedList because the list from Arrays.asList cannot shrink, and
            // doNextJob removes from the front.
            this.childrenIds = new LinkedList(Arrays.asList(childrenIds));
            this.codeToExecuteAfterActivate = codeToExecuteAfterActivate;
        }

        public boolean isFinished() {
            // Stays false until the final runnable has been taken, even when the child list
            // started empty.
            if (childrenIds.isEmpty() && codeToExecuteAfterActivate == null) {
                return true;
            }
            return false;
        }

        public void doNextJob() {
            if (!childrenIds.isEmpty()) {
//start with a child if there are children left
                DialogInstanceId childId = (DialogInstanceId) childrenIds.get(0);
                // Removed before the state check, so once the parent has left ACTIVATING each call
                // just discards one child. The final runnable still runs but returns on its own
                // state check.
                childrenIds.remove(0);
//stop activating children once this dialog has left the activating state
                if (!dialogLifeCycleState.isActivating()) {
                    return;
                }
                try {
                    getDialogManager().getDialogInstance(childId).getDialogLifeCycleController().activateDialog();
                } catch (RuntimeException e) {
                    handleRuntimeExceptionInJobQueue(e);
                }
            } else if (codeToExecuteAfterActivate != null) {
                //if there are no more children, do the notification of completion
                Runnable temp = codeToExecuteAfterActivate;
                //code to execute MUST by definition execute once and only once EVER!
                codeToExecuteAfterActivate = null;
                try {
                    temp.run();
                } catch (RuntimeException e) {
                    handleRuntimeExceptionInJobQueue(e);
                }
            }
        }

        public void handleRuntimeExceptionInJobQueue(RuntimeException ex) {
            // Only the first exception is kept; later ones are dropped, so getException reports
            // the earliest failure.
            if (runtimeException == null) {
//only the first exception is kept
                runtimeException = ex;
            }
        }

        public RuntimeException getException() {
            return runtimeException;
        }

        public boolean isOnError() {
            // True once any child activation or the final runnable has thrown.
            if (runtimeException != null) {
                return true;
            }
            return false;
        }
    }
}
