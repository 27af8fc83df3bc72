package com.raltetro.quasar.client.components.events;

import java.util.ArrayList;
import java.util.List;

/**
 * An event type which can be turned on or off and that notifies it's listeners upon state changes.
 * 
 * @see Event#getId()
 * 
 */
public class MutableEventType implements EventType
{

  /**
   * Should the event be triggert ever?
   */
  private boolean enabled;

  /**
   * The id of this event type.
   */
  private String id;

  /**
   * The list of the eventTypeListeners that want notification.
   */
  private List listeners;

  public MutableEventType(String id)
  {
    // New event types start enabled unless the two-argument constructor says otherwise.
    this(id, true);
  }

  public MutableEventType(String id, boolean enabled)
  {
    this.enabled = enabled;
    this.id = id;
    listeners = new ArrayList();
  }

  /**
   * Returns the {@link #enabled} status.
   * 
   * @return <code>true</code> if {@link Event}s can be send for this
   *         {@link EventType}
   */
  public synchronized boolean isEnabled()
  {
    return enabled;
  }

  /**
   * Discontinues or enables the trigger of events
   * 
   * @param enabled <code>true</code> if {@link Event}s can be send for this
   *          {@link EventType}
   */
  public synchronized void setEnabled(boolean enabled)
  {
    // Only a real change of state notifies listeners; setting the current value again is silent.
    if (this.enabled != enabled)
    {
      this.enabled = enabled;
      // Notify the EavesDroper of the change
      notifyListeners();
    }
  }

  /**
   * Returns the Id.
   * 
   * @return The Id
   * 
   * @see Event#getId()
   */
  public String getId()
  {
    return id;
  }

  /*
   * (non-Javadoc)
   * @see
   * com.raltetro.quasar.client.components.events.EventType#addEventTypeListener
   * (com.raltetro.quasar.client.components.events.EventTypeListener)
   */
  public void addEventTypeListener(EventTypeListener listener)
  {
    synchronized (listeners)
    {
      listeners.add(listener);
    }
  }

  /*
   * (non-Javadoc)
   * @see
   * com.raltetro.quasar.client.components.events.EventType#removeEventTypeListener
   * (com.raltetro.quasar.client.components.events.EventTypeListener)
   */
  public void removeEventTypeListener(EventTypeListener listener)
  {
    synchronized (listeners)
    {
      listeners.remove(listener);
    }
  }

  /**
   * Notifies all {@link EventTypeListener}'s of the
   * state change.
   */
  protected synchronized void notifyListeners()
  {
    EventTypeListener[] listenersToNotify;
    // Lock order is this object, then the listener list. Add and remove take only the list lock,
    // so they never wait on this object while holding the list.
    synchronized (listeners)
    {
      // Copy the listeners into an array to avoid ConcurrentModificationExceptions
      // when a listener remove himself as Observer
      listenersToNotify = (EventTypeListener[]) listeners.toArray(new EventTypeListener[listeners.size()]);
    }

    // Notify all listeners
    for (int i = 0; i < listenersToNotify.length; i++)
    {
      // The loop walks the snapshot, so a listener may remove itself or others during the call
      // without affecting this round.
      listenersToNotify[i].eventStateChanged(id, enabled);
    }
  }
}
