/*
 * Gives one dialog instance its control API by forwarding each call to a manager reached through
 * the wrapped DialogInstance. Sub-dialog creation goes to the dialog manager, with this instance's
 * id passed as the parent. Services go to the service manager, keyed by this instance's id or by
 * its parent id from the hierarchy manager. Features, life cycle attachment and life cycle state
 * go to the instance's own feature manager, life cycle control and state provider. The class keeps
 * no state beyond the wrapped instance, so every answer reflects the managers' current data.
 */
package com.raltetro.quasar.client.core.dialog.impl;

import com.raltetro.quasar.client.core.common.ID;
import com.raltetro.quasar.client.core.common.services.Service;
import com.raltetro.quasar.client.core.dialog.DialogControl;
import com.raltetro.quasar.client.core.dialog.DialogInstanceId;
import com.raltetro.quasar.client.core.dialog.Feature;
import com.raltetro.quasar.client.core.dialog.SubDialogControl;
import com.raltetro.quasar.client.core.dialog.lifecycle.LifeCycle;
import com.raltetro.quasar.client.core.dialog.lifecycle.LifeCycleState;

/**
 * A thin adapter: no method here caches a result, so results change as soon as the underlying
 * managers change.
 */
public class DefaultDialogControl implements DialogControl
{

  /**
   * The only field; final and checked for null in the constructor, so every method can dereference
   * it without a guard.
   */
  private final DialogInstance dialogInstance;

  /**
   * Package-private, so only classes in the impl package can wrap a DialogInstance in a control.
   */
  DefaultDialogControl(DialogInstance dialogInstance)
  {
    // Failing here on null surfaces the mistake at creation, rather than as a NullPointerException
    // in whichever delegating method is called first.
    if (dialogInstance == null)
    {
      throw new IllegalArgumentException("The DialogInstance must not be null.");
    }

    this.dialogInstance = dialogInstance;
  }

  /**
   * @see com.raltetro.quasar.client.core.dialog.DialogControl#createSubDialog(java.lang.String,
   *      java.lang.Object)
   */
  public SubDialogControl createSubDialog(final String dialogId, final Object context)
  {
    // The new dialog is registered with this instance's id as its parent; that parent id is what
    // hasSubDialog later compares against.
    DialogManager dialogManager = this.dialogInstance.getDialogManager();

    return new DefaultSubDialogControl(dialogManager.createDialog(dialogId, getDialogInstanceId(), context));
  }

  /**
   * @see com.raltetro.quasar.client.core.dialog.DialogControl#hasSubDialog(com.raltetro.quasar.client.core.dialog.SubDialogControl)
   */
  public boolean hasSubDialog(final SubDialogControl subDialogControl)
  {
    // Also false for a null argument, since instanceof is false for null; other SubDialogControl
    // implementations carry no parent id to check.
    if ((subDialogControl instanceof DefaultSubDialogControl) == false)
    {
      return false;
    }

    // A sub-dialog created through another dialog's control has a different parent id and is
    // rejected here, even when it is still alive.
    if (getDialogInstanceId().equals(((DefaultSubDialogControl) subDialogControl).getParentId()) == false)
    {
      return false;
    }

    // A child that has been disposed no longer counts, so a true result means a child of this
    // dialog that is not yet disposed.
    return (subDialogControl.getLifeCycleState().isDisposed() == false);
  }

  /**
   * @see com.raltetro.quasar.client.core.dialog.DialogControl#canCreateSubDialog(java.lang.String)
   */
  public boolean canCreateSubDialog(String dialogId)
  {
    // The dialog manager decides whether the id can be created; this control adds no check of its
    // own.
    return dialogInstance.getDialogManager().canCreateDialog(dialogId);
  }

  /**
   * Returns the DialogInstanceId of this DialogInstance.
   * 
   * @return the DialogInstanceId
   */
  public DialogInstanceId getDialogInstanceId()
  {

    return this.dialogInstance.getDialogInstanceId();
  }

