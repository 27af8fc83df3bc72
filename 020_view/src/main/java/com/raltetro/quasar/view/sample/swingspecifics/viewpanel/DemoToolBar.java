/*
 * A Swing tool bar named ACTIONS built from command activators. It holds buttons for rebind and
 * unbind, a labelled combo box for select and a check box for toggle. The selector and the toggler
 * are stored in final fields, assigned inline while their widgets are made, and returned by
 * getters so callers can reach them after construction.
 */
package com.raltetro.quasar.view.sample.swingspecifics.viewpanel;

import com.raltetro.quasar.view.ViewCommandController;
import com.raltetro.quasar.view.implementation.swing.CommandSelector;
import com.raltetro.quasar.view.implementation.swing.CommandToggler;
import com.raltetro.quasar.view.implementation.swing.CommandTrigger;
import com.raltetro.quasar.view.implementation.swing.SwingViewUtilities;

import javax.swing.JLabel;
import javax.swing.JToolBar;

/**
 * A simple demo tool bar class built from command activators.
 */
public class DemoToolBar extends JToolBar {

  /*
  ** Component names shared between several classes.
  */
  public static final String ACTIONS = "actions";

  private final CommandToggler toggleActivator;
  private final CommandSelector selectActivator;

  public DemoToolBar() {
    setName(ACTIONS);

    // two simple triggers
    add(SwingViewUtilities.makeCommandButton(
        new CommandTrigger("rebind", true, true), "Rebind", null));
    add(SwingViewUtilities.makeCommandButton(
        new CommandTrigger("unbind", true, true), "Unbind", null));

    // a selector
    add(new JLabel("Select:"));
    add(SwingViewUtilities.makeCommandComboBox(
      selectActivator = new CommandSelector("select", true, true) {
          // The combo box shows the controller's current value and offers its choices. Both are
          // read after casting the controller to SimpleView.
          public Object computeValue(ViewCommandController viewCmdController) {
            return ((SimpleView)viewCmdController).getCurrentValue();
          }
          public Object[] computeChoices(ViewCommandController viewCmdController) {
            return ((SimpleView)viewCmdController).getChoices();
          }
        }
    ));

    // and a checkbox toggle
    add(SwingViewUtilities.makeCommandCheckBox(
      toggleActivator = new CommandToggler("toggle", true, true) {
          // The check box state comes from getCurrentToggleState on the controller cast in the
          // same way.
          public Object computeValue(ViewCommandController viewCmdController) {
            return ((SimpleView)viewCmdController).getCurrentToggleState();
          }
        }, "Toggle", null));
  }

  public CommandToggler getToggleActivator() {
    return toggleActivator;
  }

  public CommandSelector getSelectActivator() {
    return selectActivator;
  }
}
