/*
 * Keeps one controller per live dialog instance in a map keyed by instance id, next to the session
 * hierarchy into which ids are put before their controllers exist. Each create call first places
 * the id under its parent, then registers a new controller, then lets it create the dialog. The
 * package methods below let controllers ask about other ids and drop an id from the map. The map
 * is guarded by this object's lock, while hierarchy and service lookups run outside it. Disposal
 * and system info both start from the children of the application id.
 */
package com.raltetro.quasar.client.core.dialog.impl;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.ID;
import com.raltetro.quasar.client.core.common.hierarchy.HierarchyManager;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoNode;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoOptions;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoProvider;
import com.raltetro.quasar.client.core.common.sysinfo.services.SystemInfoService;
import com.raltetro.quasar.client.core.dialog.DialogException;
import com.raltetro.quasar.client.core.dialog.DialogInstanceId;
import com.raltetro.quasar.client.core.dialog.lifecycle.LifeCycleCompletionLevel;
import com.raltetro.quasar.client.core.dialog.lifecycle.LifeCycleListener;
import com.raltetro.quasar.client.core.dialog.lifecycle.LifeCycleState;
import com.raltetro.quasar.client.core.dialog.services.DialogDefinitionService;

import java.util.HashMap;
import java.util.Map;

/**
 * The default {@link DialogManager} of a session. The application id is the top of the dialog
 * hierarchy and counts as ACTIVE, so root dialogs (its children) can be prepared and activated.
 * Each dialog instance is run by a {@link DefaultDialogInstanceController}; their notifications go
 * through one {@link DefaultLifeCycleListenerSupport} to the registered listeners. The manager
 * registers itself as "dialog-hierarchy" provider at the SystemInfoService of each root dialog.
 */
public class DefaultDialogManager implements DialogManager, SystemInfoProvider {

    /**
     * The information class under which the dialog hierarchy is collected.
     */
    public static final String DIALOG_HIERARCHY_INFO_CLASS = "dialog-hierarchy";

    /**
     * Answered before the map in getLifeCycleState because it never has a controller, and used as
     * the parent of every root id.
     */
    private final ID applicationId;

    private final HierarchyManager hierarchyManager;

    private final DialogServiceManager dialogServiceManager;

    /**
     * Passed to every controller this manager creates, so a listener added here hears the steps of
     * all its dialogs.
     */
    private final DefaultLifeCycleListenerSupport lifeCycleListenerSupport = new DefaultLifeCycleListenerSupport();

    /**
     * Supplies the instance part of each new DialogInstanceId, which keeps two instances of the
     * same dialog id apart in the map and hierarchy.
     */
    private final InstanceIdGenerator instanceIdGenerator = new DefaultInstanceIdGenerator();

    // DialogInstanceId -> DefaultDialogInstanceController
    private final Map controllers = new HashMap();

    /**
     * Handed to every controller; a RuntimeException from dialog code comes back as a
     * DialogException carrying the instance id and the context text.
     */
    private final DialogExceptionHandler dialogExceptionHandler = new DialogExceptionHandler() {
        public void handleRuntimeException(DialogInstanceId diid, RuntimeException e, String context)
                throws DialogException {
            throw new DialogException(diid, context, e);
        }
    };

    /**
     * @param applicationId the id of the application, the root of the hierarchy
     * @param hierarchyManager the dialog hierarchy of the session
     * @param dialogServiceManager the service manager of the session
     */
    public DefaultDialogManager(ID applicationId, HierarchyManager hierarchyManager,
            DialogServiceManager dialogServiceManager) {
        // Failing here means no later method has to test these fields for null.
        if (applicationId == null) {
            throw new IllegalArgumentException("The application id must not be null.");
        }
        if (hierarchyManager == null) {
            throw new IllegalArgumentException("The HierarchyManager must not be null.");
        }
        if (dialogServiceManager == null) {
            throw new IllegalArgumentException("The DialogServiceManager must not be null.");
        }
        this.applicationId = applicationId;
        this.hierarchyManager = hierarchyManager;
        this.dialogServiceManager = dialogServiceManager;
    }

