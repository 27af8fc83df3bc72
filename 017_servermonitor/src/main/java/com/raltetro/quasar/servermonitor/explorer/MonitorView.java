/*
 * Shows live status for one monitor, identified by its socket address, inside the server explorer
 * tree. bindViewObject asks the explorer to call "getInfo" at that address and has the panel build
 * one row per label/value pair. update repeats the call and rewrites only the values, so it
 * depends on bindViewObject having built the rows first. Any communication failure is reported to
 * the explorer through killedMonitor. A "start" command, reached from the Monitor menu, asks the
 * explorer to start a server at the monitor's address.
 */
package com.raltetro.quasar.servermonitor.explorer;

import com.raltetro.quasar.communication.CommunicationException;
import java.net.InetSocketAddress;
import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.implementation.swing.CommandTrigger;
import com.raltetro.quasar.view.implementation.swing.SwingView;

import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**	Represents view of a monitor.	*/
	
public class MonitorView extends SwingView	{
	/**	Explorer the monitor is part of.	*/
	ServerExplorer							mExplorer;
	/**	Address of the monitor.				*/
	InetSocketAddress						mAddress;
	/**	View node.	*/
	ExplorerTree.TreeNode					mNode;
	
	/**	Constructor.
	 *	@param	node	tree node for this view.
	 */
	public MonitorView(ExplorerTree.TreeNode node) throws ComponentException	{
		// Only the node is stored here; explorer and address stay null until bindViewObject runs,
		// which is why update checks mExplorer.
		mNode = node;
		}
	
	public Object makeVisualRepresentation()	{
		// The panel starts empty; its rows are created in bindViewObject.
		return new MonitorViewPanel();
		}
	
	/**	{@inheritDoc} */
	public void bindViewObject(Object inAddress,Keywords inSetUpArguments)	{
		mAddress = (InetSocketAddress)inAddress;
		mExplorer = (ServerExplorer)inSetUpArguments.getValue("explorer");
		MonitorViewPanel	panel = (MonitorViewPanel)getVisualRepresentation();
		Object[]			info;
		try {
			info = (Object[])mExplorer.callServer(mAddress,"getInfo");
			}
		catch (CommunicationException communicationException)	{
			// The monitor is reported as gone, and the panel is left with no rows.
			mExplorer.killedMonitor(mAddress);
			return;
			}
		panel.buildInfo(info);
		// the fields are new: set the panel again, so that focus in them sets up the commands
		setVisualRepresentation(panel);
		}
	
	/**	Update the view.
	 */
	void update()	{
		if (mExplorer != null)	{
			MonitorViewPanel	panel = (MonitorViewPanel)getVisualRepresentation();
			Object[] info;
			try {
				info = (Object[])mExplorer.callServer(mAddress,"getInfo");
				}
			catch (CommunicationException communicationException)	{
				mExplorer.killedMonitor(mAddress);
				return;
				}
			panel.setInfo(info);
			}
		}
		
	/**	{@inheritDoc} */
	public void deactivate(Keywords tearDownArguments)	{
		// Clears the node's link to this view before the base teardown runs.
		mNode.setView(null);
		super.deactivate(tearDownArguments);
		}
		
	/**	{@inheritDoc}	*/
	protected List buildMenus()	{
		List	result = super.buildMenus();
		JMenu menu = new JMenu("Monitor");
		menu.setName("monitor");
		JMenuItem	menuItem;
		// The item fires the "start" command that buildCommands registers.
		menu.add(menuItem = new JMenuItem("Start service"));
		(new CommandTrigger("start",true,true)).associateElement(menuItem);
		result.add(menu);
		return result;
		}
	
	/**	{@inheritDoc}	*/
	protected List buildTools()	{
		List			result = super.buildTools();
		return result;
		}

	/**	{@inheritDoc}	*/
	protected void buildCommands()	{
		super.buildCommands();
		addCommand(
			(new Command("start",true)	{
				public Object perform(Keywords inArguments) throws ComponentException	{
					try {
						mExplorer.startServer(mAddress,"server");
						}
					catch (CommunicationException communicationException)	{
						// A failed start makes the explorer refresh its monitor list instead of
						// propagating the error.
						mExplorer.updateMonitors();
						}
					return null;
					}
				})
			);
		}
	
	/**	{@inheritDoc}	*/
	protected void updateCommandSetup()	{
		super.updateCommandSetup();
		try {
			// Start is enabled in every state; a missing command is ignored.
			setCommandEnabled("start",true);
			}
		catch (NoSuchCommandException noSuchActionException)	{}
		}
	}
