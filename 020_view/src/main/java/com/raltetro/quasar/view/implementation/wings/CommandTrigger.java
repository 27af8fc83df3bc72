/*
 * Connects a command to wings buttons. Associating a button registers this trigger as the button's
 * command activator and as its action listener, and disassociating removes both. When the button
 * is clicked, the command controller is resolved, climbing to its root component if it is a
 * Component. An asynchronous trigger then suspends reloads for that controller, while a
 * synchronous one sets it as the application's blocker. Only after that is the action performed,
 * with empty keywords.
 */
package com.raltetro.quasar.view.implementation.wings;

import com.raltetro.quasar.component.Component;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.lang.Symbol;
import com.raltetro.quasar.view.ViewCommandController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.wings.SAbstractButton;

public class CommandTrigger
        extends WingsCommandActivator
        implements ActionListener {

    public CommandTrigger(Symbol command) {
        super(command);
    }

    public CommandTrigger(String command) {
        super(command);
    }

    public CommandTrigger(Symbol command, boolean enableByVisibility) {
        super(command, enableByVisibility);
    }

    public CommandTrigger(String command, boolean enableByVisibility) {
        super(command, enableByVisibility);
    }

    public void associateElement(Object element) {
        super.associateElement(element);

        // The element must be an SAbstractButton; any other type throws a ClassCastException after
        // the superclass has already recorded the association.
        SAbstractButton button = (SAbstractButton) element;

        WingsCommandActivator.setCommandActivator(button, this);
        button.addActionListener(this);
    }

    public void disassociateElement(Object element) {
        super.disassociateElement(element);

        SAbstractButton button = (SAbstractButton) element;

        WingsCommandActivator.setCommandActivator(button, null);
        button.removeActionListener(this);
    }

    // ActionListener interface //

    public void actionPerformed(ActionEvent ae) {
        ViewCommandController cc = getCommandController();

        // Reloads are suspended or blocked for the whole component tree, not just for the
        // controller itself.
        if (cc instanceof Component) {
            cc = (ViewCommandController) ((Component) cc).getRootComponent();
        }

        if (isAsynchronous()) {
            if (cc != null)
                WingsApplication.getApplication().suspendReload(cc);
        }
        else {
            WingsApplication.getApplication().setBlocker(cc);
        }

        performAction(new Keywords());
    }

}
