package com.raltetro.quasar.client.core.dialog.impl;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.hierarchy.HierarchyManager;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoNode;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoOptions;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoProvider;
import com.raltetro.quasar.client.core.dialog.DialogInstanceId;
import com.raltetro.quasar.client.core.dialog.FeatureManager;
import com.raltetro.quasar.client.core.dialog.lifecycle.LifeCycle;
import com.raltetro.quasar.client.core.dialog.lifecycle.LifeCycleControl;
import com.raltetro.quasar.client.core.dialog.lifecycle.LifeCycleState;
import com.raltetro.quasar.client.core.dialog.lifecycle.LifeCycleStateProvider;
import com.raltetro.quasar.client.core.dialog.services.DialogDefinitionService;
import com.raltetro.quasar.client.core.dialog.services.ModalBlockHelperService;

import java.util.ArrayList;
import java.util.List;

/**
 * One dialog instance: its features (through a {@link DefaultFeatureManager}) and the
 * {@link LifeCycle}s attached to it. The {@link DefaultDialogInstanceController} drives the
 * transitions; this class forwards them to the attached life cycles, prepare and activate in
 * attachment order, deactivate and release in reverse order.
 */
class DefaultDialogInstance implements DialogInstance, LifeCycleControl, SystemInfoProvider {

    private final DialogInstanceId diid;
    private final LifeCycleStateProvider lifeCycleStateProvider;
    private final DialogInstanceController dialogInstanceController;
    private final HierarchyManager hierarchyManager;
    private final DefaultDialogManager dialogManager;
    private final DialogServiceManager dialogServiceManager;

    private Object creationContext;
    private DefaultFeatureManager featureManager;

    // attached LifeCycles in attachment order
    private final List lifeCycles = new ArrayList();

    DefaultDialogInstance(DialogInstanceId diid, LifeCycleStateProvider lifeCycleStateProvider,
            DialogInstanceController dialogInstanceController, HierarchyManager hierarchyManager,
            DefaultDialogManager dialogManager, DialogServiceManager dialogServiceManager) {
        this.diid = diid;
        this.lifeCycleStateProvider = lifeCycleStateProvider;
        this.dialogInstanceController = dialogInstanceController;
        this.hierarchyManager = hierarchyManager;
        this.dialogManager = dialogManager;
        this.dialogServiceManager = dialogServiceManager;
    }

    // DialogInstance ///////////////////////////////////////////////////////////////////////

    public DialogInstanceId getDialogInstanceId() {
        return diid;
    }

    public Object getCreationContext() {
        return creationContext;
    }

    public DialogManager getDialogManager() {
        return dialogManager;
    }

    public DialogServiceManager getDialogServiceManager() {
        return dialogServiceManager;
    }

    public HierarchyManager getHierarchyManager() {
        return hierarchyManager;
    }

    public LifeCycleStateProvider getLifeCycleStateProvider() {
        return lifeCycleStateProvider;
    }

    public LifeCycleControl getLifeCycleControl() {
        return this;
    }

    public DialogLifeCycleController getDialogLifeCycleController() {
        return dialogInstanceController;
    }

    public FeatureManager getFeatureManager() {
        return featureManager;
    }

    // LifeCycleControl /////////////////////////////////////////////////////////////////////

    /**
     * A life cycle attached to a dialog that is already preparing or activating (or beyond) is
     * brought to the dialog's state at once.
     */
    public void attachToLifeCycle(LifeCycle lifeCycle) {
        synchronized (this) {
            if (lifeCycles.contains(lifeCycle)) {
                return;
            }
            lifeCycles.add(lifeCycle);
        }
        LifeCycleState state = lifeCycleStateProvider.getLifeCycleState();
        if (state.isAtLeastPreparing()) {
            lifeCycle.prepare();
        }
        if (state.isActivatingOrActive()) {
            lifeCycle.activate();
        }
    }

