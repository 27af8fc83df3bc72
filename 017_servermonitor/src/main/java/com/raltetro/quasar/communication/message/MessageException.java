package com.raltetro.quasar.communication.message;

import com.raltetro.quasar.communication.CommunicationException;

/**
 * Class {@code MessageException} reports a message that could not be served, e.g. an unknown service
 * name or a failure of the service, or a pending message that is not known.
 */
public class MessageException
  extends CommunicationException
{
  /**
   * Instantiates a {@code MessageException}.
   *
   * @param message describes the failure
   */
  public MessageException( String message )
  {
    super( message );
  }
}
