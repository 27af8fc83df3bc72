package com.raltetro.quasar.servermonitor.explorer;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.servermonitor.ServerStatus;
import com.raltetro.quasar.view.View;
import com.raltetro.quasar.view.implementation.swing.SwingCommandActivator;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.InetSocketAddress;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**	Tree of the monitors, their servers, the sessions of a server and their tasks.	*/

public class ExplorerTree extends JTree	{
	/**	Constructor.
	 *	@param	root	the (hidden) root node; the monitors are its children.
	 */
	public ExplorerTree(TreeNode root)	{
		super(root);
		setRootVisible(false);
		setShowsRootHandles(true);
		/**	Listener for popup triggers on nodes.	*/
		addMouseListener(new MouseAdapter()	{
			public void mouseReleased(MouseEvent event)	{
				// Checks the right button as well, since isPopupTrigger on release is true only on some
				// platforms.
				if ((event.isPopupTrigger()) || ((event.getModifiers() & InputEvent.BUTTON3_MASK) > 0))	{
					int		x = event.getX();
					int		y = event.getY();
					// Picks the nearest row, so a click below the last node still opens that node's menu.
					TreePath path = getClosestPathForLocation(x,y);
					if (path == null)	return;
					ExplorerTree.TreeNode node = (ExplorerTree.TreeNode)path.getLastPathComponent();
					JPopupMenu menu;
					if ((menu = node.getPopupMenu()) != null)	{
						menu.show((Component)event.getSource(),x,y);
						}
					}
				}
			});
		}

	/**	A node of the tree; it holds the object its view is bound to.	*/
	public static class TreeNode extends DefaultMutableTreeNode	{
		/**	The view shown for this node, null while none is.	*/
		View								mView;

		/**	Constructor.
		 *	@param	object	the monitor address, server, session or task of the node.
		 */
		public TreeNode(Object object)	{
			super(object);
			}

		/**	Set the view shown for this node.
		 *	@param	view	the view, or null when it is no longer shown.
		 */
		public void setView(View view)	{
			mView = view;
			}

		/**	Get the view shown for this node.
		 *	@return	the view, or null.
		 */
		public View getView()	{
			return mView;
			}

		/**	Make the view for the object of this node.
		 *	@return	the view, or null for the root.
		 */
		View makeView() throws ComponentException	{
			Object object = getUserObject();
			if (object instanceof InetSocketAddress)	{
				return new MonitorView(this);
				}
			if (object instanceof ServerStatus.Server)	{
				return new ServerView(this);
				}
			if (object instanceof ServerStatus.Session)	{
				return new SessionView();
				}
			if (object instanceof ServerStatus.Task)	{
				return new TaskView();
				}
			return null;
			}

		/**	Get the address of the server this node belongs to.
		 *	@return	the server's address, or null for the root and monitors.
		 */
		InetSocketAddress getServerAddress()	{
			for (TreeNode node = this; node != null; node = (TreeNode)node.getParent())	{
				if (node.getUserObject() instanceof ServerStatus.Server)	{
					return ((ServerStatus.Server)node.getUserObject()).getAddress();
					}
				}
			return null;
			}

		/**	Get the popup menu of this node: the commands of the menus of its view.
		 *	@return	the popup menu, or null if no view is shown for the node.
		 */
		public JPopupMenu getPopupMenu()	{
			if (mView == null)	{
				return null;
				}
			JPopupMenu	popup = new JPopupMenu();
			Object[]	menus = mView.getMenus();
			for (int i=0;menus != null && i<menus.length;i++)	{
				Component[]	items = ((JMenu)menus[i]).getMenuComponents();
				for (int j=0;j<items.length;j++)	{
					SwingCommandActivator	activator = SwingCommandActivator.getCommandActivator((JComponent)items[j]);
					if (activator != null)	{
						final String	command = activator.getCommand();
						final View		view = mView;
						JMenuItem		item = new JMenuItem(((JMenuItem)items[j]).getText());
						item.addActionListener(new ActionListener()	{
							public void actionPerformed(ActionEvent event)	{
								try {
									view.performCommand(command,Keywords.NONE);
									}
								catch (ComponentException componentException)	{
									componentException.printStackTrace();
									}
								}
							});
						popup.add(item);
						}
					}
				}
			return popup.getComponentCount() > 0 ? popup : null;
			}

		/**	{@inheritDoc} */
		public String toString()	{
			Object object = getUserObject();
			if (object instanceof ServerStatus.Server)	{
				ServerStatus.Server server = (ServerStatus.Server)object;
				return server.getName() + " " + server.getAddress();
				}
			if (object instanceof ServerStatus.Session)	{
				return ((ServerStatus.Session)object).getUser();
				}
			if (object instanceof ServerStatus.Task)	{
				return ((ServerStatus.Task)object).getName();
				}
			return String.valueOf(object);
			}
		}
	}
