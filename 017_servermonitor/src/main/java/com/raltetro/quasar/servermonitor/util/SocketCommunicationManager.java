/*
 * Opens a socket server on the loopback interface, registers it for incoming connections through
 * the inherited accept, and records its own host and port as an InetSocketAddress. Outgoing
 * traffic comes in three kinds: notify sends a fire-and-forget message, invoke and call send a
 * synchronous message and wait for its result, and broadcast passes a BroadcastMessage on to the
 * next receiver it names. Each outgoing operation opens a new channel to the target through the
 * server, takes that channel's StandardMessageHandler state to send, and closes the channel
 * afterwards.
 */
package com.raltetro.quasar.servermonitor.util;

import com.raltetro.quasar.communication.CommunicationException;
import com.raltetro.quasar.communication.channel.Channel;
import com.raltetro.quasar.communication.channel.ChannelException;
import java.net.InetSocketAddress;
import com.raltetro.quasar.communication.channel.implementation.SocketChannelServer;
import com.raltetro.quasar.communication.implementation.StandardCommunicationManager;
import com.raltetro.quasar.communication.implementation.ThreadPoolAdapter;
import com.raltetro.quasar.communication.message.MessageException;
import com.raltetro.quasar.communication.message.RemoteCallException;
import com.raltetro.quasar.communication.message.implementation.NotifyMessage;
import com.raltetro.quasar.communication.message.implementation.StandardMessageHandler;
import com.raltetro.quasar.communication.message.implementation.SynchronousCallMessage;
import com.raltetro.quasar.communication.serverregistry.ServerRegistry;
import com.raltetro.quasar.continuation.ContinuationManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.server.UID;
import java.util.StringTokenizer;

