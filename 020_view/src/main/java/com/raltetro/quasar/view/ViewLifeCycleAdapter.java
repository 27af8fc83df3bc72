/*
 * Implements every ViewLifeCycleListener callback as a no-op, so a listener subclass overrides
 * only the stages it needs, from start-up and shut-down through opening, closing, activation and
 * deactivation.
 */
package com.raltetro.quasar.view;

/**
 * Standard no-op implementation for the 
 *  {@link ViewLifeCycleListener} interface.
 */
public class ViewLifeCycleAdapter
	implements ViewLifeCycleListener
{
    /**
     * Default do nothing.
     * 
     * @param event	The view life-cycle event.
     */
    public void startingUp(ViewLifeCycleEvent event) {
    }
    /**
     * Like startingUp, this and each callback below ignore the event, so an override never needs
     * to call super.
     */
    public void startedUp(ViewLifeCycleEvent event) {
    }
    public void shuttingDown(ViewLifeCycleEvent event) {
    }
    public void shutDown(ViewLifeCycleEvent event) {
    }
    
    public void opening(ViewLifeCycleEvent event) {
    }
    public void opened(ViewLifeCycleEvent event) {
    }
    public void closing(ViewLifeCycleEvent event) {
    }
    public void closed(ViewLifeCycleEvent event) {
    }
    public void activating(ViewLifeCycleEvent event) {
    }
    public void activated(ViewLifeCycleEvent event) {
    }
    public void deactivating(ViewLifeCycleEvent event) {
    }
    public void deactivated(ViewLifeCycleEvent event) {
    }
}
