package com.raltetro.quasar.client.swing.embedding.features;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoNode;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoOptions;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.swing.embedding.services.VisualRepresentationService;

import javax.swing.JComponent;

/**
 * Feature that exposes VisualRepresentationService to its own dialog while forwarding every call
 * to the service found in the dialog hierarchy. The value is kept locally until the dialog is at
 * least preparing, then handed on in prepare().
 */
@SuppressWarnings({"UnusedDeclaration"})
public class VisualRepresentationFeature extends AbstractFeature implements VisualRepresentationService
{
  //--------------------------------------------------------------------------------------------------------------------
  private JComponent visualRepresentation = null;

  //--------------------------------------------------------------------------------------------------------------------
  protected void init()
  {
    // nothing to do
  }

  //--------------------------------------------------------------------------------------------------------------------
  protected void prepare()
  {
    // It is possible, that a visual representation is set, while the dialog is
    // not prepared. With this the representation is set as soon as the dialog
    // is prepared.
    if (visualRepresentation != null) {
      // Only a non-null value is replayed. A null stored by setVisualRepresentation before
      // preparation forwards nothing.
      getVisualRepresentationService().setVisualRepresentation(visualRepresentation);
    }
  }

  //--------------------------------------------------------------------------------------------------------------------
  private VisualRepresentationService getVisualRepresentationService()
  {
    // Looked up on every call and never cached, so it always resolves against the current
    // hierarchy.
    return (VisualRepresentationService) getDialogControl().findServiceInHierarchy(VisualRepresentationService.class);
  }

  //--------------------------------------------------------------------------------------------------------------------
  protected void dispose() throws DisposeException
  {
    // nothing to do
  }

  //--------------------------------------------------------------------------------------------------------------------
  public JComponent getParentVisualRepresentation()
  {
    // Unlike the other accessors, this delegates regardless of the lifecycle state.
    return getVisualRepresentationService().getParentVisualRepresentation();
  }

  //--------------------------------------------------------------------------------------------------------------------
  public JComponent getVisualRepresentation()
  {
    if (getDialogControl().getLifeCycleState().isAtLeastPreparing()) {
      // Once prepared, the service in the hierarchy holds the current value;
      // before that the locally stored value is returned.
      visualRepresentation = getVisualRepresentationService().getVisualRepresentation();
    }

    return visualRepresentation;
  }

  //--------------------------------------------------------------------------------------------------------------------
  public void setVisualRepresentation(JComponent visualRepresentation)
  {
    // Stored locally even when it is forwarded, so collectSystemInfo and the pre-preparation
    // getter see it.
    this.visualRepresentation = visualRepresentation;

    // A visual representation may be set, while the dialog is not prepared.
    // In this case the value will be set at preparation (see #prepare()).
    if (getDialogControl().getLifeCycleState().isAtLeastPreparing()) {
      getVisualRepresentationService().setVisualRepresentation(visualRepresentation);
    }
  }

  //--------------------------------------------------------------------------------------------------------------------
  public void clearVisualRepresentation()
  {
    visualRepresentation = null;

    // A visual representation may be cleared, while the dialog is not prepared.
    // In this case there is nothing to do. (see #prepare())
    if (getDialogControl().getLifeCycleState().isAtLeastPreparing()) {
      getVisualRepresentationService().clearVisualRepresentation();
    }
  }

  //--------------------------------------------------------------------------------------------------------------------
  public void collectSystemInfo(SystemInfoNode node, SystemInfoOptions options)
  {
    SystemInfoNode visRepNode = node.createChild("visualRepresentation");
    // Reports the local copy. After preparation it only reflects the service's value as of the
    // last getVisualRepresentation call.
    visRepNode.setValue(visualRepresentation == null ? "<null>" : visualRepresentation.toString());
  }
}
