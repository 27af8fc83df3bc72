/*
 * Remote interface of the monitor registry, called over RMI; each method declares RemoteException,
 * as RMI requires for remote methods.
 */
package com.raltetro.quasar.servermonitor.registry;

import java.net.InetSocketAddress;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;

/**
 * A remote server monitor registry.
 */
public interface MonitorRegistry extends Remote
{
  ArrayList getServerMonitors() throws RemoteException;
  void addServerMonitor(InetSocketAddress address) throws RemoteException;
  void removeServerMonitor(InetSocketAddress address) throws RemoteException;
}
