package com.raltetro.quasar.client.core.dialogbase.features;

import com.raltetro.quasar.client.core.common.DisposeCallback;
import com.raltetro.quasar.client.core.common.services.Service;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoNode;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoOptions;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoProvider;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialog.DialogControl;
import com.raltetro.quasar.client.core.dialog.DialogInstanceId;
import com.raltetro.quasar.client.core.dialog.SubDialogControl;
import com.raltetro.quasar.client.core.dialog.lifecycle.LifeCycleState;
import com.raltetro.quasar.client.core.dialog.lifecycle.SubDialogLifeCycleController;
import com.raltetro.quasar.client.core.dialogbase.services.ActivationService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This feature controls the life cycle of sub dialogs embedded at this dialog. Bound sub dialogs are prepared together
 * with this dialog; all children which are currently marked active are activated when this dialog is activated. Sub
 * dialogs added while this dialog is at least preparing are prepared immediately. The collectSystemInfo operation
 * collects system information for all known sub dialog controllers of this controller feature. You will find a node for
 * each sub dialog controller maintained by its local name as node id. The node attributes are: - markedActive (see
 * {@link SubDialogController#isMarkedActive()}) - active (see {@link SubDialogController#isCurrentlyActive()}). Each
 * node contains a child node with the system information collected from the controlled sub dialog.
 */
public abstract class AbstractControllerFeature extends AbstractFeature {

    /**
     * Binds one sub dialog to a local name and to its own life cycle controller. The mark drives
     * activation only while the owning dialog is activating or active.
     */
    public final class SubDialogController {
        private final String localName;
        private final SubDialogControl subDialogControl;

        private boolean active = false;

        private final SubDialogLifeCycleController subDialogLifeCycleController;

        /**
         * @param localName no null allowed
         * @param subDialogControl no null allowed
         */
        public SubDialogController(String localName, SubDialogControl subDialogControl) {
            super();

            if (localName == null) {
                throw new IllegalArgumentException("The local name given must not be null.");
            }
            if (subDialogControl == null) {
                throw new IllegalArgumentException("The SubDialogControl given must not be null.");
            }

            this.localName = localName;
            this.subDialogControl = subDialogControl;

            // Each construction creates a new life cycle controller for the sub dialog. That is
            // why addSubDialogController rejects duplicates before constructing one.
            this.subDialogLifeCycleController = subDialogControl.createAndActivateSubDialogLifeCycleController();
        }

        /**
         * The local name of the sub dialog at this feature.
         */
        public String getLocalName() {
            return localName;
        }

        /**
         * Returns the sub dialog control bound to this controller.
         */
        public SubDialogControl getSubDialogControl() {
            return subDialogControl;
        }

        /**
         * Returns the DialogInstanceId of the sub dialog beeing bound
         */
        public DialogInstanceId getDialogInstanceId() {
            return getSubDialogControl().getDialogInstanceId();
        }

        /**
         * Returns true if the sub dialog bound to this controller should be active if the current dialog enters the active
         * lifecycle state.
         */
        public boolean isMarkedActive() {
            return active;
        }

        /**
         * Returns true if the sub dialog bound to this controller is marked active and the current dialog is at least
         * activating.
         */
        public boolean isCurrentlyActive() {
            // Reflects the owning dialog's state and the mark, not the sub dialog's own life cycle
            // state.
            if (getLifeCycleState().isActivatingOrActive()) {
                if (active) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns true if the embedded dialog for this controller may enter the activating resp. active state.
         */
        public boolean canActivate() {
            // Activation is refused once the owning dialog is disposing or disposed.
            return !getLifeCycleState().isDisposed() && !getLifeCycleState().isDisposing();
        }

        /**
         * Returns true if the embedded dialog for this controller may enter the deactivating resp. prepared state
         */
        public boolean canDeactivate() {
            return true;
        }

        /**
         * Marks the sub dialog bound to this controller as active or inactive. This method also activates resp.
         * deactivates (if controlled dialog is in active state) the sub dialog embedded at this feature with the
         * controller passed.
         */
        public synchronized void setMarkActive(final boolean active) {
            // Repeating the current value does nothing, so no duplicate activation or onChild
            // callbacks fire.
            if (this.active == active) {
                return;
            }
            this.active = active;
            // While the owning dialog is not activating or active, only the mark changes;
            // activate() applies it later.
            if (getLifeCycleState().isActivatingOrActive()) {
                if (active) {
                    // Skips activation and the callback if the sub dialog is already activating or
                    // active.
                    if (!getSubDialogLifeCycleController().getLifeCycleState().isActivatingOrActive()) {
                        getSubDialogLifeCycleController().activateDialog();
                        onChildActivated(getLocalName(), getSubDialogControl());
                    }
                } else {
                    // Deactivates and notifies only if the sub dialog is currently activating or
                    // active.
                    if (getSubDialogLifeCycleController().getLifeCycleState().isActivatingOrActive()) {
                        getSubDialogLifeCycleController().deactivateDialog();
                        onChildDeactivated(getLocalName(), getSubDialogControl());
                    }
                }

            }
        }

        SubDialogLifeCycleController getSubDialogLifeCycleController() {
            return subDialogLifeCycleController;
        }

        /**
         * Registers a service for the sub dialog. The registered service may later be removed with
         * {@link #unregisterServices()} which is called automatically with remove of this controller. Never unregister a
         * service with {@link DialogControl#unregisterService(Class, Service)} if registered for the sub dialog by this
         * method. You may register and unregister services by using the {@link SubDialogControl} interface directly.
         */
        public void registerService(Class service, Service s) {
            // Registers under the feature's context, so unregisterServices removes exactly these
            // registrations.
            getSubDialogControl().registerService(service, s, serviceRegistrationContext);
        }

        /**
         * Unregisters all services registered for the sub dialog by this controller. You may register and unregister
         * services by using the {@link SubDialogControl} interface directly.
         */
        public void unregisterServices() {
            getSubDialogControl().unregisterServices(serviceRegistrationContext);
        }
    }

    /**
     * Both maps hold the same controllers, this one keyed by DialogInstanceId and the other by
     * local name. Every add and remove updates both under the feature lock.
     */
    private final Map subDialogRecords = new HashMap();

    private final Map nameToSubDialogRecords = new HashMap();

    private final String serviceRegistrationContext;

    /**
     * Creates a new feature for the servicRegistrationContext passed.
     * @param serviceRegistrationContext no null allowed
     */
    public AbstractControllerFeature(String serviceRegistrationContext) {
        super();
        // A context is required because unregisterServices removes services by this context.
        if (serviceRegistrationContext == null) {
            throw new IllegalArgumentException(
                    "The service registration context should not be null to enable automatic deregistration of services!");
        }
        this.serviceRegistrationContext = serviceRegistrationContext;
    }

    /**
     * Prepares every bound sub dialog, whether it is marked active or not.
     */
    protected final void prepare() {
        synchronized (AbstractControllerFeature.this) {
            // Iteration holds the feature lock because adding and removing change the map. Hooks
            // called inside these loops must not add or remove sub dialog controllers, or the
            // HashMap iterator fails.
            final Iterator iterator = this.iterateSubDialogControllers();
            while (iterator.hasNext()) {
                final SubDialogController subDialogActivationController = (SubDialogController)iterator.next();
                subDialogActivationController.getSubDialogLifeCycleController().prepareDialog();
            }
        }
    }

    /**
     * Activates all children which are currently marked active.
     */
    protected final void activate() {
        // Children are activated in HashMap order, which is unspecified.
        synchronized (AbstractControllerFeature.this) {
            final Iterator iterator = this.iterateSubDialogControllers();
            while (iterator.hasNext()) {
                final SubDialogController subDialogActivationController = (SubDialogController)iterator.next();
                if (subDialogActivationController.isMarkedActive()) {
                    subDialogActivationController.getSubDialogLifeCycleController().activateDialog();
                    onChildActivated(
                            subDialogActivationController.getLocalName(),
                            subDialogActivationController.getSubDialogControl());
                }
            }
        }
    }

    /**
     * Calls onChildDeactivated for every child, regardless of its mark.
     */
    protected final void deactivate() {
        synchronized (AbstractControllerFeature.this) {
            final Iterator iterator = this.iterateSubDialogControllers();
            while (iterator.hasNext()) {
                final SubDialogController subDialogActivationController = (SubDialogController)iterator.next();
                onChildDeactivated(
                        subDialogActivationController.getLocalName(),
                        subDialogActivationController.getSubDialogControl());
            }
        }
    }

    /**
     * All state checks in this feature use the owning dialog's state, not a sub dialog's.
     */
    protected LifeCycleState getLifeCycleState() {
        return getDialogControl().getLifeCycleState();
    }

    protected int getSubDialogControllerCount() {
        return subDialogRecords.size();
    }

    /**
     * Returns true if a sub dialog is embedded at this feature for the given local name.
     * @param localName no null allowed
     */
    protected boolean hasSubDialogController(String localName) {
        if (localName == null) {
            throw new IllegalArgumentException("The local name given must not be null.");
        }
        return nameToSubDialogRecords.containsKey(localName);
    }

    /**
     * Returns true if the SubDialogControl passed is controlled by this feature.
     * @param subDialogControl no null allowed
     */
    protected boolean hasSubDialogController(SubDialogControl subDialogControl) {
        if (subDialogControl == null) {
            throw new IllegalArgumentException("The SubDialogControl given must not be null.");
        }
        // Lookup is by DialogInstanceId, so any control for the same instance counts as already
        // controlled.
        return subDialogRecords.containsKey(subDialogControl.getDialogInstanceId());
    }

    /**
     * Returns true if the DialogInstanceId passed is controlled by this feature.
     * @param dialogInstanceId no null allowed
     */
    protected boolean hasSubDialogController(DialogInstanceId dialogInstanceId) {
        if (dialogInstanceId == null) {
            throw new IllegalArgumentException("The DialogInstanceId given must not be null.");
        }
        return subDialogRecords.containsKey(dialogInstanceId);
    }

    /**
     * Returns the sub dialog controller embedded at this feature for the given local name. Throws an
     * {@link IllegalArgumentException} if no controller was found in case.
     * @param localName no null allowed
     */
    protected synchronized SubDialogController getSubDialogController(String localName) {
        if (localName == null) {
            throw new IllegalArgumentException("The local name given must not be null.");
        }

        final SubDialogController subDialogActivationController = (SubDialogController)nameToSubDialogRecords.get(localName);

        if (subDialogActivationController == null) {
            throw new IllegalArgumentException("For the local name given there is no sub dialog embedded at this feature. "
                    + "localName: " + localName);
        }

        return subDialogActivationController;
    }

    /**
     * Returns the controller managing the sub dialog passed.
     * @param subDialogControl no null allowed
     */
    public SubDialogController getSubDialogController(SubDialogControl subDialogControl) {
        if (subDialogControl == null) {
            throw new IllegalArgumentException("The SubDialogControl given must not be null.");
        }
        // Like the DialogInstanceId overload, this throws IllegalArgumentException if the sub
        // dialog is not controlled here.
        return getSubDialogController(subDialogControl.getDialogInstanceId());
    }

    /**
     * Returns the record an allows getting state informations for the subdialog registered and managed at this feature for
     * the given DialogInstanceId. An {@link IllegalArgumentException} will be thrown if the subdialog with the given
     * DialogInstanceId is not registered at this feature.
     * @param dialogInstanceId no null allowed
     */
    public synchronized SubDialogController getSubDialogController(DialogInstanceId dialogInstanceId) {
        if (dialogInstanceId == null) {
            throw new IllegalArgumentException("The DialogInstanceId given must not be null.");
        }

        final SubDialogController subDialogActivationController = (SubDialogController)subDialogRecords.get(dialogInstanceId);

        if (subDialogActivationController == null) {
            throw new IllegalArgumentException("No sub dialog embedded at this feature "
                    + "with the given DialogInstanceId (" + dialogInstanceId + ").");
        }
        return subDialogActivationController;
    }

    /**
     * Adds a subdialog to be managed by this controller for activation / deactivation and dispose. The subdialog must be in
     * state created. If this dialog is at least preparing, the subdialog is prepared immediately.
     * @param subDialogControl no null allowed
     */
    protected synchronized SubDialogController addSubDialogController(String localName, SubDialogControl subDialogControl) {
        if (localName == null) {
            throw new IllegalArgumentException("The local name given must not be null.");
        }
        if (subDialogControl == null) {
            throw new IllegalArgumentException("The SubDialogControl given must not be null.");
        }
        // The preconditions are checked in order: the control must be a direct sub dialog of this
        // dialog, still in created state, and neither its instance id nor the local name may
        // already be in use.
        if (!getDialogControl().hasSubDialog(subDialogControl)) {
            throw new IllegalArgumentException("The SubDialogControl given must control a "
                    + "direct sub dialog of the dialog this feature is installed for.");
        }
        if (!subDialogControl.getLifeCycleState().isCreated()) {
            throw new IllegalArgumentException("The subdialog must be in created state when embedding.");
        }
        if (hasSubDialogController(subDialogControl)) {
            throw new IllegalArgumentException("The subdialog was already added before in slot " + "\"" + localName
                    + "\"" + ". Remove first!");
        }
        if (hasSubDialogController(localName)) {
            throw new IllegalArgumentException("The subdialog was already added before in slot " + "\"" + localName
                    + "\"" + ". Remove first!");
        }
        final SubDialogController subDialogActivationController = new SubDialogController(localName, subDialogControl);

        // Drops the record when the sub dialog is disposed. removeRecord ignores ids already
        // removed, so disposal after an explicit remove does no harm.
        subDialogActivationController.getSubDialogLifeCycleController().addDisposeCallback(new DisposeCallback() {
            public void disposed() {
                removeRecord(subDialogActivationController.getSubDialogControl().getDialogInstanceId());
            }
        });

        subDialogRecords.put(subDialogControl.getDialogInstanceId(), subDialogActivationController);
        nameToSubDialogRecords.put(localName, subDialogActivationController);

        // onChildAdded runs after both maps hold the controller and before any preparation.
        onChildAdded(subDialogActivationController.getLocalName(), subDialogActivationController.getSubDialogControl());

        // A child added to a dialog that is already preparing or later would otherwise stay
        // created, because prepare() only covers the children present when it runs.
        if (getLifeCycleState().isAtLeastPreparing()) {
            subDialogActivationController.getSubDialogLifeCycleController().prepareDialog();
        }

        return subDialogActivationController;
    }

    /**
     * Removes a subdialog control registered for the given local name
     */
    protected void removeSubDialogController(String localName) {
        // Throws IllegalArgumentException if no child is registered under the name.
        removeSubDialogController(getSubDialogController(localName).getSubDialogControl());
    }

    /**
     * Removes a subdialog control registered and managed at this feature.
     * @param subDialogControl no null allowed
     */
    public synchronized void removeSubDialogController(SubDialogControl subDialogControl) {
        if (subDialogControl == null) {
            throw new IllegalArgumentException("The SubDialogControl given must not be null.");
        }
        if (!hasSubDialogController(subDialogControl)) {
            throw new IllegalArgumentException("The subdialog is not contained at this feature "
                    + "and so may not be removed!");
        }
        final SubDialogController subDialogController = (SubDialogController)subDialogRecords.get(subDialogControl
                .getDialogInstanceId());
        // Order matters. Clearing the mark first deactivates an active sub dialog before it is
        // released, and services are unregistered before the record and onChildRemoved go.
        subDialogController.setMarkActive(false);
        // Release happens only when the sub dialog reports preparing or prepared.
        if (subDialogController.getSubDialogControl().getLifeCycleState().isPreparingOrPrepeared()) {
            subDialogController.getSubDialogLifeCycleController().releaseDialog();
        }
        subDialogController.unregisterServices();
        this.removeRecord(subDialogController.getSubDialogControl().getDialogInstanceId());
    }

    /**
     * Removes and cleans up a registered subdialog.
     * @param dialogInstanceId no null allowed
     */
    private synchronized void removeRecord(DialogInstanceId dialogInstanceId) {
        if (dialogInstanceId == null) {
            throw new IllegalArgumentException("The DialogInstanceId given must not be null.");
        }

        final SubDialogController subDialogActivationController = (SubDialogController)subDialogRecords.get(dialogInstanceId);
        // Unknown ids return silently, so both the dispose callback and removeSubDialogController
        // may call this for the same sub dialog.
        if (subDialogActivationController == null) {
            return;
        }

        subDialogRecords.remove(dialogInstanceId);
        nameToSubDialogRecords.remove(subDialogActivationController.localName);

        // Runs only after the record is gone from both maps.
        onChildRemoved(subDialogActivationController.getLocalName(), subDialogActivationController.getSubDialogControl());
    }

    protected synchronized Iterator iterateSubDialogControllers() {
        // Returns a live iterator over the map, so callers must hold the feature lock while
        // iterating.
        return subDialogRecords.values().iterator();
    }

    /**
     * Requests activation at this dialog resp. all parent dialogs. It is the highest dialog in the hierarchy which supports
     * activation resp. deactivation. Calling this method if the current dialog is already in activating state has no
     * side effects.
     * @see ActivationService#requestActivate()
     * @return true if the activation request may be accepted by the application - in this case a call to this method will
     *         trigger the activation at the highest dialog which supports activation resp. deactivation. false if
     *         there's no {@link ActivationService} embedded in the dialog hierarchy or the activation was rejected by the
     *         application.
     */
    public boolean requestActivate() {
        // A dialog that is already activating or active counts as accepted without asking any
        // service.
        if (getLifeCycleState().isActivatingOrActive()) {
            return true;
        }

        final DialogControl dialogControl = getDialogControl();

        // With no ActivationService anywhere in the hierarchy, the request returns false.
        if (dialogControl.hasServiceInHierarchy(ActivationService.class)) {
            final ActivationService activationService = (ActivationService)dialogControl.findServiceInHierarchy(ActivationService.class);
            return activationService.requestActivate();
        }
        return false;
    }

    /**
     * Requests deactivation at this dialog resp. all parent dialogs. It is the highest dialog in the hierarchy which
     * supports activation resp. deactivation. Calling this method if the current dialog is not activating or active has
     * no side effects.
     * @see ActivationService#requestDeactivate()
     * @return true if the deactivation request may be accepted by service in the dialog hierarchy - in this case a call to
     *         this method will trigger the deactivation at the highest possible dialog which embeds a service of class
     *         ActivationService. false if there's no {@link ActivationService} embedded in the dialog hierarchy or the
     *         deactivation was rejected by the application.
     */
    protected boolean requestDeactivate() {
        // A dialog that is neither activating nor active returns true without asking any service.
        if (!getLifeCycleState().isActivatingOrActive()) {
            return true;
        }

        final DialogControl dialogControl = getDialogControl();

        // With no ActivationService anywhere in the hierarchy, the request returns false.
        if (dialogControl.hasServiceInHierarchy(ActivationService.class)) {
            final ActivationService activationService = (ActivationService)dialogControl.findServiceInHierarchy(ActivationService.class);
            return activationService.requestDeactivate();
        }
        return false;
    }

    /**
     * Notifies that a subdialog has been added.
     * @param subDialogControl never null
     * @param localName
     */
    protected void onChildAdded(String localName, SubDialogControl subDialogControl) {
        // nothing to do.
    }

    /**
     * Notifies that a subdialog has been removed. DO NOT call methods on the {@link SubDialogControl} or its associated
     * controller at this point cause no guarantees abouts its state can be given here.
     * @param localName
     * @param subDialogControl never null, DO NOT call methods on this {@link SubDialogControl} or its associated controller
     *        instance at this point cause no guarantees abouts its state can be given here
     */
    protected void onChildRemoved(String localName, SubDialogControl subDialogControl) {
        // nothing to do.
    }

    /**
     * Notifies that a sub dialog has been activated by this controller.
     * @param subDialogControl never null
     * @param localName
     */
    protected void onChildActivated(String localName, SubDialogControl subDialogControl) {
        // nothing to do.
    }

    /**
     * Notifies that a sub dialog has been deactivated.
     * @param subDialogControl never null
     * @param localName
     */
    protected void onChildDeactivated(String localName, SubDialogControl subDialogControl) {
        // nothing to do.
    }

    public void collectSystemInfo(final SystemInfoNode root, final SystemInfoOptions options) {
        String[] localNames;
        synchronized (this) {
            // Names are copied under the lock and then sorted, so child nodes appear in a stable
            // alphabetical order.
            localNames = (String[])nameToSubDialogRecords.keySet().toArray(
                    new String[nameToSubDialogRecords.keySet().size()]);
        }
        Arrays.sort(localNames);

        root.setAttribute("serviceRegistrationContext", serviceRegistrationContext);

        for (int i = 0; i < localNames.length; i++) {
            final SubDialogController subDialogController = getSubDialogController(localNames[i]);
            final SystemInfoNode childContol = root.createChild("childController");
            childContol.setId(localNames[i]);
            // Both attributes are written as the strings "true" or "false".
            childContol.setAttribute("markedActive", Boolean.toString(subDialogController.isMarkedActive()));
            childContol.setAttribute("active", Boolean.toString(subDialogController.isCurrentlyActive()));

            final SystemInfoNode subDialogControl = childContol.createChild("subDialogControl");

            // Controls that are not SystemInfoProvider instances leave their subDialogControl node
            // empty.
            if (subDialogController.getSubDialogControl() instanceof SystemInfoProvider) {
                ((SystemInfoProvider)subDialogController.getSubDialogControl()).collectSystemInfo(subDialogControl, options);
            }
        }
    }
}
