/*
 * Type-safe set of five component life cycle states, compared by identity, plus static assertions
 * that throw IllegalStateException when a state is not the expected one. The private constructor
 * means the five constants are the only instances. Every assertion first runs assertKnownState, so
 * null fails as an unknown state before the specific check.
 */
package com.raltetro.quasar.client.core.common;

public class ComponentLifeCycle {
    
    public static final ComponentLifeCycle LIFE_CYCLE_STATE_CREATING = new ComponentLifeCycle(1);
    public static final ComponentLifeCycle LIFE_CYCLE_STATE_CREATED = new ComponentLifeCycle(2);
    public static final ComponentLifeCycle LIFE_CYCLE_STATE_ACTIVE = new ComponentLifeCycle(3);
    public static final ComponentLifeCycle LIFE_CYCLE_STATE_DISPOSING = new ComponentLifeCycle(4);
    public static final ComponentLifeCycle LIFE_CYCLE_STATE_DISPOSED = new ComponentLifeCycle(5);
    
    /**
     * Values 1 to 5, one per constant; only toString reads it.
     */
    private int internalValue;
    
    private ComponentLifeCycle(int internalValue) {
        this.internalValue = internalValue;
    }
        
    public String toString() {
        switch(this.internalValue) {
            case 1: return "creating";
            case 2: return "created";
            case 3: return "active";
            case 4: return "disposing";
            case 5: return "disposed";
            // Reached only for values outside 1 to 5, which none of the five constants has.
            default: return new StringBuffer("unknown:").append(this.internalValue).toString();
        }
    }
    
    /**
     * Null matches none of the constants and yields "Unknown life cycle state: null".
     */
    public static void assertKnownState(ComponentLifeCycle lifeCycleState) {
        if(
            lifeCycleState != LIFE_CYCLE_STATE_CREATING
            && lifeCycleState != LIFE_CYCLE_STATE_CREATED
            && lifeCycleState != LIFE_CYCLE_STATE_ACTIVE
            && lifeCycleState != LIFE_CYCLE_STATE_DISPOSING
            && lifeCycleState != LIFE_CYCLE_STATE_DISPOSED
        ) {
            throw new IllegalStateException(new StringBuffer("Unknown life cycle state: ")
                .append(lifeCycleState)
                .toString()
            );
        }
    }
    
    /**
     * E.g. passing LIFE_CYCLE_STATE_ACTIVE throws "The state of the life cycle must be creating
     * not active".
     */
    public static void assertCreating(ComponentLifeCycle lifeCycleState) {
        assertKnownState(lifeCycleState);
        if(lifeCycleState != LIFE_CYCLE_STATE_CREATING) {
            throw new IllegalStateException(new StringBuffer("The state of the life cycle must be ")
                .append(LIFE_CYCLE_STATE_CREATING)
                .append(" not ")
                .append(lifeCycleState)
                .toString()
            );
        }
    }
    
    /**
     * Passes only for LIFE_CYCLE_STATE_CREATED.
     */
    public static void assertCreated(ComponentLifeCycle lifeCycleState) {
        assertKnownState(lifeCycleState);
        if(lifeCycleState != LIFE_CYCLE_STATE_CREATED) {
            throw new IllegalStateException(new StringBuffer("The state of the life cycle must be ")
                .append(LIFE_CYCLE_STATE_CREATED)
                .append(" not ")
                .append(lifeCycleState)
                .toString()
            );
        }
    }
    
    /**
     * Passes only for LIFE_CYCLE_STATE_ACTIVE.
     */
    public static void assertActive(ComponentLifeCycle lifeCycleState) {
        assertKnownState(lifeCycleState);
        if(lifeCycleState != LIFE_CYCLE_STATE_ACTIVE) {
            throw new IllegalStateException(new StringBuffer("The state of the life cycle must be ")
                .append(LIFE_CYCLE_STATE_ACTIVE)
                .append(" not ")
                .append(lifeCycleState)
                .toString()
            );
        }
    }
    
    /**
     * Passes only for LIFE_CYCLE_STATE_DISPOSING.
     */
    public static void assertDisposing(ComponentLifeCycle lifeCycleState) {
        assertKnownState(lifeCycleState);
        if(lifeCycleState != LIFE_CYCLE_STATE_DISPOSING) {
            throw new IllegalStateException(new StringBuffer("The state of the life cycle must be ")
                .append(LIFE_CYCLE_STATE_DISPOSING)
                .append(" not ")
                .append(lifeCycleState)
                .toString()
            );
        }
    }
    
    /**
     * Passes only for LIFE_CYCLE_STATE_DISPOSED.
     */
    public static void assertDisposed(ComponentLifeCycle lifeCycleState) {
        assertKnownState(lifeCycleState);
        if(lifeCycleState != LIFE_CYCLE_STATE_DISPOSED) {
            throw new IllegalStateException(new StringBuffer("The state of the life cycle must be ")
                .append(LIFE_CYCLE_STATE_DISPOSED)
                .append(" not ")
                .append(lifeCycleState)
                .toString()
            );
        }
    }
    
    /**
     * Passes for creating, created, active and disposing.
     */
    public static void assertNotDisposed(ComponentLifeCycle lifeCycleState) {
        assertKnownState(lifeCycleState);
        if(lifeCycleState == LIFE_CYCLE_STATE_DISPOSED) {
            throw new IllegalStateException(new StringBuffer("The state of the life cycle must not be ")
                .append(LIFE_CYCLE_STATE_DISPOSED)
                .append(".")
                .toString()
            );
        }
    }
    
    /**
     * Passes only for creating, created and active, e.g. disposing fails with "...must not be
     * disposing or disposed. It is disposing".
     */
    public static void assertNotDisposingOrDisposed(ComponentLifeCycle lifeCycleState) {
        assertKnownState(lifeCycleState);
        if(lifeCycleState == LIFE_CYCLE_STATE_DISPOSING || lifeCycleState == LIFE_CYCLE_STATE_DISPOSED) {
            throw new IllegalStateException(new StringBuffer("The state of the life cycle must not be ")
                .append(LIFE_CYCLE_STATE_DISPOSING)
                .append(" or ")
                .append(LIFE_CYCLE_STATE_DISPOSED)
                .append(". It is ")
                .append(lifeCycleState)
                .toString()
            );
        }
    }
}
