package com.raltetro.quasar.client.showcase.swing.embedding.dependent;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialogbase.services.ActivationService;
import com.raltetro.quasar.client.core.dialogbase.services.ReactivationService;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Display a window for editing a value. Upon "ok", make the new value
 * available to other beans as a service, and deactivate itself. Upon
 * "cancel" (or closing the window) deactivate itself without commit.
 * The value and the commit state are provided through the
 * DependentWindowService implemented by this bean.
 */
public class DependentWindow extends AbstractFeature 
{
  /** the frame displayed by this bean */
  private DependentWindowFrame frame;

  /** used to implement the DependentWindowService*/
  private boolean committed;

  /** the dependent window service */
  private DependentWindowService depWindowServiceImpl;
    
  protected void init()
  {
    // nothing to be done
  }

  /**
   * Runs even when release already cleared the frame, so the service registered in prepare is
   * always unregistered here.
   */
  protected void dispose()
    throws DisposeException
  {
    // The frame is null once release has run, so it is only hidden and disposed here when release
    // was skipped.
    if(frame != null)
    {
      // first hide as done in deactivate...
      frame.hide();

      // ...and dispose...
      frame.dispose();
      
    }
    // ...and don't forget to unregister the service
    getDialogControl().unregisterService(DependentWindowService.class, depWindowServiceImpl);
  }

  protected void prepare()
  {
    // A new frame is built on each prepare and dropped in release; listeners are attached before
    // the service can touch it.
    frame = new DependentWindowFrame();
    addListeners();
    
    // handle ReactivationService
    if(getDialogControl().hasServiceInHierarchy(ReactivationService.class))
    {
      // register reactivation callback
      ((ReactivationService)getDialogControl().findServiceInHierarchy(ReactivationService.class)).registerForReactivation
        (
          getDialogControl().getDialogInstanceId(),
          new ReactivationService.ReactivationCallback() 
          {
            // The callback may fire in any life-cycle state; the frame is only touched while
            // activating or active.
            public void reactivate()
            {
              // do the actual reactivation only if we are in appropriate state.
              if(getDialogControl().getLifeCycleState().isActivatingOrActive()) 
              {
                // Make the window visible in a sensible manner.

                // deiconify if necessary
                if(Frame.ICONIFIED == frame.getExtendedState())
                  frame.setExtendedState(Frame.NORMAL);

                // bring window on top
                frame.toFront();
              }
            }
          }
        );
      }

    // provide a service implementing the DependentWindowService
    depWindowServiceImpl = new DependentWindowService()
    {
      public String getValue()
      {
        // Reads the live text field, so it also reflects uncommitted edits; callers check
        // isCommitted first. Needs the frame, so it works only between prepare and release.
        return frame.getResultValueField().getText();
      }

      public void setValue(String value)
      {
        frame.getResultValueField().setText(value);
      }

      public boolean isCommitted()
      {
        return committed;
      }
    };

    // Registered only after the frame exists, because every service method dereferences it.
    getDialogControl().registerService(DependentWindowService.class, depWindowServiceImpl);
  }

  private void addListeners()
  {
    frame.addWindowListener
    (
      new WindowAdapter()
      {
        // Closing the window counts as a cancel, never as a commit.
        public void windowClosing(WindowEvent e)
        {
          handleCancel();
        }
      }
    );

    frame.getOkButton().addActionListener
    (
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          handleOk();
        }
      }
    );

    frame.getCancelButton().addActionListener
    (
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          handleCancel();
        }
      }
    );
  }

  protected void activate()
  {
    // Reset on every activation so a commit from an earlier round is not reported again.
    committed = false;
    frame.pack();
    frame.show();
  }

  protected void deactivate()
  {
    frame.hide();
  }

  protected void release()
  {
    // handle ReactivationService
    if(getDialogControl().hasServiceInHierarchy(ReactivationService.class))	
    {
      // unregister reactivation callback
      ((ReactivationService)getDialogControl().findServiceInHierarchy(ReactivationService.class)).unregisterForReactivation(getDialogControl().getDialogInstanceId());
    }

    // The reactivation callback is unregistered above first, so a late reactivate never meets a
    // null frame.
    frame.dispose();
    frame = null;
  }

  protected void handleCancel()
  {
    // Set before requesting deactivation so deactivation callbacks reading isCommitted see this
    // outcome.
    committed = false;
    ActivationService activationService = (ActivationService)getDialogControl().findServiceInHierarchy(ActivationService.class);
    activationService.requestDeactivate();
  }

  protected void handleOk()
  {
    // Set before requesting deactivation so deactivation callbacks see the commit.
    committed = true;
    ActivationService activationService = (ActivationService)getDialogControl().findServiceInHierarchy(ActivationService.class);
    activationService.requestDeactivate();
  }

}
