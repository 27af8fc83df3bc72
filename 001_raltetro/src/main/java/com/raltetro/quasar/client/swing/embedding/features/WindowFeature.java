package com.raltetro.quasar.client.swing.embedding.features;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.swing.dialogbase.features.OptionDialogServiceFeature;
import com.raltetro.quasar.client.swing.embedding.services.ParentWindowService;
import com.raltetro.quasar.client.swing.embedding.services.WindowPackService;
import com.raltetro.quasar.client.swing.embedding.services.WindowTitleService;

import java.awt.Image;
import java.awt.Window;

/**
 * Feature for dialogs, that provides a WindowTitleService, a ParentWindowService and a WindowPackService
 */
public class WindowFeature extends AbstractFeature
{
  //--------------------------------------------------------------------------------------------------------------------
  private WindowResource windowResource;

  /**
   * These instances are created in init, registered in prepare and unregistered in release.
   * Unregistering needs the same instances, so they must not be replaced in between.
   */
  private WindowTitleService windowTitleServiceImpl;
  private ParentWindowService parentWindowServiceImpl;
  private WindowPackService windowPackService;

  //--------------------------------------------------------------------------------------------------------------------
  protected void init()
  {
    // create the implementation for the window title service
    windowTitleServiceImpl = new WindowTitleService()
    {
      public void setWindowTitle(String text)
      {
        // The resource is resolved on each call, not in init. This lets setWindowResource come
        // after init, but any service call throws IllegalStateException until a resource is set.
        getWindowResource().setWindowTitle(text);
      }

      public void setWindowIcon(Image image)
      {
        getWindowResource().setWindowIcon(image);
      }
    };

    parentWindowServiceImpl = new ParentWindowService()
    {
      public Window getWindow()
      {
        return getWindowResource().getWindow();
      }
    };

    windowPackService = new WindowPackService()
    {
      public void requestPackWindow()
      {
        // Packs the whole window returned by the resource, not only this dialog's component.
        getWindowResource().getWindow().pack();
      }
    };

    // Installs the option dialog feature only if it is absent, so it exists once whether or not
    // another party installed it first.
    if (getDialogControl().hasFeature(OptionDialogServiceFeature.class) == false) {
      getDialogControl().installFeature(new OptionDialogServiceFeature());
    }
  }

  //--------------------------------------------------------------------------------------------------------------------
  /**
   * Sets the WindowResource, that will be used to retrieve the attached Window for all services registered by this feature
   *
   * @param windowResource
   */
  public void setWindowResource(WindowResource windowResource)
  {
    // Rejecting null here means the null check in getWindowResource can only mean the resource was
    // never set.
    if (windowResource == null) {
      throw new IllegalArgumentException("The WindowResource to set must not be null.");
    }

    this.windowResource = windowResource;
  }

  //--------------------------------------------------------------------------------------------------------------------
  /**
   * Returns the currently set WindowResource, that is used by this feature as a text, image and Window owner provider
   *
   * @return the WindowResource
   * @throws IllegalStateException if no WindowResource was set
   */
  public WindowResource getWindowResource()
  {
    if (windowResource == null) {
      throw new IllegalStateException("Currently no WindowResource was set. Set a WindowResource first!");
    }
    return windowResource;
  }

  //--------------------------------------------------------------------------------------------------------------------
  protected void prepare()
  {
    // register the implemented services for the current dialog
    getDialogControl().registerService(WindowTitleService.class, windowTitleServiceImpl);
    // Services are keyed by their interface. release must use the same key and instance to remove
    // each one.
    getDialogControl().registerService(ParentWindowService.class, parentWindowServiceImpl);
    getDialogControl().registerService(WindowPackService.class, windowPackService);
  }

  //--------------------------------------------------------------------------------------------------------------------
  protected void release()
  {
    // unregister the services from the dialog
    getDialogControl().unregisterService(WindowTitleService.class, windowTitleServiceImpl);
    getDialogControl().unregisterService(ParentWindowService.class, parentWindowServiceImpl);
    getDialogControl().unregisterService(WindowPackService.class, windowPackService);
  }

  //--------------------------------------------------------------------------------------------------------------------
  protected void dispose() throws DisposeException
  {
    // nothing to do
  }
}
