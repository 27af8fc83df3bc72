package com.raltetro.quasar.client.core.dialog.lifecycle;

/**
 * The life cycle states of a dialog. Type-safe enumeration; instances are compared by identity.
 * The order CREATED &lt; PREPARING &lt; PREPARED &lt; ACTIVATING &lt; ACTIVE is used by the
 * <code>isAtLeast...</code> checks; DEACTIVATING ranks as ACTIVATING and RELEASING as CREATED
 * (a releasing dialog no longer counts as preparing), while CREATING, DISPOSING and DISPOSED
 * rank below CREATED.
 */
public final class LifeCycleState {

    public static final LifeCycleState CREATING = new LifeCycleState("CREATING", 0);

    public static final LifeCycleState CREATED = new LifeCycleState("CREATED", 1);

    public static final LifeCycleState PREPARING = new LifeCycleState("PREPARING", 2);

    public static final LifeCycleState PREPARED = new LifeCycleState("PREPARED", 3);

    public static final LifeCycleState ACTIVATING = new LifeCycleState("ACTIVATING", 4);

    public static final LifeCycleState ACTIVE = new LifeCycleState("ACTIVE", 5);

    public static final LifeCycleState DEACTIVATING = new LifeCycleState("DEACTIVATING", 4);

    public static final LifeCycleState RELEASING = new LifeCycleState("RELEASING", 1);

    public static final LifeCycleState DISPOSING = new LifeCycleState("DISPOSING", 0);

    public static final LifeCycleState DISPOSED = new LifeCycleState("DISPOSED", 0);

    private final String name;

    private final int rank;

    private LifeCycleState(String name, int rank) {
        this.name = name;
        this.rank = rank;
    }

    public boolean isCreating() {
        return this == CREATING;
    }

    public boolean isCreated() {
        return this == CREATED;
    }

    public boolean isPreparing() {
        return this == PREPARING;
    }

    public boolean isPrepared() {
        return this == PREPARED;
    }

    public boolean isActivating() {
        return this == ACTIVATING;
    }

    public boolean isActive() {
        return this == ACTIVE;
    }

    public boolean isDeactivating() {
        return this == DEACTIVATING;
    }

    public boolean isReleasing() {
        return this == RELEASING;
    }

    public boolean isDisposing() {
        return this == DISPOSING;
    }

    public boolean isDisposed() {
        return this == DISPOSED;
    }

    public boolean isActivatingOrActive() {
        return this == ACTIVATING || this == ACTIVE;
    }

    public boolean isPreparingOrPrepeared() {
        return this == PREPARING || this == PREPARED;
    }

    public boolean isAtLeastCreated() {
        return rank >= CREATED.rank;
    }

    public boolean isAtLeastPreparing() {
        return rank >= PREPARING.rank;
    }

    public boolean isAtLeastPrepared() {
        return rank >= PREPARED.rank;
    }

    public String toString() {
        return name;
    }
}
