/*
 * Rebinds a SimpleView. A bound view gets a copy of its data with "x" appended to each String
 * label, while an unbound view is bound to the data held in ComplexView.data.
 */
package com.raltetro.quasar.view.sample.swingspecifics.swingview;

import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.lang.Keywords;

class RebindCommand extends Command {

    private final SimpleView owner;

    RebindCommand(SimpleView owner, String name, boolean enabled) {
        super(name, enabled);
        this.owner = owner;
    }

    public Object perform(Keywords arguments) throws ComponentException {
        if (owner.isBound())
            owner.bindObject(owner.changeData((Object[])owner.getObject()), arguments);
        else
            owner.bindObject(ComplexView.data, arguments);
        return null;
    }

}

/*
 * Local Variables:
 * mode: java
 * c-basic-offset: 4
 * End:
 */
