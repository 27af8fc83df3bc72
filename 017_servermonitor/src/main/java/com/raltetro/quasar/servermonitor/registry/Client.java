/*
 * Command-line RMI client that looks up a monitor registry by URL and prints each entry of its
 * monitor list to standard output. Errors are printed with their stack trace, and the client stops
 * its work without exiting.
 */
package com.raltetro.quasar.servermonitor.registry;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RMISecurityException;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.util.ArrayList;

/**
 * A client.
 */
public class Client
{
        /**
        * A fatal error occurred.
        */
        static void fatal(final Exception e)
        {
                System.out.println(e.getMessage());
                e.printStackTrace();
        }

        /**
        * Constructor.
        */
        public Client(final String serviceURL)
        {
          MonitorRegistry registry = null;

          try
          {
                registry = (MonitorRegistry)Naming.lookup(serviceURL);
          }

          catch(final NotBoundException e) { fatal(e); }
          catch(final MalformedURLException e) { fatal(e); }
          catch(final RemoteException e) { fatal(e); }

          // A failed lookup leaves registry null after fatal has printed the error, so the
          // constructor stops here.
          if(registry == null)
          {
                return;
          }

          try
          {
                final ArrayList monitors = registry.getServerMonitors();

                for(int index = 0; index < monitors.size(); ++index)
                {
                  System.out.println(monitors.get(index));
                }

          }
          catch(final RemoteException e) { fatal(e); }                
        }

        /**
        * Start a client.
        */
        public static void main(String[] argv)
        {
          try
          {
                // If installing the manager throws RMISecurityException, it is ignored and the
                // client goes on.
                System.setSecurityManager(new RMISecurityManager());
          }
          catch (final RMISecurityException e) { }

      // This is the name the server binds in its main; Naming fills in the default registry port.
      new Client(new String("//localhost/SERVER"));
        }
}
