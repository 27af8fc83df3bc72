package com.raltetro.quasar.communication.message;

import com.raltetro.quasar.communication.CommunicationException;

/**
 * Class {@code RemoteCallException} reports a remote call that could not be sent.
 */
public class RemoteCallException
  extends CommunicationException
{
  /**
   * Instantiates a {@code RemoteCallException}.
   *
   * @param exception the failure that stopped the call
   */
  public RemoteCallException( Exception exception )
  {
    super( exception.getMessage() );
    initCause( exception );
  }
}
