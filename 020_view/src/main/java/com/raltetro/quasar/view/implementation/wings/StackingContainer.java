/*
 * A view container that can hold several views at once: initialize adds multipleViews as true to
 * the configuration before the superclass reads it.
 */
package com.raltetro.quasar.view.implementation.wings;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.lang.Keywords;

/**
 * A view container that holds multiple views.
 *
 * @see com.raltetro.quasar.view.ViewContainer
 */
public class StackingContainer
        extends WingsViewContainer {

    public StackingContainer()
            throws ComponentException {
        this(new Keywords());
    }

    public StackingContainer(Keywords config)
            throws ComponentException {
        super(config);
    }

    protected void initialize(Keywords config) {
        config.addValue("multipleViews", Boolean.TRUE);

        super.initialize(config);
    }

}
