package com.raltetro.quasar.view;

import com.raltetro.quasar.lang.Keywords;

import java.util.EventObject;

/**
 * Event delivered to the {@link ViewLifeCycleListener} objects.
 * <P>
 */
public class ViewLifeCycleEvent
	extends EventObject
{
	/**
	 * This is null for events built with the two-argument constructor.
	 */
	private final ViewContainer	container;

	/**
	 * Arguments passed in the event.
	 */
    private final Keywords arguments;
    
    /**
     * @param arguments	The event arguments.
     */
    public ViewLifeCycleEvent(Object sourceComponent, ViewContainer container, Keywords arguments) {
		// EventObject throws IllegalArgumentException for a null source.
		super(sourceComponent);
		this.arguments = arguments;
        this.container = container;
    }

    /**
     * Creates an event without a view container.
     *
     * @param arguments The event arguments.
     */
    public ViewLifeCycleEvent(Object sourceComponent, Keywords arguments)
    {
		super(sourceComponent);
		this.arguments = arguments;
        // Events built here carry no container, so listeners must allow getViewContainer to return
        // null.
        container = null;
    }
    
    /**
     * The arguments passed in events are there to give some
     *  info to the listeners about the event.
     *
     * @return The event arguments.
     */
    public final Keywords getArguments() {
        return arguments;
    }

    /**
     * Return the <B>ViewContainer</B> instance holding
     *  the view for which an event is being dispatched.
     *
     * @return The view container instance, or <i>null</i>
     *  if the event was created without one.
     */
    public final ViewContainer getViewContainer() {
        return container;
	}

}