public class SocketCommunicationManager
        extends StandardCommunicationManager
{
    /**
     * Shared empty argument array used by the parameterless notify and invoke overloads; both only
     * read it.
     */
    static Object[] noParameters = new Object[0];
    static final String INVOKE = "invoke";
    static final String BROADCAST = "broadcast";

    /**
     * Set once by initialize through setAddress; getAddress returns null before that.
     */
    private InetSocketAddress address;
    private SocketChannelServer socketChannelServer;
    /**
     * Per-instance identifier that becomes part of the connection string built in initialize.
     */
    private UID uid = new UID();


    public SocketCommunicationManager(ServerRegistry serverRegistry, Class[] serverClasses, Class[] handlerClasses, ContinuationManager continuationManager, ThreadPoolAdapter threadPoolAdapter)
            throws UnknownHostException, ChannelException
    {
        super(continuationManager, threadPoolAdapter);
        initialize();
    }


    public SocketCommunicationManager(ServerRegistry serverRegistry, Class[] serverClasses, ContinuationManager continuationManager, ThreadPoolAdapter threadPoolAdapter)
            throws UnknownHostException, ChannelException
    {
        super(continuationManager, threadPoolAdapter);
        initialize();
    }


    /**
     * Both constructors call this after the superclass is built, so the server exists before any
     * connect, notify, invoke or broadcast can use it.
     */
    void initialize()
            throws ChannelException, UnknownHostException
    {
        // Port 0 is passed here; the port the server ends up on is read back from getPort() when
        // the address string is built.
        socketChannelServer = new SocketChannelServer(InetAddress.getLoopbackAddress(), 0);
        accept(socketChannelServer);
        setAddress("socket:" + getUID() + ":" + socketChannelServer.getHost() + ":" + socketChannelServer.getPort());
    }


    /**
     * Colons are replaced by semicolons so the whole identifier stays one token when setAddress
     * splits the connection string on ':'.
     */
    String getUID()
    {
        String uid = this.uid.toString();
        return uid.replace(':', ';');
    }


    public Channel connect(InetSocketAddress address)
            throws ChannelException
    {
        return socketChannelServer.connect(address);
    }


    /**
     * An empty receiver array sends nothing rather than building a message with no receivers.
     */
    public void broadcast(InetSocketAddress[] receivers, String method, Object[] parameter)
            throws CommunicationException
    {
        if (receivers.length > 0)
        {
            broadcast(new BroadcastMessage(receivers, method, parameter));
        }
    }


    /**
     * Sends the whole message, wrapped as the single argument of a BROADCAST notification, to
     * whichever receiver getNextReceiver returns; a null receiver ends the chain silently.
     */
    public void broadcast(BroadcastMessage message)
            throws CommunicationException
    {
        InetSocketAddress nextReceiver;

        if ((nextReceiver = message.getNextReceiver()) == null)
        {
            return;
        }

        try
        {
            Channel channel = connect(nextReceiver);
            try
            {
                Class messageHanlerClass = StandardMessageHandler.class;
                StandardMessageHandler.MessageChannelState channelState = (StandardMessageHandler.MessageChannelState) channel.getChannelState(messageHanlerClass);
                channelState.requestService(new NotifyMessage(BROADCAST, new Object[]
                { message }));
            }
            finally
            {
                // Closed in finally so the channel is released even if sending fails.
                channel.close();
            }
        }
        catch (CommunicationException exception)
        {
            // Wraps the failure together with the message, so the caller can tell which broadcast
            // failed.
            throw new BroadcastException(exception, message);
        }
    }



    public void notify(InetSocketAddress server, String method)
            throws CommunicationException
    {
        notify(server, method, noParameters);
    }


    /**
     * The method name is prepended to the arguments and sent as an INVOKE notification; for
     * example method "ping" with {a, b} becomes {"ping", a, b}, and with noParameters just
     * {"ping"}.
     */
    public void notify(InetSocketAddress server, String method, Object[] parameters)
            throws CommunicationException
    {
        Channel channel = connect(server);
        try
        {
            Class messageHanlerClass = StandardMessageHandler.class;
            StandardMessageHandler.MessageChannelState channelState = (StandardMessageHandler.MessageChannelState) channel.getChannelState(messageHanlerClass);
            Object[] pars = new Object[parameters.length + 1];
            pars[0] = method;
            System.arraycopy(parameters, 0, pars, 1, parameters.length);
            channelState.requestService(new NotifyMessage(INVOKE, pars));
        }
        finally
        {
            channel.close();
        }
    }


    public Object invoke(InetSocketAddress server, String function)
            throws CommunicationException
    {
        return invoke(server, function, noParameters);
    }


    /**
     * Builds the same INVOKE argument layout as notify, but sends a SynchronousCallMessage and
     * returns its result instead of only sending.
     */
    public Object invoke(InetSocketAddress server, String function, Object[] parameters)
            throws CommunicationException
    {
        Channel channel = socketChannelServer.connect(server);
        Class messageHandlerClass = StandardMessageHandler.class;
        StandardMessageHandler.MessageChannelState channelState = (StandardMessageHandler.MessageChannelState)
                channel.getChannelState(messageHandlerClass);
        Object[] pars = new Object[parameters.length + 1];
        pars[0] = function;
        System.arraycopy(parameters, 0, pars, 1, parameters.length);
        SynchronousCallMessage callMessage = new SynchronousCallMessage(INVOKE, pars);

        try
        {
            channelState.requestService(callMessage);
        }
        catch (Exception e)
        {
            // On a send failure the pending entry for this message is removed; a MessageException
            // here just means there was no entry, so it is ignored.
            try
            {
                channelState.getAndRemovePendingMessage(callMessage.getID());
            }
            catch (MessageException messageException)
            {
            }
            // The failure is handed to the message through returnException before getResult is
            // read below.
            callMessage.returnException(new RemoteCallException(e));
        }

        try
        {
            return callMessage.getResult();
        }
        finally
        {
            // The channel stays open until getResult has returned or thrown, then is closed.
            channel.close();
        }
    }


    /**
     * Unlike invoke, the function name becomes the message's own method name and the parameters
     * are sent unchanged, without an INVOKE wrapper.
     */
    public Object call(InetSocketAddress server, String function, Object[] parameters)
            throws CommunicationException
    {
        Channel channel = socketChannelServer.connect(server);
        StandardMessageHandler.MessageChannelState channelState = (StandardMessageHandler.MessageChannelState)
                channel.getChannelState(StandardMessageHandler.class);
        SynchronousCallMessage callMessage = new SynchronousCallMessage(function, parameters);

        try
        {
            channelState.requestService(callMessage);
        }
        catch (Exception e)
        {
            try
            {
                channelState.getAndRemovePendingMessage(callMessage.getID());
            }
            catch (MessageException messageException)
            {
            }
            callMessage.returnException(new RemoteCallException(e));
        }

        try
        {
            return callMessage.getResult();
        }
        finally
        {
            channel.close();
        }
    }


    public InetSocketAddress getAddress()
    {
        return address;
    }

    /**
     * Expects at least four ':'-separated tokens; fewer makes nextToken throw
     * NoSuchElementException.
     */
    void setAddress(String connectionString)
            throws UnknownHostException
    {
        // the first two ':'-separated tokens precede host and port
        StringTokenizer tokenizer = new StringTokenizer(connectionString, ":");
        tokenizer.nextToken();
        tokenizer.nextToken();
        String ip = tokenizer.nextToken();
        String port = tokenizer.nextToken();
        // A port token that is not a decimal integer makes parseInt throw NumberFormatException,
        // leaving address unchanged.
        address = new InetSocketAddress(ip, Integer.parseInt(port));
    }


}
