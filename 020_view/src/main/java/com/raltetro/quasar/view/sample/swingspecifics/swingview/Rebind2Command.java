/*
 * Rebinds a bound SimpleView2 with a copy of its data from changeData2, in which every label gains
 * a trailing "z", after a five-second pause on the calling thread; an unbound owner is left as it
 * is.
 */
package com.raltetro.quasar.view.sample.swingspecifics.swingview;

import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.lang.Keywords;

class Rebind2Command extends Command {

    private final SimpleView2 owner;

    Rebind2Command(SimpleView2 owner, String name, boolean enabled) {
        super(name, enabled);
        this.owner = owner;
    }

    public Object perform(Keywords arguments) throws ComponentException {
        if (owner.isBound()) {
            try {
                // The pause is 5000 milliseconds; an interruption ends it early and the rebind
                // still runs.
                Thread.sleep(5000);
            }
            catch (InterruptedException e) {
            }
            owner.bindObject(owner.changeData2((Object[])owner.getObject()), arguments);
        }
        return null;
    }

}

/*
 * Local Variables:
 * mode: java
 * c-basic-offset: 4
 * End:
 */
