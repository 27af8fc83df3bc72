package com.raltetro.quasar.client.common;

/**
 * Basic interface for objects supporting a lifecycle. In many applications it is necessary
 * to keep track of the lifecycle of objects in order to be able to support handling of memory
 * limits and persistency. While there is no standard way today to determine the time of almost
 * every objects creation, for most objects the end of their lifecycle is obvious.
 * This class introduces explicit lifecycles.
 * <p/>
 * The lifecycle has these states:
 * CREATING: object is currently created, no guarantees can be made
 * CREATED: object is created, can be used under the restrictions of the object. Is normally
 * reached shortly after a successfull created. In most cases objects go to ACTIVE immediately,
 * but some have to be manually activated, for example views.
 * ACTIVE: object is active, i.e. in the normal intended state. Almost all objects are immediately moved
 * to this state. only used for objects that cannot be activated(?)
 * DESTROYING: object is currently destroyed, no guarantees can be made.
 *
 */
public interface ComponentLifecycle extends Destroyable {
    /**
     * Constant for state: component is currently created, no guarantees can be made
     */
    int LIFECYCLE_STATE_CREATING = 1;

    /**
     * Constant for state: component is created, can be used under the restrictions of the component.
     */
    int LIFECYCLE_STATE_CREATED = 2;

    /**
     * Constant for state: component is active, i.e. in the normal intended state.
     */
    int LIFECYCLE_STATE_ACTIVE = 3;

    /**
     * Constant for state: component is being destroyed in turn.
     */
    int LIFECYCLE_STATE_DESTROYING = 4;

    /**
     * Constant for state: component has been destroyed
     */
    int LIFECYCLE_STATE_DESTROYED = 5;
}
