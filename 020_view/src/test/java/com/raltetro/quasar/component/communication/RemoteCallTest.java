/*
 * Starts the communication Swing environment and drives three failing calls from the delegate of
 * its view manager. Each one must come back as an exception rather than hang: a command for an
 * unknown view server, starting a view server whose class cannot be loaded, and a channel call to
 * a handler symbol that nothing handles.
 */
package com.raltetro.quasar.component.communication;

import com.raltetro.quasar.component.CommandControllerNotFoundException;
import com.raltetro.quasar.component.ComponentInternalException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.lang.Symbol;
import com.raltetro.quasar.view.quickstart.swing.communication.CommunicationSwingEnvironment;
import com.raltetro.quasar.view.server.AbstractViewServer;

import junit.framework.TestCase;

/**
 * Calls from the view manager's side to the view server manager's side that fail there reach
 * the caller as exceptions (the call is answered, not left waiting).
 */
public class RemoteCallTest extends TestCase {

	public void testFailedRemoteCallsReachTheCaller() throws Exception {
		CommunicationSwingEnvironment environment = new CommunicationSwingEnvironment();
		environment.startup();
		StandardCommunicationCommandControllerManager viewSide =
			(StandardCommunicationCommandControllerManager)environment.getViewManager().getDelegate();
		try {
			viewSide.performRemoteCommand("no such server", AbstractViewServer.FEEDBACK, new Keywords());
			fail("command of an unknown view server performed");
		} catch (CommandControllerNotFoundException expected) {
		}
		try {
			// The server class named here cannot be loaded, so the ComponentInternalException must
			// wrap a ClassNotFoundException.
			viewSide.startRemoteCommandController(new Keywords("serverClass", "no.such.ViewServer"));
			fail("view server of an unknown class started");
		} catch (ComponentInternalException expected) {
			assertTrue(expected.getInternalException() instanceof ClassNotFoundException);
		}
		// a call nobody handles
		final CommunicationAdapter adapter = viewSide.getCommunicationAdapter();
		try {
			// The call runs inside runAndJoin on the continuation manager, and the test expects
			// the RemoteCallException to come out of runAndJoin itself. If the call were left
			// unanswered, the test would block here and never reach fail.
			viewSide.getContinuationManager().runAndJoin(new Runnable() {
				public void run() {
					adapter.getChannel().call(Symbol.forName("no.such.handler"), new Object[0]);
				}
			});
			fail("call without handler answered");
		} catch (RemoteCallException expected) {
		}
	}
}
