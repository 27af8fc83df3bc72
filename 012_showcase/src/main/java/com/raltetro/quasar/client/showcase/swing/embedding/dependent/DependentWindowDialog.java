package com.raltetro.quasar.client.showcase.swing.embedding.dependent;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialog.DeactivationCallback;
import com.raltetro.quasar.client.core.dialog.DialogInstanceId;
import com.raltetro.quasar.client.core.dialog.SubDialogControl;
import com.raltetro.quasar.client.core.dialogbase.features.ReactivationFeature;
import com.raltetro.quasar.client.core.dialogbase.features.RootControllerFeature;
import com.raltetro.quasar.client.showcase.swing.util.ShowcaseUtilities;
import com.raltetro.quasar.client.swing.embedding.features.VisualRepresentationFeature;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Display a simple button in combination with a label. If the button is pressed
 * open the DependentWindow for editing or showing the displayed information and
 * display the edited/shown value. During opening provide a value to the
 * DependentWindow and register a DeactivationCallback to retrieve the actual value
 * when the DependentWindow has been deactivated.
 */
public class DependentWindowDialog extends AbstractFeature
{
  /** The main view of this dialog */
  private DependentWindowDialogPanel panel;

  /**
   * Obtained once in init through requireFeature; prepare hands it the panel to display.
   */
  private VisualRepresentationFeature visualRepresentationFeature;

  /** The DialogControl for the window we are controlling */
  private SubDialogControl dependentWindowControl;

  protected void init()
  {
    // we need a visual representation
    visualRepresentationFeature = (VisualRepresentationFeature) getDialogControl().requireFeature(VisualRepresentationFeature.class);
  }

  protected void dispose() throws DisposeException
  {
    // nothing to be done
  }

  protected void prepare()
  {
    panel = new DependentWindowDialogPanel();
    panel.getOpenButton().addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        showWindow();
      }
    });

    // Info.html is resolved relative to this class's package.
    visualRepresentationFeature.setVisualRepresentation(ShowcaseUtilities.createInfoContentSplit(getClass().getResource("Info.html"), panel));
  }

  protected void release()
  {
    panel = null;
  }

  /**
   * At most one dependent window per dialog: a live one is brought forward, otherwise a new one is
   * created.
   */
  private void showWindow()
  {
    // if we already have an associated window reactivate it
    ReactivationFeature reactivationFeature = (ReactivationFeature) getDialogControl().requireFeature(ReactivationFeature.class);
    // Stays non-null until the deactivation callback clears it, so repeated clicks do not open a
    // second window.
    if(dependentWindowControl != null)
    {
      reactivationFeature.reactivate(dependentWindowControl.getDialogInstanceId());
    }
    else
    // if not create a new one ...
    {
      // create the window ...
      dependentWindowControl = getDialogControl().createSubDialog("DependentWindow", null);

      // register a DeactivationCallback ...
      getRootControllerFeature().addDialog(dependentWindowControl, new DeactivationCallback()
      {
        // diid identifies the deactivated window; its service is read here, before the sub-dialog
        // is disposed below.
        public void deactivated(DialogInstanceId diid)
        {
          // retrieve DependentWindowService to be able to access the information
          // provided by the now deactivated DependentWindow ...
          DependentWindowService dws = (DependentWindowService) getDialogControl().getServiceDirect(diid, DependentWindowService.class);

          // and set the information in our own window, if it is still prepared
          if(panel == null)
          {
            // the main view has been released; only the clean up below is needed
          }
          else if(dws.isCommitted())
          {
            panel.getMessageLabel().setText("Window has been deactivated with commit: ");
            String result = dws.getValue();
            if(result != null)
            {
              panel.getResultLabel().setText(result.toString());
            }
            else
            {
              // A null value is shown as the literal placeholder "<null>".
              panel.getResultLabel().setText("<null>");
            }
          }
          else
          {
            // On cancel the result label is left as it was, so the previous value stays visible.
            panel.getMessageLabel().setText("Window has been deactivated with cancel - old value is: ");
          }

          // and don't forget to "clean up" ...
          getRootControllerFeature().removeDialog(dependentWindowControl);
          // Order matters: leave the root controller, dispose, then clear the field so the next
          // click builds a fresh window.
          dependentWindowControl.disposeDialog();
          dependentWindowControl = null;

        }
      });

      // retrieve the DependentWindowService and set the value to be displayed
      DependentWindowService valueService = (DependentWindowService) getDialogControl().getServiceDirect(dependentWindowControl.getDialogInstanceId(), DependentWindowService.class);

      // Seeds the window with the label's current text, so editing starts from the last committed
      // value.
      valueService.setValue(panel.getResultLabel().getText());

      panel.getMessageLabel().setText("Window has been activated: ");

    }
  }

  /**
   * Looked up again on every call.
   */
  private RootControllerFeature getRootControllerFeature()
  {
    return (RootControllerFeature) getDialogControl().requireFeature(RootControllerFeature.class);
  }

}