  /**
   * Returns the ID of the parent for the current DialogInstance.
   * 
   * @return the parent ID.
   */
  private ID getParentId()
  {
    // The parent is looked up in the hierarchy manager on each call rather than stored, so the
    // parent-hierarchy service methods follow any change in the hierarchy.
    return dialogInstance.getHierarchyManager().getParentForChild(getDialogInstanceId());
  }

  /**
   * Returns the creation context
   * 
   * @see com.raltetro.quasar.client.core.dialog.DialogControl#getCreationContext()
   */
  public Object getCreationContext()
  {
    return this.dialogInstance.getCreationContext();
  }

  /**
   * @see com.raltetro.quasar.client.core.dialog.DialogControl#attachToLifeCycle(com.raltetro.quasar.client.core.dialog.lifecycle.LifeCycle)
   */
  public void attachToLifeCycle(LifeCycle lifeCycle)
  {
    dialogInstance.getLifeCycleControl().attachToLifeCycle(lifeCycle);
  }

  /**
   * @see com.raltetro.quasar.client.core.dialog.DialogControl#detachFromLifeCycle(com.raltetro.quasar.client.core.dialog.lifecycle.LifeCycle)
   */
  public void detachFromLifeCycle(LifeCycle lifeCycle)
  {
    dialogInstance.getLifeCycleControl().detachFromLifeCycle(lifeCycle);
  }

  /**
   * @see com.raltetro.quasar.client.core.dialog.DialogControl#getLifeCycleState()
   */
  public LifeCycleState getLifeCycleState()
  {
    return this.dialogInstance.getLifeCycleStateProvider().getLifeCycleState();
  }

  /**
   * @see com.raltetro.quasar.client.core.dialog.DialogControl#findServiceInHierarchy(java.lang.Class)
   */
  public Service findServiceInHierarchy(Class service)
  {
    // The search starts at this instance's own id, so services registered on this dialog are among
    // those it can find.
    return this.dialogInstance.getDialogServiceManager().findServiceInHierarchy(getDialogInstanceId(), service);
  }

  /**
   * @see com.raltetro.quasar.client.core.dialog.DialogControl#findServiceInParentHierarchy(java.lang.Class)
   */
  public Service findServiceInParentHierarchy(Class service)
  {
    // Same search as findServiceInHierarchy, but it starts from the parent's id instead of this
    // instance's.
    return this.dialogInstance.getDialogServiceManager().findServiceInHierarchy(getParentId(), service);
  }

  /**
   * @see com.raltetro.quasar.client.core.dialog.DialogControl#hasServiceInHierarchy(java.lang.Class)
   */
  public boolean hasServiceInHierarchy(Class service)
  {
    return this.dialogInstance.getDialogServiceManager().hasServiceInHierarchy(getDialogInstanceId(), service);
  }

  /**
   * @see com.raltetro.quasar.client.core.dialog.DialogControl#hasServiceInParentHierarchy(java.lang.Class)
   */
  public boolean hasServiceInParentHierarchy(Class service)
  {
    // Mirrors findServiceInParentHierarchy: the check starts at the parent id that getParentId
    // resolves.
    return this.dialogInstance.getDialogServiceManager().hasServiceInHierarchy(getParentId(), service);
  }

  /**
   * @see com.raltetro.quasar.client.core.dialog.DialogControl#registerService(java.lang.Class,
   *      com.raltetro.quasar.client.core.common.services.Service)
   */
  public void registerService(Class service, Service implementation)
  {
    // The service is keyed by this instance's id; how far it is visible is decided by the service
    // manager, not here.
    this.dialogInstance.getDialogServiceManager().registerService(getDialogInstanceId(), service, implementation);
  }

  /**
   * @see com.raltetro.quasar.client.core.dialog.DialogControl#registerServiceForHierarchy(java.lang.Class,
   *      com.raltetro.quasar.client.core.common.services.Service)
   */
  public void registerServiceForHierarchy(Class service, Service implementation)
  {
    // Also keyed by this instance's id; the hierarchy-wide scope comes from calling the service
    // manager's registerServiceForHierarchy instead of registerService.
    this.dialogInstance.getDialogServiceManager()
        .registerServiceForHierarchy(getDialogInstanceId(), service, implementation);
  }

