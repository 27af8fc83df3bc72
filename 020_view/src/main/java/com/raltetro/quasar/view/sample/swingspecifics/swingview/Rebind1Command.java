/*
 * Rebinds the view held in me with a copy of its current data, in which the owner's changeData1
 * has appended "y" to every String label; an unbound view is left alone.
 */
package com.raltetro.quasar.view.sample.swingspecifics.swingview;

import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.implementation.swing.SwingView;

class Rebind1Command extends Command {

    private final SimpleView1 owner;
    /**
     * The view that is checked and rebound; SimpleView1 passes itself both as owner and as me.
     */
    private final SwingView me;

    Rebind1Command(SimpleView1 owner, String name, boolean enabled, SwingView me) {
        super(name, enabled);
        this.owner = owner;
        this.me = me;
    }

    public Object perform(Keywords arguments) throws ComponentException {
        if (me.isBound())
            me.bindObject(owner.changeData1((Object[])me.getObject()), arguments);
        return null;
    }

}

/*
 * Local Variables:
 * mode: java
 * c-basic-offset: 4
 * End:
 */
