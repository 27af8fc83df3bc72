/*
 * Stores the "choice" argument, cast to Boolean, as the owner's currentToggleState and prints it
 * to standard output; a non-Boolean value fails the cast.
 */
package com.raltetro.quasar.view.sample.swingspecifics.swingview;

import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.lang.Keywords;

class ToggleCommand extends Command {

    private final SimpleView owner;

    ToggleCommand(SimpleView owner, String name, boolean enabled) {
        super(name, enabled);
        this.owner = owner;
    }

    public Object perform(Keywords arguments) {
        owner.currentToggleState = (Boolean)arguments.getValue("choice");
        System.out.println("*** Toggled: " + owner.currentToggleState);
        return null;
    }

}

/*
 * Local Variables:
 * mode: java
 * c-basic-offset: 4
 * End:
 */
