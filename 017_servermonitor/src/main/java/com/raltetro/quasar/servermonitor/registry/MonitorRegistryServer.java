/*
 * RMI server that registers itself under a name and answers monitor list requests with a fixed
 * list of two entries.
 */
package com.raltetro.quasar.servermonitor.registry;

import java.net.InetSocketAddress;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;

/**
 * A server.
 */
public class MonitorRegistryServer extends UnicastRemoteObject implements MonitorRegistry
{        
  /**
   * The implicit UnicastRemoteObject constructor exports the object first; rebind then replaces
   * any earlier binding of the name.
   */
  public MonitorRegistryServer(final String serviceURL) throws RemoteException, MalformedURLException
  {
    Naming.rebind(serviceURL, this);
  }

  public ArrayList getServerMonitors() throws RemoteException
  {
    ArrayList result = new ArrayList();

    result.add("Alles");
    result.add("klar");

    return result;
  }

  public void addServerMonitor(InetSocketAddress address) throws RemoteException
  {
  }

  public void removeServerMonitor(InetSocketAddress address) throws RemoteException
  {
  }

  public static void main(final String argv[])
  {
    try
    {
      // Binds under "SERVER", which the client reaches as //localhost/SERVER; an RMI registry must
      // already be running.
      new MonitorRegistryServer("SERVER");
    }
    catch(final Exception e)
    {
      e.printStackTrace();
    }
  }
}
