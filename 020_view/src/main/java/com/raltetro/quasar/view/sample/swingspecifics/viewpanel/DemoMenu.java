/*
 * A Swing menu named ACTIONS whose items SwingViewUtilities builds from command activators. It has
 * triggers for rebind and unbind and a check box item for toggle, each with a mnemonic and a Ctrl
 * shortcut (B, N and L). The toggle activator is kept so that callers can reach it through
 * getToggleActivator.
 */
package com.raltetro.quasar.view.sample.swingspecifics.viewpanel;

import com.raltetro.quasar.view.ViewCommandController;
import com.raltetro.quasar.view.implementation.swing.CommandToggler;
import com.raltetro.quasar.view.implementation.swing.CommandTrigger;
import com.raltetro.quasar.view.implementation.swing.SwingViewUtilities;

import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.KeyStroke;

/**
 * A simple demo menu class built from command activators.
 */
public class DemoMenu extends JMenu {

  /*
  ** Component names shared between several classes.
  */
  public static final String ACTIONS = "actions";

  /**
   * Assigned inline inside the add call that builds the check box item.
   */
  private final CommandToggler toggleActivator;

  public DemoMenu() {
    setName(ACTIONS);
    setText("Aktionen");
    setMnemonic('K');
    add(SwingViewUtilities.makeCommandMenuItem(new CommandTrigger("rebind", true, true),
        "Rebind", "R", KeyStroke.getKeyStroke(KeyEvent.VK_B, KeyEvent.CTRL_MASK), null));
    add(SwingViewUtilities.makeCommandMenuItem(new CommandTrigger("unbind", true, true),
        "Unbind", "U", KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_MASK), null));

    add(SwingViewUtilities.makeCommandCheckBoxMenuItem(toggleActivator =
        new CommandToggler("toggle", true, true) {
          // The check box state is read by casting the controller to SimpleView and calling
          // getCurrentToggleState.
          public Object computeValue(ViewCommandController viewCmdController) {
            return ((SimpleView)viewCmdController).getCurrentToggleState();
          }
        },
        "Toggle", "T", KeyStroke.getKeyStroke(KeyEvent.VK_L, KeyEvent.CTRL_MASK), null));
  }

  public CommandToggler getToggleActivator() {
    return toggleActivator;
  }
}