    public DialogInstanceId createRootDialogInstanceId() {
        // The definition service is looked up from the application id upward, so
        // findServiceInHierarchy throws IllegalArgumentException if none is registered there or in
        // the parent provider.
        String rootDialogId = getDialogDefinitionService(applicationId).getRootDialogId();
        DialogInstanceId diid = new DialogInstanceId(rootDialogId, instanceIdGenerator.getNewUniqueInstanceId());
        // Only the hierarchy learns of the id, not the map, so hasDialog stays false until
        // createRootDialog is called for it.
        hierarchyManager.addChild(applicationId, diid);
        return diid;
    }

    public DialogInstance createRootDialog(DialogInstanceId diid, Object context) {
        // Accepts both an id from createRootDialogInstanceId, which is already in the hierarchy,
        // and a fresh one, without adding it twice.
        if (!hierarchyManager.hasID(diid)) {
            hierarchyManager.addChild(applicationId, diid);
        }
        // The id is also the root of the lookup, so only a SystemInfoService reached between the
        // dialog and itself gets the provider, not one further up.
        if (dialogServiceManager.hasServiceInHierarchy(diid, diid, SystemInfoService.class)) {
            ((SystemInfoService) dialogServiceManager.findServiceInHierarchy(diid, diid, SystemInfoService.class))
                    .registerSystemInfoProvider(DIALOG_HIERARCHY_INFO_CLASS, this);
        }
        return createDialogInstance(diid, context);
    }

    public DialogInstance createDialog(String dialogId, DialogInstanceId parentDiid, Object context) {
        // The parent needs a live controller; being in the hierarchy alone is not enough.
        if (!hasDialog(parentDiid)) {
            throw new IllegalArgumentException("The parent dialog " + parentDiid + " does not exist.");
        }
        // The lookup starts at the parent, so a definition known to a parent dialog's service
        // counts here, while canCreateDialog only searches from the application id.
        if (!getDialogDefinitionService(parentDiid).hasDialogDefinition(dialogId)) {
            throw new IllegalArgumentException("The dialog with the id \"" + dialogId + "\" is not defined.");
        }
        DialogInstanceId diid = new DialogInstanceId(dialogId, instanceIdGenerator.getNewUniqueInstanceId());
        hierarchyManager.addChild(parentDiid, diid);
        return createDialogInstance(diid, context);
    }

    /**
     * Creates the controller of an id already in the hierarchy and lets it create the dialog. If
     * the creation fails, the half-created dialog is disposed before the exception is rethrown.
     */
    private DialogInstance createDialogInstance(DialogInstanceId diid, Object context) {
        DefaultDialogInstanceController controller = new DefaultDialogInstanceController(diid,
                lifeCycleListenerSupport, this, hierarchyManager, dialogServiceManager, dialogExceptionHandler);
        synchronized (this) {
            // The controller is in the map before createDialog runs, so hasDialog,
            // getLifeCycleState and requireController already see the dialog during its creation.
            controllers.put(diid, controller);
        }
        try {
            controller.createDialog(context);
        } catch (RuntimeException e) {
            try {
                // A failure while cleaning up is swallowed so that the caller gets the original
                // creation exception e.
                controller.disposeDialog();
            } catch (RuntimeException disposeException) {
                // the creation failure is reported
            }
            throw e;
        }
        return controller.getDialogInstance();
    }

    public boolean canCreateDialog(String dialogId) {
        return getDialogDefinitionService(applicationId).hasDialogDefinition(dialogId);
    }

    public synchronized boolean hasDialog(DialogInstanceId diid) {
        return controllers.containsKey(diid);
    }

    /**
     * The cast picks the package overload, which also answers ACTIVE for the application id.
     */
    public LifeCycleState getLifeCycleState(DialogInstanceId diid) {
        return getLifeCycleState((ID) diid);
    }

    public void addLifeCycleListener(LifeCycleListener listener) {
        lifeCycleListenerSupport.addLifeCycleListener(listener);
    }

    public void removeLifeCycleListener(LifeCycleListener listener) {
        lifeCycleListenerSupport.removeLifeCycleListener(listener);
    }

