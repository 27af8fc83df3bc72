package com.raltetro.quasar.client.components.events.generic;

import com.raltetro.quasar.client.components.events.MutableEventType;

import java.lang.reflect.Method;

/**
 * An convenience {@link MutableEventType} which takes a {@link Method} as
 * target, to determine the {@link #getId() id} and the {@link Event} type.
 */
public class GenericEventType extends MutableEventType
{

  /**
   * The target method of this {@link EventType}.
   */
  private Method targetMethod;

  /**
   * Creates a new GenericEventType based on the given {@link Method}.
   * 
   * @param targetMethod The {@link Method} which should be called when an
   *          {@link Event} of {@link #getId() the given id } is triggert.
   */
  public GenericEventType(Method targetMethod)
  {
    // The id is the method name from the first occurrence of the prefix onward. For names that
    // start with it, the id is the whole name, e.g. "performActionSave". Without the prefix,
    // indexOf gives -1 and substring throws.
    super(targetMethod.getName().substring(targetMethod.getName().indexOf(GenericEventManager.ACTION_METHOD_PREFIX)));
    this.targetMethod = targetMethod;
  }

  /**
   * Returns the {@link #targetMethod}.
   * 
   * @return The {@link #targetMethod}
   */
  public Method getTargetMethod()
  {
    return targetMethod;
  }

}
