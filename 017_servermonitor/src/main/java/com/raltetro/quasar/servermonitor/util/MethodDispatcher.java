package com.raltetro.quasar.servermonitor.util;

import com.raltetro.quasar.communication.message.MessageException;
import com.raltetro.quasar.communication.message.MessageHandler;
import com.raltetro.quasar.communication.message.MessageServiceRegistry;
import com.raltetro.quasar.communication.message.implementation.AbstractMessageService;
import com.raltetro.quasar.util.Arrays;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * Class {@code MethodDispatcher} provides a method dispatcher which automatically dispacthes a messages to corresponding method invocations.
 */
public class
MethodDispatcher
{
  private HashMap mMethods = new HashMap();
  Object mInstance;  // object which implements dispatch procedures
  SocketCommunicationManager mCommunicationManager;

  
  /**
   * Instantiates a {@code MethodDispatcher}.
   * <p>
   *   Only the public methods declared by the class of the aggregated instance will be registered.
   *   The method dispatcher will aggregate the instance and use it to invoke the method ASAP a dispatch message arrives.
   *   
   *   Both kind of calls are dispatched, {@code invoke} calls and {@code broadcast} calls.
   * </p>
   * 
   * <p>
   *   The {@code broadcast} message is handled by invoking the broadcast method on the aggregated instanve and then forwarding
   *   the broadcast message to the appropriate {@code CommunicationManager}.
   * </p>
   * 
   * @param aManager takes the {@code CommunicationManager} to use and will be needed for forwarding the broadcast messages
   * @param anInstance takes the aggregated instance
   * @param invokeName takes the name of the synchronous invokement
   * @param broadcastName name of the broadcast
   */
  public
  MethodDispatcher( 
    SocketCommunicationManager aManager,
    Object anInstance, 
    String invokeName,
    String broadcastName
  )
  {
    mInstance = anInstance;
    initializeMethods( mInstance.getClass() );
    initializeManager( aManager, invokeName, broadcastName);
  }
  
  
  /**
   * Returns the registered method with the given name.
   * 
   * @param name name if the method to return
   * @return requested method (may be {@code null})
   */
  public Method getMethod( String name )
  { 
    return (Method)mMethods.get( name );
  }
  
  void 
  initializeManager( SocketCommunicationManager aManager,
                     String invokeName,
                     String broadcastName)
  {
    mCommunicationManager = aManager;
    MessageHandler handler = 
      (MessageHandler)
        aManager.getServiceHandler( 
          MessageHandler.class);
    MessageServiceRegistry registry = handler.getMessageServiceRegistry();
    
    /*
    add methods as message services
    */
    registry.addMessageService( new AbstractMessageService( invokeName )
    {
      public Object perform( Object[] parameters)
        throws Exception
      {
        String  methodName = (String)parameters[ 0 ];
        Method  method = getMethod( methodName);
  
        if ( method != null)
        {
          parameters = 
            Arrays.subArray( 
              Object.class,
                parameters, 
              1, 
              parameters.length 
            );
          try
          {
           return method.invoke( mInstance, parameters );
          }
          catch ( Exception exception)
          {
            System.out.println(
              new StringBuffer("invoked ")
                .append(methodName)
                .append("(")
                .append(parameters)
                .append(")")
                .append(exception)
                .append(exception.getMessage())
                .toString() );
            exception.printStackTrace();
            System.out.flush();
            throw new MessageException( exception.getMessage() );
          }
        } 
        else
          throw new MessageException(
            new StringBuffer("unknown message: ")
              .append(methodName)
              .toString());
      }
    } );
    
    registry.addMessageService( new AbstractMessageService( broadcastName )
    {
      public Object perform( Object[] parameters )
        throws Exception
      {
        BroadcastMessage message = (BroadcastMessage)parameters[0];
        String  methodName = message.mMethod;
        Method  method = getMethod( methodName );
  
        if ( method != null)
        {
          try {
            method.invoke( mInstance, message.mParameter );
          }catch (Exception exception) {
            exception.printStackTrace();
            throw new MessageException(exception.getMessage());
          }
          mCommunicationManager.broadcast( message );
          return null;
        } else 
          throw new MessageException(
            new StringBuffer("unknown message: ")
              .append(methodName)
              .toString());
      }
    } );
  }
  
  void 
  initializeMethods(Class aClass)
  {
    Method[] methods = aClass.getDeclaredMethods();

    for (int index = 0 ; index < methods.length ; index++)
    {
      Method method = methods[index];

      if ( Modifier.isPublic( method.getModifiers() ) && !Modifier.isStatic( method.getModifiers() ) )
      {
        mMethods.put( method.getName(), method );
        System.out.println( new StringBuffer( "### register method: " ).append( method.getName() ) );
      }
    }
  }
  
}
