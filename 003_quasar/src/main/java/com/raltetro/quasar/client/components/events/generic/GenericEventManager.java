package com.raltetro.quasar.client.components.events.generic;

import com.raltetro.quasar.client.components.events.Event;
import com.raltetro.quasar.client.components.events.EventManager;
import com.raltetro.quasar.client.components.events.EventType;
import com.raltetro.quasar.client.components.events.EventTypeListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * The default EventManager implementation
 * 
 * @see EventManager#handleEvent(Event)
 */
public class GenericEventManager implements EventManager
{

  /**
   * The event types for this EventManager
   * 
   * @see #buildEventTypes()
   */
  GenericEventType[] eventTypes = null;

  /**
   * Every Method which handles a Event must start with this prefix.
   */
  protected static final String ACTION_METHOD_PREFIX = "performAction";

  /*
   * (non-Javadoc)
   * @see com.raltetro.quasar.client.components.events.EventManager#getEventTypes()
   */
  public EventType[] getEventTypes()
  {
    // The types are built on first use and then reused. The public methods of a class do not
    // change, so the array stays valid.
    if (eventTypes == null)
    {
      eventTypes = buildEventTypes();
    }
    return eventTypes;
  }

  /*
   * (non-Javadoc)
   * @see com.raltetro.quasar.client.components.events.EventManager#hasEventType(java.lang.String)
   */
  public boolean hasEventType(String id)
  {
    if (id == null)
    {
      throw new NullPointerException("null event id");
    }

    // Make sure the event types are built
    getEventTypes();

    for (int i = 0; i < eventTypes.length; i++)
    {
      GenericEventType eventType = eventTypes[i];
      if ((id.equals(eventType.getId())))
      {
        return true;
      }
    }

    return false;
  }

  /*
   * (non-Javadoc)
   * @see com.raltetro.quasar.client.components.events.EventManager#getEventType(java.lang.String)
   */
  public EventType getEventType(String id)
  {
    if (id == null)
    {
      throw new NullPointerException("null event id");
    }

    // Make sure the event types are built
    getEventTypes();

    for (int i = 0; i < eventTypes.length; i++)
    {
      GenericEventType eventType = eventTypes[i];
      if ((id.equals(eventType.getId())))
      {
        return eventType;
      }
    }
    // An unknown id always throws an unchecked exception with no message; this method never
    // returns null.
    throw new RuntimeException();
  }

  /*
   * (non-Javadoc)
   * @see
   * com.raltetro.quasar.client.components.events.EventManager#handleEvent(com.raltetro
   * .quasar.client.components.events.Event)
   */
  public Object handleEvent(Event event)
  {
    String eventTypeId = event.getId();
    if (eventTypeId == null)
    {
      throw new NullPointerException("Event triggert with null event id.");
    }

    // Unknown ids are rejected here, before any reflective call.
    if (!hasEventType(eventTypeId))
    {
      throw new RuntimeException();
    }

    EventType eventType = getEventType(eventTypeId);
    if (eventType == null)
    {
      throw new NullPointerException("null event type");
    }

    if (eventType instanceof GenericEventType)
    {
      GenericEventType genericEventType = (GenericEventType) eventType;
      Method method = genericEventType.getTargetMethod();
      try
      {
        // The action method runs on this manager with the event as its only argument. Its result
        // is returned as is, which is null for void methods.
        return method.invoke(this, new Object[]
        {
          event
        });
      } catch (IllegalAccessException e)
      {
        // Checked reflection exceptions are rethrown unchecked so callers need no throws clause.
        throw new UnsupportedOperationException("Could not access method " + method + ": " + e);
      } catch (InvocationTargetException e)
      {
        UnsupportedOperationException ex = new UnsupportedOperationException("Error while calling method " + method + ": " + e);
        // The cause is kept so the exception thrown inside the action method stays reachable.
        ex.initCause(e);
        throw ex;
      }

    } else
    {
      throw new RuntimeException();
    }
  }

  /**
   * Builds the default array of event types for this manager.
   * By default all available methods witch are prefixed with {@link #ACTION_METHOD_PREFIX} (and
   * take only one {@link Event} as parameter) are resolved to {@link EventType}.
   * So subclasses need only implement these methods to support the event/eventType architecture.
   * 
   * @return The array of GenericEventType's (never <code>null</code>)
   * @see Event#getId()
   * @see GenericEventType#GenericEventType(Method)
   */
  GenericEventType[] buildEventTypes()
  {
    // getMethods returns only public methods, inherited ones included, so action methods must be
    // public. Their order is unspecified, so the order of event types is not defined.
    Method[] methods = this.getClass().getMethods();
    ArrayList eventTypesList = new ArrayList(methods.length);

    for (int i = 0; i < methods.length; i++)
    {
      // Only a parameter declared exactly as Event qualifies. A method taking a subclass of Event,
      // or a second parameter, is not picked up.
      Method method = methods[i];
      // All methods with prefix and one parameter of type Event.
      if ((method.getName().startsWith(ACTION_METHOD_PREFIX)) && method.getParameterTypes().length == 1 && Event.class.equals(method.getParameterTypes()[0]))
      {
        eventTypesList.add(new GenericEventType(method));
      }
    }

    return (GenericEventType[]) eventTypesList.toArray(new GenericEventType[eventTypesList.size()]);
  }

  /*
   * (non-Javadoc)
   * @see
   * com.raltetro.quasar.client.components.events.EventManager#addEventStateListener
   * (java.lang.String, com.raltetro.quasar.client.components.events.EventTypeListener)
   */
  public void addEventStateListener(String eventId, EventTypeListener listener)
  {
    EventType eventType = getEventType(eventId);

    eventType.addEventTypeListener(listener);
  }

  /*
   * (non-Javadoc)
   * @see
   * com.raltetro.quasar.client.components.events.EventManager#removeEventStateListener
   * (java.lang.String, com.raltetro.quasar.client.components.events.EventTypeListener)
   */
  public void removeEventStateListener(String eventId, EventTypeListener listener)
  {
    EventType eventType = getEventType(eventId);

    eventType.removeEventTypeListener(listener);
  }

  /*
   * (non-Javadoc)
   * @see
   * com.raltetro.quasar.client.components.events.EventManager#isEnabled(java
   * .lang.String)
   */
  public boolean isEnabled(String id)
  {
    EventType eventType = getEventType(id);
    return eventType.isEnabled();
  }

  /*
   * (non-Javadoc)
   * @see com.raltetro.quasar.client.components.events.EventManager#getActionObject()
   */
  public Object getActionObject()
  {
    // This is the same object the action methods are invoked on in handleEvent.
    return this;
  }
}
