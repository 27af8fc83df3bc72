package com.raltetro.quasar.client.swing.embedding.services;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoNode;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoOptions;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoProvider;
import com.raltetro.quasar.client.core.dialog.AbstractPerChildService;
import com.raltetro.quasar.client.core.dialog.DialogControl;
import com.raltetro.quasar.client.core.dialog.SubDialogControl;

import javax.swing.JComponent;

/**
 * Holds the visual representation for one child sub dialog. It registers itself in its constructor
 * and leaves the choice of the stored component to visualRepresentationChanged.
 */
public abstract class AbstractVisualRepresentationService extends AbstractPerChildService
  implements VisualRepresentationService, SystemInfoProvider
{
  //--------------------------------------------------------------------------------------------------------------------
  private JComponent visualRepresentation = null;

  //--------------------------------------------------------------------------------------------------------------------
  public AbstractVisualRepresentationService(DialogControl parentDialogControl,
    SubDialogControl childSubDialogControl, String registrationContext)
  {
    // Registration happens before subclass constructors run, so the instance is reachable before
    // they finish.
    super(parentDialogControl, childSubDialogControl);

    // register this service with the given context in the given sub dialog
    childSubDialogControl.registerService(VisualRepresentationService.class, this, registrationContext);
  }

  //--------------------------------------------------------------------------------------------------------------------
  public void dispose() throws DisposeException
  {
    // unregister this service
    getSubDialogControl().unregisterService(VisualRepresentationService.class, this);
  }

  //--------------------------------------------------------------------------------------------------------------------
  public JComponent getParentVisualRepresentation()
  {
    // The parent visual representation is found at the surrounding service
    // implementation, if there is one.
    if (getDialogControl().hasServiceInHierarchy(VisualRepresentationService.class)) {
      // hasServiceInHierarchy is checked first, so null is returned instead of looking up a
      // missing service.
      VisualRepresentationService vrs = (VisualRepresentationService) getDialogControl().findServiceInHierarchy(
        VisualRepresentationService.class);
      return vrs.getVisualRepresentation();
    } else {
      // If there is no distinct parent visual representation, return null.
      return null;
    }
  }

  //--------------------------------------------------------------------------------------------------------------------
  public final JComponent getVisualRepresentation()
  {
    // The accessors are final so that every change passes through visualRepresentationChanged.
    return visualRepresentation;
  }

  //--------------------------------------------------------------------------------------------------------------------
  public final void setVisualRepresentation(JComponent visualRepresentation)
  {
    // Null is rejected. Removal goes through clearVisualRepresentation, which hands null to the
    // hook as the new value.
    if (visualRepresentation == null) {
      throw new IllegalArgumentException("The visual representation to be set must not be null.");
    }
    // The stored value is whatever the hook returns, not necessarily the argument. The hook also
    // gets the old component so it can detach it first.
    this.visualRepresentation = visualRepresentationChanged(this.visualRepresentation, visualRepresentation);
  }

  //--------------------------------------------------------------------------------------------------------------------
  public void clearVisualRepresentation()
  {
    // The hook decides the result here too, so the field may be non-null after a clear.
    visualRepresentation = visualRepresentationChanged(visualRepresentation, null);
  }

  //--------------------------------------------------------------------------------------------------------------------
  /**
   * Method for implementations to determine the actual visual representation to be used.
   * This method has to return the visual representation, that has to be set at the next call of
   * method {@link #getVisualRepresentation()}.
   *
   * @param oldVisualRepresentation the visual representation that had been set before
   * @param newVisualRepresentation the visual representation that has to be set
   *
   * @return the visual representation to be set
   */
  protected abstract JComponent visualRepresentationChanged(JComponent oldVisualRepresentation,
    JComponent newVisualRepresentation);

  //--------------------------------------------------------------------------------------------------------------------
  public void collectSystemInfo(SystemInfoNode node, SystemInfoOptions options)
  {
    SystemInfoNode visRepNode = node.createChild("visualRepresentation");
    visRepNode.setValue(visualRepresentation == null ? "<null>" : visualRepresentation.toString());
  }
}
