/*
 * Holds the title data of one child dialog (text, mnemonic, tooltip, icons and colours) and stores
 * whatever callers set. The constructor registers the instance in the child sub dialog as a
 * TitleService under the given registration context, and dispose removes that registration again.
 * Each setter stores its value and then calls update, a no-op hook that subclasses override to
 * show the new data. Getters only return the stored fields, so rendering is left entirely to
 * subclasses.
 */
package com.raltetro.quasar.client.swing.embedding.services;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoNode;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoOptions;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoProvider;
import com.raltetro.quasar.client.core.dialog.AbstractPerChildService;
import com.raltetro.quasar.client.core.dialog.DialogControl;
import com.raltetro.quasar.client.core.dialog.SubDialogControl;

import java.awt.Color;

import javax.swing.Icon;

//--------------------------------------------------------------------------------------------------------------------
//  abstract implementation of the TitleService interface
//--------------------------------------------------------------------------------------------------------------------

/**
 * Abstract implementation of a TitleService. All methods of the TitleService
 * are implemented. The abstract implementation contains the functionality of
 * holding and returning title data. Extending implementations have to do the
 * work of representing certain (extended) title data to users.
 */
public abstract class AbstractTitleService extends AbstractPerChildService
  implements TitleService, SystemInfoProvider
{
  //--------------------------------------------------------------------------------------------------------------------
  private Color backgroundColor;
  /**
   * Both colours may stay null; under the TitleService contract null lets the rendering entity
   * fall back to its own default colour.
   */
  private Color foregroundColor;

  private String title;
  /**
   * A value of -1 means no mnemonic, and the constructor starts with -1 so that a new service
   * reports none rather than key code 0.
   */
  private int mnemonic;
  private String tooltipText;

  private Icon icon;
  private Icon disabledIcon;

  //--------------------------------------------------------------------------------------------------------------------
  public AbstractTitleService(DialogControl parentDialogControl, SubDialogControl childSubDialogControl,
    String registrationContext)
  {
    // The parent and child controls go to the base class first; dispose later reaches the sub
    // dialog through getSubDialogControl to undo the registration.
    super(parentDialogControl, childSubDialogControl);

    // These nulls match the Java field defaults, so every getter returns null until its setter
    // runs; tooltipText is not listed but starts as null the same way.
    this.title = null;
    this.icon = null;
    this.disabledIcon = null;
    this.foregroundColor = null;
    this.backgroundColor = null;

    // disable default mnemonic
    this.mnemonic = -1;

    // register this service with the given context in the given sub dialog
    childSubDialogControl.registerService(TitleService.class, this, registrationContext);
  }

  //--------------------------------------------------------------------------------------------------------------------
  public void dispose() throws DisposeException
  {
    // unregister this service
    getSubDialogControl().unregisterService(TitleService.class, this);
  }

  //--------------------------------------------------------------------------------------------------------------------
  public Color getBackgroundColor()
  {
    // Getters only read the stored fields and never call update, so reading them is free of side
    // effects.
    return backgroundColor;
  }

  //--------------------------------------------------------------------------------------------------------------------
  public Icon getDisabledIcon()
  {
    return disabledIcon;
  }

  //--------------------------------------------------------------------------------------------------------------------
  public Color getForegroundColor()
  {
    return foregroundColor;
  }

  //--------------------------------------------------------------------------------------------------------------------
  public Icon getIcon()
  {
    return icon;
  }

  //--------------------------------------------------------------------------------------------------------------------
  public int getMnemonic()
  {
    return mnemonic;
  }

  //--------------------------------------------------------------------------------------------------------------------
  public String getTitle()
  {
    return title;
  }

  //--------------------------------------------------------------------------------------------------------------------
  public String getToolTipText()
  {
    return tooltipText;
  }

  //--------------------------------------------------------------------------------------------------------------------
  public void setBackgroundColor(Color backgroundColor)
  {
    // The value is stored before update runs so that an overriding update can read the new value
    // through the getters; in the reverse order it would show the old one.
    this.backgroundColor = backgroundColor;
    update();
  }

  //--------------------------------------------------------------------------------------------------------------------
  public void setDisabledIcon(Icon disabledIcon)
  {
    this.disabledIcon = disabledIcon;
    update();
  }

  //--------------------------------------------------------------------------------------------------------------------
  public void setForegroundColor(Color foregroundColor)
  {
    this.foregroundColor = foregroundColor;
    update();
  }

  //--------------------------------------------------------------------------------------------------------------------
  public void setIcon(Icon icon)
  {
    this.icon = icon;
    update();
  }

  //--------------------------------------------------------------------------------------------------------------------
  public void setMnemonic(int mnemonic)
  {
    // No range check is made: -1 clears the mnemonic, and any other int is stored as it is.
    this.mnemonic = mnemonic;
    update();
  }

  //--------------------------------------------------------------------------------------------------------------------
  public void setTitle(String title)
  {
    // Setters do not compare the new value with the old one, so calling setTitle("A") twice
    // triggers update twice.
    this.title = title;
    update();
  }

  //--------------------------------------------------------------------------------------------------------------------
  public void setToolTipText(String toolTipText)
  {
    this.tooltipText = toolTipText;
    // Each property change triggers its own update, so setting the title and the icon one after
    // the other makes two separate update calls.
    update();
  }

  //--------------------------------------------------------------------------------------------------------------------
  /**
   * Override this method to represent changed title data to
   * the user.
   */
  protected void update()
  {
  }

  //--------------------------------------------------------------------------------------------------------------------
  public void collectSystemInfo(SystemInfoNode node, SystemInfoOptions options)
  {
  }
}
