/*
 * Each test builds a Counter through a StandardCommandControllerManager, drives it with
 * performCommand, and then reads the public counters that Counter bumps inside its command bodies,
 * setup hook and customize hook. The assertions check what changed, and what did not, between
 * calls. Order matters: a changed enable flag only shows up after the commands are set up again.
 */
package com.raltetro.quasar.component;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.misc.customize.CustomizeProperties;
import com.raltetro.quasar.misc.customize.implementation.swing.SwingCustomizerManager;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

/**
 * The command rules every view and container rests on: a disabled command refuses, an
 * unknown command is reported, listeners hear before and after, a command affecting the setup
 * sets the commands up again, the manager's performer for the class runs the command, and only
 * a manager with a customizer manager has its containers customized.
 */
public class CommandControllerTest extends TestCase {

	/** A component with a command "act" (affecting the setup) and "note" (not affecting it). */
	public static class Counter extends AbstractComponentContainer {
		int setups;
		int acts;
		int customizings;
		/**
		 * Only updateCommandSetup reads this flag, so changing it has no effect until the commands
		 * are set up again.
		 */
		boolean actEnabled = true;

		public Counter(Keywords arguments) throws ComponentException {
			super(arguments);
		}

		protected void buildCommands() {
			super.buildCommands();
			addCommand(new Command("act", true) {
				protected Object perform(Keywords arguments) throws ComponentException {
					// The count goes up before the "fail" check, so a failing call is still
					// counted as an act.
					acts++;
					if (arguments.getValue("fail") != null) {
						throw new ComponentException("failed");
					}
					return "done";
				}
			});
			addCommand(new Command("note", false) {
				protected Object perform(Keywords arguments) {
					return null;
				}
			});
		}

		public void customize(CustomizeProperties superCustomizeProperties, boolean force) {
			customizings++;
		}

		protected void updateCommandSetup() {
			super.updateCommandSetup();
			setups++;
			try {
				setCommandEnabled("act", actEnabled);
				setCommandEnabled("note", true);
			} catch (NoSuchCommandException e) {
				fail(e.toString());
			}
		}
	}

	private Counter make(StandardCommandControllerManager manager) throws ComponentException {
		return (Counter)manager.makeCommandController(Counter.class, new Keywords());
	}

	public void testDisabledAndUnknownCommandsAreRefused() throws Exception {
		StandardCommandControllerManager manager = new StandardCommandControllerManager();
		Counter counter = make(manager);
		assertSame(counter, manager.getCommandController(counter.getID()));
		counter.actEnabled = false;
		// The flag was just cleared, so the setup runs again here to disable "act" before it is
		// tried.
		counter.setupCommands();
		try {
			counter.performCommand("act", new Keywords());
			fail("disabled command performed");
		} catch (DisabledCommandException e) {
			assertEquals("act", e.getCommandIdentifier().toString());
		}
		// A count of zero shows that the refused command's body never ran.
		assertEquals(0, counter.acts);
		try {
			counter.performCommand("missing", new Keywords());
			fail("unknown command performed");
		} catch (NoSuchCommandException e) {
			assertFalse(counter.hasCommand("missing"));
		}
	}

	public void testListenersAndSetupAfterCommand() throws Exception {
		Counter counter = make(new StandardCommandControllerManager());
		final List heard = new ArrayList();
		counter.lookupCommand("act").addCommandListener(new CommandListener() {
			public void commandPerforming(CommandEvent event) {
				heard.add("performing");
			}

			public void commandPerformed(CommandEvent event) {
				heard.add(event.getException() == null ? event.getResult() : "failed");
			}
		});
		// The test compares against the count at this point rather than against zero, since making
		// the counter may already have run a setup.
		int setups = counter.setups;
		assertEquals("done", counter.performCommand("act", new Keywords()));
		assertEquals(setups + 1, counter.setups);
		counter.performCommand("note", new Keywords());
		// "note" was created with false, so performing it leaves the setup count unchanged, unlike
		// "act".
		assertEquals(setups + 1, counter.setups);
		try {
			counter.performCommand("act", new Keywords("fail", Boolean.TRUE));
			fail("failure not passed on");
		} catch (ComponentException e) {
			assertEquals("failed", e.getMessage());
		}
		// A failing call still reaches commandPerformed, which then records "failed" in place of a
		// result; each call logs "performing" before its outcome.
		assertEquals("[performing, done, performing, failed]", heard.toString());
	}

	public void testPerformerOfNearestClassRunsTheCommand() throws Exception {
		final int[] calls = new int[1];
		CommandPerformer counting = new SynchronousCommandPerformer() {
			public Object performCommand(CommandController controller, Command command, Keywords arguments)
				throws ComponentException {
				calls[0]++;
				return super.performCommand(controller, command, arguments);
			}
		};
		// The array pairs classes with performers: null takes the plain performer, and
		// AbstractComponentContainer, which Counter extends, takes the counting one; exactly one
		// counted call shows that the latter ran "note".
		StandardCommandControllerManager manager = new StandardCommandControllerManager(new Keywords(
			"commandPerformer", new Object[] {
				null, new SynchronousCommandPerformer(),
				AbstractComponentContainer.class, counting}));
		make(manager).performCommand("note", new Keywords());
		assertEquals(1, calls[0]);
	}

	public void testCustomizedOnlyWithCustomizerManager() throws Exception {
		assertEquals(0, make(new StandardCommandControllerManager()).customizings);
		assertEquals(1, make(new StandardCommandControllerManager(
			new Keywords("customizerManager", new SwingCustomizerManager()))).customizings);
	}
}