    public synchronized void detachFromLifeCycle(LifeCycle lifeCycle) {
        lifeCycles.remove(lifeCycle);
    }

    // transitions called by the controller /////////////////////////////////////////////////

    /**
     * Configures the dialog from its definition in the DialogDefinitionService.
     */
    void createDialog(Object context) {
        this.creationContext = context;
        DefaultDialogControl dialogControl = new DefaultDialogControl(this);
        this.featureManager = new DefaultFeatureManager(dialogControl);
        DialogDefinitionService dialogDefinitionService = (DialogDefinitionService)
                dialogServiceManager.findServiceInHierarchy(diid, DialogDefinitionService.class);
        dialogDefinitionService.getDialogConfiguration(diid.getDialogId()).configureDialog(dialogControl,
                dialogDefinitionService.getDialogProperties(diid.getDialogId()));
    }

    void prepare() {
        LifeCycle[] attached = getLifeCycles();
        for (int i = 0; i < attached.length; i++) {
            attached[i].prepare();
        }
    }

    /**
     * Activates the attached life cycles, then runs <code>after</code>. With a
     * {@link ModalBlockHelperService} in the hierarchy these steps are its job queue, so a life
     * cycle that blocks in a modal window lets the remaining steps run while the window is open.
     */
    void activateDialog(Runnable after) {
        LifeCycle[] attached = getLifeCycles();
        if (dialogServiceManager.hasServiceInHierarchy(diid, ModalBlockHelperService.class)) {
            ((ModalBlockHelperService) dialogServiceManager.findServiceInHierarchy(diid, ModalBlockHelperService.class))
                    .startJob(new ActivationJobQueue(attached, after));
            return;
        }
        for (int i = 0; i < attached.length; i++) {
            attached[i].activate();
        }
        after.run();
    }

    /**
     * One job per life cycle to activate, then <code>after</code>; the first exception ends the
     * queue.
     */
    private static class ActivationJobQueue implements ModalBlockHelperService.JobQueue {

        private final LifeCycle[] lifeCycles;
        private final Runnable after;
        private int next;
        private RuntimeException exception;

        ActivationJobQueue(LifeCycle[] lifeCycles, Runnable after) {
            this.lifeCycles = lifeCycles;
            this.after = after;
        }

        public boolean isFinished() {
            return next > lifeCycles.length;
        }

        public void doNextJob() {
            int job = next++;
            try {
                if (job < lifeCycles.length) {
                    lifeCycles[job].activate();
                } else {
                    after.run();
                }
            } catch (RuntimeException e) {
                exception = e;
            }
        }

        public RuntimeException getException() {
            return exception;
        }

        public boolean isOnError() {
            return exception != null;
        }
    }

    void deactivateDialog() {
        LifeCycle[] attached = getLifeCycles();
        for (int i = attached.length - 1; i >= 0; i--) {
            attached[i].deactivate();
        }
    }

    void releaseDialog() {
        LifeCycle[] attached = getLifeCycles();
        for (int i = attached.length - 1; i >= 0; i--) {
            attached[i].release();
        }
    }

    /**
     * Disposes the features; each feature detaches its life cycle while it is disposed.
     */
    void disposeDialog() throws DisposeException {
        if (featureManager != null) {
            featureManager.dispose();
        }
    }

    private synchronized LifeCycle[] getLifeCycles() {
        return (LifeCycle[]) lifeCycles.toArray(new LifeCycle[lifeCycles.size()]);
    }

    // SystemInfoProvider ///////////////////////////////////////////////////////////////////

    /**
     * Adds the dialog's ids and one "feature" node per feature.
     */
    public void collectSystemInfo(SystemInfoNode root, SystemInfoOptions options) {
        root.setAttribute("dialogID", diid.getDialogId());
        root.setAttribute("instanceID", diid.getInstanceId());
        if (featureManager != null) {
            featureManager.collectSystemInfo(root, options);
        }
    }
}
