package com.raltetro.quasar.communication.message.implementation;

/**
 * Class {@code AbstractMessageService} serves the messages of one name.
 */
public abstract class AbstractMessageService
{
  String mName;

  /**
   * Instantiates an {@code AbstractMessageService}.
   *
   * @param name the name of the messages it serves
   */
  public AbstractMessageService( String name )
  {
    mName = name;
  }

  /**
   * Returns the name of the messages this service serves.
   *
   * @return the name
   */
  public String getName()
  {
    return mName;
  }

  /**
   * Serves one message.
   *
   * @param parameters the parameters of the message
   * @return the result, sent back for a synchronous call
   * @throws Exception if the service fails; a synchronous caller receives the failure
   */
  public abstract Object perform( Object[] parameters )
    throws Exception;
}
