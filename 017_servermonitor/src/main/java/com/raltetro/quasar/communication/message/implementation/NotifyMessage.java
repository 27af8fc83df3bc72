package com.raltetro.quasar.communication.message.implementation;

import java.io.Serializable;

/**
 * Class {@code NotifyMessage} is a one-way message: the service of its name is performed by the
 * partner and no result is sent back.
 */
public class NotifyMessage
  implements Serializable
{
  String mName;
  Object[] mParameters;

  /**
   * Instantiates a {@code NotifyMessage}.
   *
   * @param name the name of the service to perform
   * @param parameters the parameters of the service
   */
  public NotifyMessage( String name, Object[] parameters )
  {
    mName = name;
    mParameters = parameters;
  }

  /**
   * Returns the name of the service to perform.
   *
   * @return the service name
   */
  public String getName()
  {
    return mName;
  }

  /**
   * Returns the parameters of the service.
   *
   * @return the parameters
   */
  public Object[] getParameters()
  {
    return mParameters;
  }
}