  /**
   * @see com.raltetro.quasar.client.core.dialog.DialogControl#unregisterService(java.lang.Class,
   *      com.raltetro.quasar.client.core.common.services.Service)
   */
  public void unregisterService(Class service, Service implementation)
  {
    // Removal uses this instance's id together with the implementation, so it addresses the entry
    // that registerService made under this id.
    this.dialogInstance.getDialogServiceManager().unregisterService(getDialogInstanceId(), service, implementation);
  }

  /**
   * @see com.raltetro.quasar.client.core.dialog.DialogControl#getServiceDirect(com.raltetro.quasar.client.core.common.ID,
   *      java.lang.Class)
   */
  public Service getServiceDirect(ID id, Class service)
  {
    // Unlike the other service methods, the id is supplied by the caller, so this can read the
    // services registered directly under any instance's id.
    return this.dialogInstance.getDialogServiceManager().getServiceDirect(id, service);
  }

  /**
   * @see com.raltetro.quasar.client.core.dialog.DialogControl#hasServiceDirect(com.raltetro.quasar.client.core.common.ID,
   *      java.lang.Class)
   */
  public boolean hasServiceDirect(ID id, Class service)
  {
    return this.dialogInstance.getDialogServiceManager().hasServiceDirect(id, service);
  }

  /**
   * @see com.raltetro.quasar.client.core.dialog.DialogControl#hasFeature(java.lang.Class)
   */
  public boolean hasFeature(Class keyClass)
  {
    // The feature methods pass no instance id; scope comes from the feature manager held by this
    // DialogInstance.
    return this.dialogInstance.getFeatureManager().hasFeature(keyClass);
  }

  /**
   * @see com.raltetro.quasar.client.core.dialog.DialogControl#getFeature(java.lang.Class)
   */
  public Feature getFeature(Class keyClass)
  {
    return this.dialogInstance.getFeatureManager().getFeature(keyClass);
  }

  /**
   * @see com.raltetro.quasar.client.core.dialog.DialogControl#requireFeature(java.lang.Class)
   */
  public Feature requireFeature(Class featureClass)
  {
    return this.dialogInstance.getFeatureManager().requireFeature(featureClass);
  }

  /**
   * @see com.raltetro.quasar.client.core.dialog.DialogControl#installFeature(com.raltetro.quasar.client.core.dialog.Feature)
   */
  public Feature installFeature(Feature feature)
  {
    return this.dialogInstance.getFeatureManager().installFeature(feature);
  }

  /**
   * @see com.raltetro.quasar.client.core.dialog.DialogControl#installFeature(java.lang.Class,
   *      com.raltetro.quasar.client.core.dialog.Feature)
   */
  public Feature installFeature(Class keyClass, Feature feature)
  {
    // The key class and the feature are passed through unchanged; the feature manager returns the
    // installed feature.
    return this.dialogInstance.getFeatureManager().installFeature(keyClass, feature);
  }

  /**
   * @see com.raltetro.quasar.client.core.dialog.DialogControl#installFeature(java.lang.Class)
   */
  public Feature installFeature(Class featureClass)
  {
    return this.dialogInstance.getFeatureManager().installFeature(featureClass);
  }

  /**
   * @see com.raltetro.quasar.client.core.dialog.DialogControl#installFeature(java.lang.Class,
   *      java.lang.Class)
   */
  public Feature installFeature(Class keyClass, Class featureClass)
  {
    // Both classes go to the feature manager, which uses keyClass as the key and featureClass as
    // the class to install.
    return this.dialogInstance.getFeatureManager().installFeature(keyClass, featureClass);
  }

  /**
   * @see com.raltetro.quasar.client.core.dialog.DialogControl#uninstallFeature(com.raltetro.quasar.client.core.dialog.Feature)
   */
  public Feature uninstallFeature(Feature feature)
  {
    // The feature manager's result is returned to the caller unchanged.
    return this.dialogInstance.getFeatureManager().uninstallFeature(feature);
  }

}
