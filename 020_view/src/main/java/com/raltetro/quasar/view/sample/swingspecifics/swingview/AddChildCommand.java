/*
 * Adds one child view to a SimpleView2: a SimpleView3 is made through the owner's view manager,
 * its panel is put into the owner's panel, and it is registered as a child component. If the owner
 * is bound, the owner is then rebound with its current object.
 */
package com.raltetro.quasar.view.sample.swingspecifics.swingview;

import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.implementation.swing.SwingView;
import com.raltetro.quasar.view.implementation.swing.ViewPanel;

class AddChildCommand extends Command {

    private final SimpleView2 owner;

    AddChildCommand(SimpleView2 owner, String name, boolean enabled) {
        super(name, enabled);
        this.owner = owner;
    }

    public Object perform(Keywords arguments) throws ComponentException {
        SwingView child = (SimpleView3)owner.getViewManager().makeView(SimpleView3.class, new Keywords());
        ((ViewPanel)owner.getVisualRepresentation()).add((ViewPanel)child.getVisualRepresentation());
        owner.addChildComponent(child);
        // The rebind runs after addChildComponent, so any pass over getChildComponents during it,
        // such as bindChildObjects, already sees the new view.
        if (owner.isBound())
            owner.bindObject(owner.getObject(), arguments);
        return null;
    }

}

/*
 * Local Variables:
 * mode: java
 * c-basic-offset: 4
 * End:
 */
