/*
 * Shows live status for one server inside the server explorer tree and lets the user kill it. The
 * bound object is a ServerStatus.Server, and its address is the target of the explorer's "getInfo"
 * call. bindViewObject builds the panel rows from the first reply, and update rewrites their
 * values from later replies. A failed call, or a failed kill, is reported through killedServer, so
 * the explorer treats the server as gone either way. The "kill" command is reachable both from the
 * Server menu and from a toolbar button.
 */
package com.raltetro.quasar.servermonitor.explorer;

import com.raltetro.quasar.communication.CommunicationException;
import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.servermonitor.ServerStatus;
import com.raltetro.quasar.view.implementation.swing.CommandTrigger;
import com.raltetro.quasar.view.implementation.swing.SwingView;

import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;

/**	Represents view of a server.	*/
	
public class ServerView extends SwingView	{
	/**	Explorer the server is part of.	*/
	ServerExplorer							mExplorer;
	/**	The server shown.			*/
	ServerStatus.Server						mServer;
	/**	View node.	*/
	ExplorerTree.TreeNode					mNode;
	
	/**	Constructor.
	 *	@param	node	tree node for this view.
	 */
	public ServerView(ExplorerTree.TreeNode node) throws ComponentException	{
		// Explorer and server stay null until bindViewObject runs, so update does nothing before
		// then.
		mNode = node;
		}
	
	public Object makeVisualRepresentation()	{
		// The panel has no rows until bindViewObject calls buildInfo.
		return new ServerViewPanel();
		}
	
	/**	{@inheritDoc} */
	public void bindViewObject(Object inAddress,Keywords inSetUpArguments)	{
		// The bound object is a server record, not a bare address; later calls use its getAddress.
		mServer = (ServerStatus.Server)inAddress;
		mExplorer = (ServerExplorer)inSetUpArguments.getValue("explorer");
		ServerViewPanel	panel = (ServerViewPanel)getVisualRepresentation();
		Object[]			info;
		try {
			info = (Object[])mExplorer.callServer(mServer.getAddress(),"getInfo");
			}
		catch (CommunicationException communicationException)	{
			// The server is reported dead and the panel stays empty.
			mExplorer.killedServer(mServer);
			return;
			}
		panel.buildInfo(info);
		// the fields are new: set the panel again, so that focus in them sets up the commands
		setVisualRepresentation(panel);
		}
	
	/**	{@inheritDoc} */
	public void deactivate(Keywords tearDownArguments)	{
		// Drops the node's reference to this view before the base class tears it down.
		mNode.setView(null);
		super.deactivate(tearDownArguments);
		}

	/**	{@inheritDoc} */
	public void update()	{
		if (mExplorer != null)	{
			ServerViewPanel	panel = (ServerViewPanel)getVisualRepresentation();
			Object[]				info;
			try {
				info = (Object[])mExplorer.callServer(mServer.getAddress(),"getInfo");
				}
			catch (CommunicationException communicationException)	{
				mExplorer.killedServer(mServer);
				return;
				}
			panel.setInfo(info);
			}
		}
	
	/**	{@inheritDoc}	*/
	protected List buildMenus()	{
		List	result = super.buildMenus();
		JMenu menu = new JMenu("Server");
		menu.setName("server");
		JMenuItem	menuItem;
		// Both this item and the toolbar button trigger the same "kill" command.
		menu.add(menuItem = new JMenuItem("Kill"));
		(new CommandTrigger("kill",true,true)).associateElement(menuItem);
		result.add(menu);
		return result;
		}
	
	/**	{@inheritDoc}	*/
	protected List buildTools()	{
		List									result = super.buildTools();
		JToolBar 								toolBar;
		result.add(toolBar = new JToolBar());
		toolBar.setName("actions");
		JButton		button;
		// The icon is looked up relative to ServerExplorer's package.
		toolBar.add(button = new JButton(new ImageIcon(ServerExplorer.class.getResource("kill.png"))));
		(new CommandTrigger("kill",true,true)).associateElement(button);
		return result;
		}

	/**	{@inheritDoc}	*/
	protected void buildCommands()	{
		super.buildCommands();
		addCommand(
			(new Command("kill",true)	{
				public Object perform(Keywords inArguments) throws ComponentException	{
					try {
						mExplorer.killServer(mServer);
						}
					catch (CommunicationException communicationException)	{
						// If the kill call fails, the server is still reported as killed to the
						// explorer.
						mExplorer.killedServer(mServer);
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
			// Kill stays enabled in every state; a NoSuchCommandException is ignored.
			setCommandEnabled("kill",true);
			}
		catch (NoSuchCommandException noSuchActionException)	{}
		}
	
	}
