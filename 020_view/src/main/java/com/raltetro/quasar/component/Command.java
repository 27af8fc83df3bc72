package com.raltetro.quasar.component;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.lang.Symbol;

import java.util.ArrayList;
import java.util.List;

/**
 * A named command of a command controller.  Subclasses implement <tt>perform</tt>; the
 * controller performs it through its command performer and tells the listeners.  A new
 * command is disabled until its controller enables it.
 */
public abstract class Command {
	private final Symbol name;
	private final boolean affectingSetup;
	private boolean enabled = false;
	private List listeners = null;

	/**
	 * A command not affecting the command setup.
	 */
	public Command(Symbol name) {
		this(name, false);
	}

	/**
	 * @param affectingSetup true if the controller must set up its commands again after this
	 * command.
	 */
	public Command(Symbol name, boolean affectingSetup) {
		this.name = name;
		this.affectingSetup = affectingSetup;
	}

	public Command(String name, boolean affectingSetup) {
		this(Symbol.forName(name), affectingSetup);
	}

	public final Symbol getName() {
		return name;
	}

	/**
	 * @return true if the controller sets up its commands again after this command.
	 */
	public final boolean isAffectingSetup() {
		return affectingSetup;
	}

	final boolean isEnabled() {
		return enabled;
	}

	final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public synchronized void addCommandListener(CommandListener listener) {
		if (listeners == null) {
			listeners = new ArrayList();
		}
		listeners.add(listener);
	}

	/**
	 * Tell the listeners about this command being performed (<tt>after</tt> false) or
	 * performed (<tt>after</tt> true).
	 */
	final void fireCommandEvent(boolean after, CommandController controller, Keywords arguments,
		Object result, Exception exception) {
		Object[] copy;
		synchronized (this) {
			if (listeners == null) {
				return;
			}
			copy = listeners.toArray();
		}
		CommandEvent event = new CommandEvent(controller, this, arguments, result, exception);
		for (int i = 0; i < copy.length; i++) {
			if (after) {
				((CommandListener)copy[i]).commandPerformed(event);
			} else {
				((CommandListener)copy[i]).commandPerforming(event);
			}
		}
	}

	/**
	 * Do the work of this command.
	 *
	 * @return the result of the command.
	 */
	protected abstract Object perform(Keywords arguments) throws ComponentException;

	public String toString() {
		return name.toString();
	}
}