    /**
     * Disposes the remaining root dialogs (and with them their children).
     */
    public void dispose() throws DisposeException {
        // Ids added by createRootDialogInstanceId that never got a controller are skipped by the
        // hasDialog test.
        ID[] roots = hierarchyManager.getChildren(applicationId);
        DisposeException disposeException = null;
        for (int i = 0; i < roots.length; i++) {
            if (roots[i] instanceof DialogInstanceId && hasDialog((DialogInstanceId) roots[i])) {
                try {
                    // A failing root does not stop the loop: the first failure becomes the
                    // DisposeException, and later ones are appended to it. For example, with three
                    // roots where the first and third fail, the second is still disposed and one
                    // exception with two causes is thrown.
                    disposeDialog((DialogInstanceId) roots[i]);
                } catch (RuntimeException e) {
                    if (disposeException == null) {
                        disposeException = new DisposeException("Error while disposing the dialogs", e);
                    } else {
                        disposeException.addMessageAndCause("Error while disposing dialog " + roots[i], e);
                    }
                }
            }
        }
        if (disposeException != null) {
            throw disposeException;
        }
    }

    /**
     * Adds one "dialog" node per root dialog, with its sub-dialogs nested.
     */
    public void collectSystemInfo(SystemInfoNode root, SystemInfoOptions options) {
        ID[] roots = hierarchyManager.getChildren(applicationId);
        for (int i = 0; i < roots.length; i++) {
            collectDialogInfo(roots[i], root, options);
        }
    }

    private void collectDialogInfo(ID id, SystemInfoNode parentNode, SystemInfoOptions options) {
        // An id without a controller is skipped together with its whole subtree, because the
        // method returns before walking the children.
        DefaultDialogInstanceController controller = getController(id);
        if (controller == null) {
            return;
        }
        SystemInfoNode dialogNode = parentNode.createChild("dialog");
        dialogNode.setId(id.toString());
        controller.collectSystemInfo(dialogNode, options);
        // Children are read after the controller has filled its node, so sub-dialog nodes follow
        // the parent's own entries.
        ID[] children = hierarchyManager.getChildren(id);
        for (int i = 0; i < children.length; i++) {
            collectDialogInfo(children[i], dialogNode, options);
        }
    }

    // package members used by the controllers ////////////////////////////////////////////////

    /**
     * The application id is ACTIVE; a dialog that does not exist (anymore) is DISPOSED.
     */
    LifeCycleState getLifeCycleState(ID id) {
        // Checked first because the application id has no controller and must report ACTIVE so its
        // children can advance.
        if (applicationId.equals(id)) {
            return LifeCycleState.ACTIVE;
        }
        DefaultDialogInstanceController controller = getController(id);
        return controller == null ? LifeCycleState.DISPOSED : controller.getLifeCycleState();
    }

    LifeCycleCompletionLevel getLifeCycleCompletionLevel(ID id) {
        DefaultDialogInstanceController controller = getController(id);
        // An unknown id reports PLAIN, matching the DISPOSED state reported for it above.
        return controller == null ? LifeCycleCompletionLevel.PLAIN : controller.getLifeCycleCompletionLevel();
    }

    boolean isMarkedForPreparation(DialogInstanceId diid) {
        // These delegates throw IllegalArgumentException for unknown ids instead of returning a
        // default.
        return requireController(diid).isMarkedForPreparation();
    }

    boolean isMarkedForActivation(DialogInstanceId diid) {
        return requireController(diid).isMarkedForActivation();
    }

    DialogInstance getDialogInstance(DialogInstanceId diid) {
        return requireController(diid).getDialogInstance();
    }

    void disposeDialog(DialogInstanceId diid) {
        requireController(diid).disposeDialog();
    }

    /**
     * After removal hasDialog is false and getLifeCycleState reports DISPOSED, while the hierarchy
     * entry is left to its owner.
     */
    synchronized void removeDialogInstance(DialogInstanceId diid) {
        controllers.remove(diid);
    }

    /**
     * Synchronized like hasDialog and the map writes, because the HashMap is not thread-safe.
     */
    private synchronized DefaultDialogInstanceController getController(ID id) {
        return (DefaultDialogInstanceController) controllers.get(id);
    }

    private DefaultDialogInstanceController requireController(DialogInstanceId diid) {
        DefaultDialogInstanceController controller = getController(diid);
        if (controller == null) {
            throw new IllegalArgumentException("Unknown dialog " + diid);
        }
        return controller;
    }

    private DialogDefinitionService getDialogDefinitionService(ID id) {
        // Without a root id the lookup can reach the virtual root and so the parent provider.
        return (DialogDefinitionService) dialogServiceManager.findServiceInHierarchy(id, DialogDefinitionService.class);
    }
}
