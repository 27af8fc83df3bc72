package com.raltetro.quasar.view;

//==============================================================================
/**
 * ContainerNotFoundException is to throw when a view container cannot be
 * found to open a view.
 */
public class ContainerNotFoundException
	extends ViewException
{
///////////////////////////////////////////////////////////////////////////////
// Constructors //
////////////////
    /**
     * Construct a container not found exception.
     */
    public ContainerNotFoundException()
    {
    }

    /**
     * Construct a container not found exception with the specified detail
     * message.
     *
     * @param   detailMessage
     *          the detail message of the exception.
     */
    public ContainerNotFoundException(String detailMessage)
    {
        // SimpleViewOpener builds this message from the view and the container.
        super(detailMessage);
    }
}
