/*
 * Base for features that bind once to a DialogControl and track their own lifecycle state.
 * attachDialogControl stores the control, runs init, marks the feature CREATED and then hands a
 * private LifeCycleAdapter to the control. The control drives prepare, activate, deactivate and
 * release through that adapter, which wraps each subclass hook with a transitional and a settled
 * state. disposeFeature detaches the adapter, runs dispose, uninstalls the feature and clears the
 * control, after which getDialogControl throws.
 */
package com.raltetro.quasar.client.core.dialog;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoNode;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoOptions;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoProvider;
import com.raltetro.quasar.client.core.common.util.ArgumentChecker;
import com.raltetro.quasar.client.core.dialog.lifecycle.LifeCycle;
import com.raltetro.quasar.client.core.dialog.lifecycle.LifeCycleState;

/**
 * Abstract implementation of a {@link Feature} making feature implementation easier. The implementing class must
 * override #init() to initialize itself and #dispose() to cleanup again. If certain aspects of the lifecycle are needed
 * the implementing class can implement the according callback methods as needed.
 */

public abstract class AbstractFeature implements Feature, SystemInfoProvider {

  private DialogControl dialogControl;

  /**
   * Each callback sets a transitional state, runs the subclass hook, then sets the settled state;
   * if a hook throws, the state stays transitional. deactivate falls back to PREPARED and release
   * falls back to CREATED, so each undoes activate or prepare.
   */
  private static class LifeCycleAdapter implements LifeCycle {

    private final AbstractFeature feature;

    public LifeCycleAdapter(AbstractFeature feature) {
      this.feature = feature;
    }

    public void activate() {
      feature.internalLifeCycle = LifeCycleState.ACTIVATING;
      feature.activate();
      feature.internalLifeCycle = LifeCycleState.ACTIVE;
    }

    public void deactivate() {
      feature.internalLifeCycle = LifeCycleState.DEACTIVATING;
      feature.deactivate();
      feature.internalLifeCycle = LifeCycleState.PREPARED;
    }

    public void prepare() {
      feature.internalLifeCycle = LifeCycleState.PREPARING;
      feature.prepare();
      feature.internalLifeCycle = LifeCycleState.PREPARED;
    }

    public void release() {
      feature.internalLifeCycle = LifeCycleState.RELEASING;
      feature.release();
      feature.internalLifeCycle = LifeCycleState.CREATED;
    }

    /**
     * Routes disposal through disposeFeature, so the repeat guard and cleanup apply however
     * disposal is started.
     */
    public void dispose() throws DisposeException {
      feature.disposeFeature();
    }
  }

  private LifeCycleAdapter lifeCycleAdapter = null;

  private LifeCycleState internalLifeCycle = LifeCycleState.CREATING;

  /**
   * Creates a new feature in the creating state.
   */
  public AbstractFeature() {
    internalLifeCycle = LifeCycleState.CREATING;
  }

  /**
   * @see Feature#attachDialogControl(DialogControl)
   */
  public final void attachDialogControl(DialogControl dialogControl) {
    ArgumentChecker.checkNotNull(dialogControl, "DialogControl");
    // Attaching is allowed while creating or from created onward; re-attaching the same control
    // returns early, and a different control is rejected.
    if (!(internalLifeCycle.isAtLeastCreated() || internalLifeCycle.isCreating())) {
      throw new IllegalStateException("Illegal state when attaching to lifecycle (" + internalLifeCycle + ").");
    }
    if (this.dialogControl != null) {
      if (this.dialogControl == dialogControl) return;
      throw new IllegalArgumentException("This feature was already initialized with another DialogControl.");
    }
    synchronized (this) {
      lifeCycleAdapter = new LifeCycleAdapter(this);
      this.dialogControl = dialogControl;
    }
    // init runs before the adapter is handed to the control, so no lifecycle callback can arrive
    // through it before init has finished.
    init();
    synchronized (this) {
      internalLifeCycle = LifeCycleState.CREATED;
    }
    this.dialogControl.attachToLifeCycle(lifeCycleAdapter);
  }

  /**
   * Returns whether this feature has been initialized.
   *
   * @return true if initialized, false otherwise
   */
  protected boolean isInitialized() {
    // True from CREATED onward, which attachDialogControl sets only after init returns.
    return internalLifeCycle.isAtLeastCreated();
  }

  protected final DialogControl getDialogControl() {
    if (dialogControl == null) {
      throw new IllegalStateException(
        "This Feature has was not initialized or is disposed and so has no DialogControl!");
    }
    return dialogControl;
  }

  protected abstract void init();

  protected abstract void dispose() throws DisposeException;

  protected void prepare() {
    //empty
  }

  protected void activate() {
    //empty
  }

  protected void deactivate() {
    //empty
  }

  protected void release() {
    //empty
  }

  /**
   * @see SystemInfoProvider#collectSystemInfo(SystemInfoNode, SystemInfoOptions)
   */
  public void collectSystemInfo(SystemInfoNode root, SystemInfoOptions options) {
    root.setValue(this.toString());      // default
  }

  /**
   * @see Feature#disposeFeature()
   */
  public final synchronized void disposeFeature() throws DisposeException {
    // Returns at once if disposal is running or finished, so repeated calls, or reentrant ones on
    // the same thread since the lock is reentrant, do nothing.
    if ((internalLifeCycle.isDisposing()) || (internalLifeCycle.isDisposed())) return;
    internalLifeCycle = LifeCycleState.DISPOSING;
    // A feature that was never attached skips detach, dispose and uninstall but still ends
    // DISPOSED.
    if (dialogControl != null) {
      dialogControl.detachFromLifeCycle(lifeCycleAdapter);
      dispose();
      dialogControl.uninstallFeature(this);
    }
    internalLifeCycle = LifeCycleState.DISPOSED;
    dialogControl = null;
    lifeCycleAdapter = null;
  }

}
