package com.raltetro.quasar.client.components.events;

import com.raltetro.quasar.client.architecture.dialogcore.ActionAccess;

/**
 * EventProcessor. The event processor abstractly handles events. Notice that becaue NOOPs are explicid requrements
 * an implementation MUST NOT fail with an Exception even if it does not support the event.
 * This class is supposed to be implemented by classes that contain or are event sinks.
 */
public interface EventProcessor extends ActionAccess {
    /**
     * handle event with the given id. Each implementation of this interface must implement this and simply
     * return in a blank way in case the event with the given id is not supported.
     */
    public Object handleEvent(Event event);
}
