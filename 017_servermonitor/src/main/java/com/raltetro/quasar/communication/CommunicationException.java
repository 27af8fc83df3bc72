package com.raltetro.quasar.communication;

/**
 * Class {@code CommunicationException} is the base of all failures of the communication layer.
 */
public class CommunicationException
  extends Exception
{
  /**
   * Instantiates a {@code CommunicationException}.
   *
   * @param message describes the failure
   */
  public CommunicationException( String message )
  {
    super( message );
  }
}
