package com.raltetro.quasar.client.architecture.dialogenvironment.jsf;

/**
 * An UnknownRequestHandlerResult provides information about the type of the request and how this
 * request is going to be (re-)processed. There are two request types:
 * <i>REQUESTTYPE_QWCA_BYPASS</i> and <i>REQUESTTYPE_QWCA_DIID</i>. In case of an
 * <i>REQUESTTYPE_QWCA_BYPASS</i>, the {@link DialogID} present in the request will be ignored.
 * Instead, the request will be processed as usual by the underlying JSF instance. In case of an
 * <i>REQUESTTYPE_QWCA_DIID</i>, the request will be treated as if being received by the {@link DialogInstance} the
 * explicit {@link DialogID} within the request refers to.
 */
public interface UnknownRequestHandlerResult
{
   /**
    * Explicitly disable the QWCA-functionality for processing the specific request. JSF will treat the request
    * as if no QWCA is involved.
    */
   public static final short      REQUESTTYPE_QWCA_BYPASS = 0;

   /**
    * Treat the expected {@link DialogID} within the request as if that value is known to the QWCA and pass it
    * to the underlying component when (re-)processing the request.
    */
   public static final short      REQUESTTYPE_QWCA_DIID   = 1;

   /**
    * @return the request-type
    */
   public short getRequestType();
}
