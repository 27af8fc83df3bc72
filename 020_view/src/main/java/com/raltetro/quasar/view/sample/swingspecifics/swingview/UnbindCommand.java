/*
 * Unbinds a bound SimpleView, which also clears its text fields; an unbound view is left alone, so
 * repeating the command does nothing.
 */
package com.raltetro.quasar.view.sample.swingspecifics.swingview;

import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.lang.Keywords;

class UnbindCommand extends Command {

    private final SimpleView owner;

    UnbindCommand(SimpleView owner, String name, boolean enabled) {
        super(name, enabled);
        this.owner = owner;
    }

    public Object perform(Keywords arguments) {
        if (owner.isBound())
            owner.unbindObject(arguments);
        return null;
    }

}

/*
 * Local Variables:
 * mode: java
 * c-basic-offset: 4
 * End:
 */
