package com.raltetro.quasar.servermonitor.explorer;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**	Update the tree in another thread.	*/

class ServerExplorer$6 extends ServerExplorer.UpdateThread	{
	private final ServerExplorer explorer;

	ServerExplorer$6(ServerExplorer explorer)	{
		explorer.super();
		this.explorer = explorer;
		}
	
	public void run()	{
		while (true)	{
			try {
				// An interrupt only shortens the wait; the loop never ends.
				Thread.sleep(explorer.mUpdateInterval);
				}
			catch (InterruptedException interruptedException)	{}
			System.out.println(".");
			try {
				// Runs mRunnable on the Swing event thread and blocks until it finishes, so
				// updates never overlap.
				SwingUtilities.invokeAndWait(mRunnable);
				}
			catch (InterruptedException interruptedException)	{}
			catch (InvocationTargetException e) {
				e.printStackTrace();
				}
			}
		}
	}
