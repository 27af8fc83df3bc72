/*
 * Takes the first child component of a SimpleView2 out of the owner's panel and then out of the
 * owner's child list.
 */
package com.raltetro.quasar.view.sample.swingspecifics.swingview;

import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.implementation.swing.SwingView;
import com.raltetro.quasar.view.implementation.swing.ViewPanel;

class RemoveChildCommand extends Command {

    private final SimpleView2 owner;

    RemoveChildCommand(SimpleView2 owner, String name, boolean enabled) {
        super(name, enabled);
        this.owner = owner;
    }

    public Object perform(Keywords arguments) throws ComponentException {
        // Expects at least one child; with none, index 0 is out of bounds. SimpleView2 enables
        // this command only while it has exactly one child.
        SwingView child = (SwingView)owner.getChildComponents()[0];
        ((ViewPanel)owner.getVisualRepresentation()).remove((ViewPanel)child.getVisualRepresentation());
        owner.removeChildComponent(child);
        return null;
    }

}

/*
 * Local Variables:
 * mode: java
 * c-basic-offset: 4
 * End:
 */
