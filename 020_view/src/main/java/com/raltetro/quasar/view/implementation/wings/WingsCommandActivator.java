package com.raltetro.quasar.view.implementation.wings;

import com.raltetro.quasar.lang.Symbol;
import com.raltetro.quasar.view.AbstractCommandActivator;

import org.wings.SComponent;

/**
 * Maps command activation onto wingS widgets. The activator is stored on each widget as a client
 * property.
 */
public abstract class WingsCommandActivator extends AbstractCommandActivator {
  private static final String COMMAND_ACTIVATOR = "commandActivator";

  /**
   * Indicates whether the activator is activatable or not.
   * This is done either by enabling/disabling the widget or by setting the widget
   * invisible/visible. The decision is made through the value of <code>enableByVisibility</code>.
   */
  private boolean enableByVisibility = false;

  /**
   * Creates a new WingsCommandActivator object.
   *
   * @param command an action to be dispatched
   */
  public WingsCommandActivator(Symbol command) {
    super(command, false, false);
  }

  /**
   * Creates a new WingsCommandActivator object.
   *
   * @param command an action to be dispatched
   */
  public WingsCommandActivator(String command) {
    super(command, false, false);
  }

  /**
   * Creates a new WingsCommandActivator object.
   *
   * @param command an action to be dispatched
   * @param enableByVisibility if set to <code>true</code> the command activator is activated/
   * inactivated by setting the widget invisible/visible. Otherwise the corresponding widget
   * is enabled/disabled.
   */
  public WingsCommandActivator(Symbol command,
                               boolean enableByVisibility) {
    super(command, false, false);
    this.enableByVisibility = enableByVisibility;
  }
  /**
   * Creates a new WingsCommandActivator object.
   *
   * @param command an action to be dispatched
   * @param enableByVisibility if set to <code>true</code> the command activator is activated/
   * inactivated by setting the widget invisible/visible. Otherwise the corresponding widget
   * is enabled/disabled.
   */
  public WingsCommandActivator(String command, boolean enableByVisibility) {
    super(command, false, false);
    this.enableByVisibility = enableByVisibility;
  }


  /**
   * Returns the activator assigned to the given widget.
   *
   * @param widget a <code>SComponent</code> value
   * @return a <code>WingsCommandActivator</code> value
   */
  public final static WingsCommandActivator getCommandActivator(SComponent widget) {
    // Throws ClassCastException if another kind of object is stored under the key.
    return (WingsCommandActivator)widget.getClientProperty(COMMAND_ACTIVATOR);
  }

  /**
   * Sets the given activator to be used to activate/inactivate the widget
   *
   * @param widget an SComponent object to be activated/inactivated
   * @param activator a WingsCommandActivator object
   */
  public final static void setCommandActivator(SComponent widget,
                                               WingsCommandActivator activator)
  {
    widget.putClientProperty(COMMAND_ACTIVATOR, activator);
  }


  /**
   * Enables or disables the button widget
   * The button widget handled by this activator is disabled if necessary.
   *
   * @param isEnabled if set to <code>true</code> the button is enabled. Otherwise disabled.
   * @see AbstractCommandActivator#setEnabled(boolean isEnabled)
   */
  public void setEnabled(boolean isEnabled) {
    // Widgets change only when the state actually changes. Enabling is withheld while blocked, but
    // disabling always goes through. isEnabled() still reports the previous state here, so this
    // check must precede super.setEnabled.
    if ((! isEnabled || ! isBlocked()) && isEnabled() != isEnabled)  {
      if (enableByVisibility) {
        setWidgetsVisible( isEnabled );
      } else {
        setWidgetsEnabled( isEnabled );
      }
    }
    // Always records the requested state, even when a blocked activator left its widgets disabled.
    super.setEnabled(isEnabled);
  }


  /**
   * Enables or disables the assigned widgets
   *
   * @param isEnabled if set to <code>true</code> the widgets ares enabled.
   */
  private void setWidgetsEnabled(boolean isEnabled) {
    Object[] widgets = getAssociatedElements();
    SComponent widget = null;
    for (int i = 0; i < widgets.length; i++) {
      // Every associated element must be an SComponent, else ClassCastException.
      widget = (SComponent)widgets[i];
      widget.setEnabled(isEnabled);
    }
  }


  /**
   * Changes the visibility of the assigned widgets
   *
   * @param isVisible if set to <code>true</code> the widgets ares visible.
   */
  private void setWidgetsVisible(boolean isVisible) {
    Object[] widgets = getAssociatedElements();
    SComponent widget = null;
    for (int i = 0; i < widgets.length; i++) {
      widget = (SComponent)widgets[i];
      // Hidden widgets are disabled as well, and shown ones enabled again.
      widget.setEnabled(isVisible);
      widget.setVisible(isVisible);
    }
  }


  /**
   * Activates or inactivates the button widget
   * The button widget handled by this activator is disabled if necessary.
   *
   * @param blocked if set to <code>true</code> the command activator ist blocked.
   * Otherwise <code>false</code>.
   * @see AbstractCommandActivator#setBlocked(boolean blocked)
   */
  public void setBlocked(boolean blocked) {
    // Must come first so isBlocked() already reflects the new state when setEnabled checks it.
    super.setBlocked(blocked);
    // On unblocking, the widgets come back only if a command controller is attached.
    if (blocked) {
      // disable widget
      setEnabled(false);
    } else {
      // reenabling; an enabled state recorded while blocked has not reached the widgets yet
      if (isEnabled() && getCommandController() != null) {
        if (enableByVisibility) {
          setWidgetsVisible(true);
        } else {
          setWidgetsEnabled(true);
        }
      }
      setEnabled(getCommandController() != null);
    }
  }

}
