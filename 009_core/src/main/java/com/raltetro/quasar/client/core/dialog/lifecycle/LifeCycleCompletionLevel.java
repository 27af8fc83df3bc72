package com.raltetro.quasar.client.core.dialog.lifecycle;

/**
 * The progress of a dialog within its current {@link LifeCycleState}: PLAIN when the state is
 * entered, FINISHED_DIALOG once the dialog itself is done, FINISHED_CHILDREN once its children are
 * done. Type-safe enumeration; instances are compared by identity.
 */
public final class LifeCycleCompletionLevel {

    public static final LifeCycleCompletionLevel PLAIN = new LifeCycleCompletionLevel("PLAIN");

    public static final LifeCycleCompletionLevel FINISHED_DIALOG = new LifeCycleCompletionLevel("FINISHED_DIALOG");

    public static final LifeCycleCompletionLevel FINISHED_CHILDREN = new LifeCycleCompletionLevel("FINISHED_CHILDREN");

    private final String name;

    private LifeCycleCompletionLevel(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
