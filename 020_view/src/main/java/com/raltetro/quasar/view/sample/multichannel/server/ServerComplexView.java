/*
 * Defines the server-backed variant of the sample complex view, in which most commands need a
 * running view server. Initialization puts ComplexViewServer into the keys, and the static
 * serverData tree is the view's data. Three child views are built, with ServerSimpleView1 nested
 * under the SimpleView. buildCommands adds startServer, which starts the view server, and borrows
 * the server's openSimpleView command. updateCommandSetup then enables startServer only while no
 * server exists and turns the data commands off until one does. The visualizer class is chosen
 * from the view manager's user interface type.
 */
package com.raltetro.quasar.view.sample.multichannel.server;

import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.component.CommandEvent;
import com.raltetro.quasar.component.CommandListener;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.view.UserInterfaceType;
import com.raltetro.quasar.view.sample.multichannel.ComplexView;
import com.raltetro.quasar.view.sample.multichannel.SimpleView;
import com.raltetro.quasar.view.sample.multichannel.SimpleView2;

public class ServerComplexView extends ComplexView {

	/**
	 * Every call to makeComplexData returns this same static array, so a change made to it through
	 * one view is seen by every instance.
	 */
	static final public Object[] serverData =
	{
		"Ebene1",
			new Object[] {
			new Object[] {
			"Ebene1.1",
				new Object[] {
					new Object[] {
					Boolean.TRUE,
						new Object[0]}
					}
				},
			new Object[] {
				"Ebene1.2",
					new Object[] {
						new Object[] {
							"Ebene1.2.1",
								new Object[0]}
						}
				}
			},
			"Die erste Ebene"};

	public ServerComplexView(Keywords keys) throws ComponentException {
		super(keys);
	}

	/**
	 * serverClass is added before super.initialize, so it is already in keys when the superclass
	 * initialization runs.
	 */
	protected void initialize(Keywords keys) {
		keys.addValue("serverClass",
		"com.raltetro.quasar.view.sample.multichannel.server.ComplexViewServer");
		super.initialize(keys);
	}

	/**
	 * Only SWING and WINGS are mapped to a visualizer; any other type goes to Assertion.fail, and
	 * in that branch visualizerClassName is still null.
	 */
	public String computeVisualizerClassName(Keywords keys) {
		UserInterfaceType uit = getViewManager().getUserInterfaceType();
		String visualizerClassName = null;

		if (uit == UserInterfaceType.SWING) {
			visualizerClassName = "com.raltetro.quasar.view.sample.multichannel.server.swing.SwingServerComplexViewVisualizer";
		} 
		else if (uit == UserInterfaceType.WINGS) {
			visualizerClassName = "com.raltetro.quasar.view.sample.multichannel.server.wings.WingsServerComplexViewVisualizer";
		} else {
			Assertion.fail(
				"User interface type "
					+ uit
					+ " not supported by "
					+ this);
		}

		return visualizerClassName;
	}

	/**
	 * SimpleView and SimpleView2 become direct children of this view, but ServerSimpleView1 is
	 * added as a child of SimpleView.
	 */
	protected void buildStructure(Keywords keys) throws ComponentException {			
		setSimpleView((SimpleView) getViewManager().makeView(
			SimpleView.class,
			keys));
		setSimpleView1(
			(ServerSimpleView1) getViewManager().makeView(
			ServerSimpleView1.class,
			keys));
		setSimpleView2(
			(SimpleView2) getViewManager().makeView(
			SimpleView2.class,keys));
		addChildComponent(getSimpleView());
		addChildComponent(getSimpleView2());
		getSimpleView().addChildComponent(getSimpleView1());
	}

	protected Object[] makeComplexData() {
		return serverData;
	}

	protected void buildCommands() {
		super.buildCommands();
		// The value returned by startViewServer is passed straight into updateState.
		addCommand(new Command("startServer",true) {
			protected Object perform(Keywords keys) throws ComponentException {
				updateState(startViewServer(keys));
				return null;
			}
		});
		// The listener is looked up after useViewServerCommand, so the command is already
		// registered. If lookupCommand fails anyway, the stack trace is printed and no listener is
		// added.
		useViewServerCommand("openSimpleView");
		
		try {
			lookupCommand("openSimpleView").addCommandListener(
				new CommandListener() {
					public void commandPerforming(CommandEvent event) {
						System.out.println("**** Performing server command ");				
					}
					public void commandPerformed(CommandEvent event) {
						System.out.println("**** Performed server command ");
					}
				}
			);
		}
		catch (NoSuchCommandException nsce) {
			nsce.printStackTrace();
		}
		
	}

	/**
	 * Each data command keeps the state set by the superclass only while a server exists. If super
	 * enabled save but getViewServer() is null, save ends up false. startServer is the inverse and
	 * is enabled only while getViewServer() is null.
	 */
	protected void updateCommandSetup() {
		super.updateCommandSetup();
		boolean hasViewServer = getViewServer() != null;
		try {
			setCommandEnabled("startServer", !hasViewServer);
			setCommandEnabled(
				"rebind",
				isCommandEnabled("rebind") && hasViewServer);
			setCommandEnabled(
				"unbind",
				isCommandEnabled("unbind") && hasViewServer);
			setCommandEnabled(
				"select",
				isCommandEnabled("select") && hasViewServer);
			setCommandEnabled(
				"toggle",
				isCommandEnabled("toggle") && hasViewServer);
			setCommandEnabled(
				"open",
				isCommandEnabled("open") && hasViewServer);
			setCommandEnabled(
				"save",
				isCommandEnabled("save") && hasViewServer);
			setCommandEnabled(
				"revert",
				isCommandEnabled("revert") && hasViewServer);
			setCommandEnabled("openSimpleView", true);
		} 
		catch (NoSuchCommandException nsce) {
			Assertion.fail("Internal error detected"); // cannot happen
		}
	}

	/**
	 * Opens the view by running the command named openSimpleView through performCommand rather
	 * than opening it here.
	 */
	protected void openSimpleView(Keywords keys) throws ComponentException {
		performCommand("openSimpleView",keys);
	}
	
}
