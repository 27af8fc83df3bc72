/*
 * Checks two continuation-based Swing environments. In the plain one, a view's rebind command
 * resumes the caller's continuation and then the one pushed before it. In the view-server one,
 * binding a server object does the same with the server's result. Each noting continuation records
 * in the shared list whether its view or server was still locked when it ran, so the expected
 * strings prove unlocking comes first. A third test checks the view is unlocked after a
 * view-server start throws; every test returns early when headless and closes its view in finally.
 */
package com.raltetro.quasar.view.quickstart.swing;

import com.raltetro.quasar.component.continuation.ComponentContinuation;
import com.raltetro.quasar.component.continuation.StandardContinuationCommandControllerManager;
import com.raltetro.quasar.continuation.AbstractContinuation;
import com.raltetro.quasar.continuation.ContinuationManager;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.View;
import com.raltetro.quasar.view.ViewContainer;
import com.raltetro.quasar.view.ViewManager;
import com.raltetro.quasar.view.quickstart.swing.continuation.ContinuationSwingEnvironment;
import com.raltetro.quasar.view.quickstart.swing.server.continuation.ContinuationServerSwingEnvironment;
import com.raltetro.quasar.view.sample.multichannel.SimpleView;
import com.raltetro.quasar.view.sample.multichannel.server.ServerComplexView;
import com.raltetro.quasar.view.server.AbstractViewServer;
import com.raltetro.quasar.view.server.ViewServer;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

/**
 * The Swing environments whose commands hand their outcome on to continuations: the view (or
 * view server) is unlocked first, then the caller's continuation resumes, then the one pushed
 * before it.
 */
public class ContinuationEnvironmentsTest extends TestCase {
	/**
	 * Shared by the noting continuations of one test; JUnit 3 builds a fresh test instance per
	 * test method, so entries never carry over between tests.
	 */
	private final List resumed = new ArrayList();

	/**
	 * A continuation noting its name, the result and whether the component is still locked,
	 * then handing the result on.
	 */
	private AbstractContinuation note(final String name, ContinuationManager manager, final Object component) {
		return new AbstractContinuation(manager) {
			public void continueWithResult(Object result) {
				// The component is a View in the plain tests and a ViewServer in the server test,
				// each with its own lock query; any "locked" marker would break the expected
				// strings.
				boolean locked = component instanceof View ? ((View)component).isLocked()
					: ((ViewServer)component).isViewServerLocked();
				resumed.add(name + (locked ? " locked " : " ") + result);
				// The expected order, caller then outer, relies on this call handing the result on
				// to the continuation pushed earlier.
				super.continueWithResult(result);
			}
		};
	}

	private static ContinuationManager continuationManager(ViewManager viewManager) {
		return ((StandardContinuationCommandControllerManager)viewManager.getDelegate()).getContinuationManager();
	}

	private static void close(View view) throws Exception {
		((ViewContainer)view.getContainer()).performCommand(ViewContainer.CANCEL_VIEW, new Keywords("view", view));
	}

	public void testContinuationSwingEnvironment() throws Exception {
		if (GraphicsEnvironment.isHeadless()) {
			return;
		}
		ContinuationSwingEnvironment environment = new ContinuationSwingEnvironment();
		environment.startup();
		ViewManager viewManager = environment.getViewManager();
		View view = viewManager.openView(SimpleView.class,
			new Keywords("object", new Object[] {"Ebene1", new Object[0]}));
		try {
			ContinuationManager manager = continuationManager(viewManager);
			// Pushed first, so it sits beneath "outer" on the manager.
			manager.pushContinuation(new ComponentContinuation("end of the test"));
			manager.pushContinuation(note("outer", manager, view));
			// rebind appends x to the first element of the bound object ("Ebene1" becomes
			// "Ebene1x"). Its outcome is null, so the entries read "caller null" and "outer null",
			// neither locked.
			view.performCommand("rebind", new Keywords("continuation", note("caller", manager, view)));
			assertEquals("Ebene1x", ((Object[])view.getObject())[0]);
			assertEquals("[caller null, outer null]", resumed.toString());
		} finally {
			close(view);
		}
	}

	public void testFailedViewServerStartUnlocksView() throws Exception {
		if (GraphicsEnvironment.isHeadless()) {
			return;
		}
		ContinuationSwingEnvironment environment = new ContinuationSwingEnvironment();
		environment.startup();
		View view = environment.getViewManager().openView(ServerComplexView.class, new Keywords());
		try {
			try {
				// This environment cannot start a view server, so the command throws
				// UnsupportedOperationException; what matters afterwards is that the view was not
				// left locked.
				view.performCommand("openSimpleView", new Keywords("continuation", Boolean.TRUE));
				fail("this environment starts no view server");
			} catch (UnsupportedOperationException expected) {
			}
			assertFalse(view.isLocked());
		} finally {
			close(view);
		}
	}

	public void testContinuationServerSwingEnvironment() throws Exception {
		if (GraphicsEnvironment.isHeadless()) {
			return;
		}
		ContinuationServerSwingEnvironment environment = new ContinuationServerSwingEnvironment();
		environment.startup();
		ViewManager viewManager = environment.getViewManager();
		View view = viewManager.openView(ServerComplexView.class, new Keywords());
		try {
			view.performCommand("startServer", new Keywords());
			ViewServer server = (ViewServer)view.getViewServer();
			ContinuationManager manager = continuationManager(viewManager);
			manager.pushContinuation(new ComponentContinuation("end of the test"));
			manager.pushContinuation(note("outer", manager, server));
			// The result is a Keywords holding the bound object under "object". Its text must
			// appear in both entries, unlocked, for the list comparison to pass.
			Keywords result = (Keywords)server.performCommand(AbstractViewServer.BIND_SERVER_OBJECT,
				new Keywords("object", ServerComplexView.serverData, "continuation", note("caller", manager, server)));
			assertSame(ServerComplexView.serverData, result.getValue("object"));
			assertEquals("[caller " + result + ", outer " + result + "]", resumed.toString());
		} finally {
			close(view);
		}
	}
}
