/*
 * Gives a sub dialog a view of its own DialogInstance: id, parent id from the hierarchy manager,
 * life cycle state, disposal, and service lookup and registration through the dialog service
 * manager. Services it registers are also recorded per service class with an optional context
 * string, so unregisterServices can later remove every service of one context. It hands out one
 * active SubDialogLifeCycleController at a time, disposing the one before.
 */
package com.raltetro.quasar.client.core.dialog.impl;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.ID;
import com.raltetro.quasar.client.core.common.services.Service;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoNode;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoOptions;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoProvider;
import com.raltetro.quasar.client.core.dialog.DialogInstanceId;
import com.raltetro.quasar.client.core.dialog.SubDialogControl;
import com.raltetro.quasar.client.core.dialog.lifecycle.LifeCycleState;
import com.raltetro.quasar.client.core.dialog.lifecycle.SubDialogLifeCycleController;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DefaultSubDialogControl implements SubDialogControl, SystemInfoProvider {

    private final DialogInstance dialogInstance;
    /**
     * Service class to the context string given at registration, possibly null.
     */
    private final Map serviceContext = new HashMap();
    /**
     * Service class to the registered implementation, needed when unregistering by context.
     */
    private final Map serviceImplementation = new HashMap();
    /**
     * The controller handed out last; earlier ones have been disposed.
     */
    private DefaultSubDialogLifeCycleController currentSubDialogLifeCycleController = null;

    DefaultSubDialogControl(DialogInstance dialogInstance) {
        super();
        if (dialogInstance == null) {
            throw new IllegalArgumentException(
                    "The DialogInstance given must not be null.");
        }
        this.dialogInstance = dialogInstance;
    }
    public DialogInstanceId getDialogInstanceId() {
        return this.dialogInstance.getDialogInstanceId();
    }

    public ID getParentId() {
        return this.dialogInstance.getHierarchyManager().getParentForChild(getDialogInstanceId());
    }

    public LifeCycleState getLifeCycleState() {
        return this.dialogInstance.getLifeCycleStateProvider().getLifeCycleState();
    }
    
    public void disposeDialog() throws DisposeException {
        this.dialogInstance.getDialogLifeCycleController().disposeDialog();
    }
    
    public synchronized SubDialogLifeCycleController createAndActivateSubDialogLifeCycleController() {
        if (currentSubDialogLifeCycleController != null) { // deactivate last life cycle controller
            // The replaced controller is disposed, so its lifecycle methods throw
            // IllegalStateException from then on and only the new one can drive the dialog.
            currentSubDialogLifeCycleController.dispose();
        }
        currentSubDialogLifeCycleController = new DefaultSubDialogLifeCycleController(
                this.dialogInstance); 
        return currentSubDialogLifeCycleController;
    }

    public boolean hasService(Class service) {
        return this.dialogInstance.getDialogServiceManager().hasServiceInHierarchy(
                getDialogInstanceId(), getDialogInstanceId(), service);
    }

    public Service getService(Class service) {
        return this.dialogInstance.getDialogServiceManager().findServiceInHierarchy(
                getDialogInstanceId(), getDialogInstanceId(), service);
    }

    /**
     * Registers with the dialog service manager, then records context and implementation keyed by
     * service class; registering the same class again overwrites the earlier record.
     */
    public void registerService(Class service, Service implementation, String registrationContext) {
        this.dialogInstance.getDialogServiceManager().registerServiceFromParent(
                getDialogInstanceId(), service, implementation);
        serviceContext.put(service, registrationContext);
        serviceImplementation.put(service, implementation);
    }

    public void registerService(Class service, Service implementation) {
        registerService(service, implementation, null);
    }
        
    public synchronized void unregisterService(Class service, Service implementation) {
        // Once the dialog is disposed, unregistering does nothing and the local records stay as
        // they are.
        if (getLifeCycleState().isDisposed()) {
            return;
        }
        this.dialogInstance.getDialogServiceManager().unregisterService(
                getDialogInstanceId(), service, implementation);
        serviceContext.remove(service);
        serviceImplementation.remove(service);
    }
    
    
    public void unregisterServices(String registrationContext) {
        if (getLifeCycleState().isDisposed()) {
            return;
        }
        for (Iterator i = serviceContext.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry entry = (Map.Entry)i.next();
            // Contexts match by equal strings, and a null context matches services registered
            // without one, such as through the two-argument registerService.
            if (registrationContext == entry.getValue() 
                || (
                        registrationContext != null 
                        && entry.getValue() != null 
                        && registrationContext.equals(entry.getValue())
                    )
                ) {
                Class service = (Class)entry.getKey();
                Service impl = (Service)serviceImplementation.get(service);
                this.dialogInstance.getDialogServiceManager().unregisterService(
                        getDialogInstanceId(), service, impl);
                // The iterator's remove keeps the walk over serviceContext valid while entries are
                // dropped.
                i.remove();
                serviceImplementation.remove(service);
            }
        }
    }
    
    public void collectSystemInfo(SystemInfoNode root, SystemInfoOptions options) {
        // The node is identified by the full instance id, with its dialog and instance parts added
        // as attributes.
        root.setId(getDialogInstanceId().toString());
        root.setAttribute("dialogID", getDialogInstanceId().getDialogId());
        root.setAttribute("instanceID", getDialogInstanceId().getInstanceId());
    }
}
