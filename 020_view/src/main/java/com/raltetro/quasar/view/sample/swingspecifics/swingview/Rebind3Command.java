/*
 * Rebinds a bound SimpleView3 with a copy of its data from changeData3, in which every label gains
 * a trailing "w"; it does nothing while the owner is unbound.
 */
package com.raltetro.quasar.view.sample.swingspecifics.swingview;

import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.lang.Keywords;

class Rebind3Command extends Command {

    private final SimpleView3 owner;

    Rebind3Command(SimpleView3 owner, String name, boolean enabled) {
        super(name, enabled);
        this.owner = owner;
    }

    public Object perform(Keywords arguments) throws ComponentException {
        // getObject is cast to Object[], so the bound object must be the nested label and children
        // array.
        if (owner.isBound())
            owner.bindObject(owner.changeData3((Object[])owner.getObject()), arguments);
        return null;
    }

}

/*
 * Local Variables:
 * mode: java
 * c-basic-offset: 4
 * End:
 */
