package com.raltetro.quasar.servermonitor.explorer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**	Listener for the Close box.	*/

class ServerExplorer$1 extends WindowAdapter	{
	private final ServerExplorer explorer;

	ServerExplorer$1(ServerExplorer explorer)	{
		this.explorer = explorer;
		}
		
	public void windowClosing(WindowEvent inEvent)	{
		// Closing the window ends the whole JVM, not just this frame.
		System.exit(0);
		}
	}
