/*
 * Stores the "choice" argument, cast to String, as the owner's currentValue, which getCurrentValue
 * returns, and prints the value to standard output.
 */
package com.raltetro.quasar.view.sample.swingspecifics.swingview;

import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.lang.Keywords;

class SelectCommand extends Command {

    private final SimpleView owner;

    SelectCommand(SimpleView owner, String name, boolean enabled) {
        super(name, enabled);
        this.owner = owner;
    }

    public Object perform(Keywords arguments) {
        // A non-String choice value fails the cast with ClassCastException.
        owner.currentValue = (String)arguments.getValue("choice");
        System.out.println("*** Selected: " + owner.currentValue);
        return null;
    }

}

/*
 * Local Variables:
 * mode: java
 * c-basic-offset: 4
 * End:
 */
