package com.raltetro.quasar.servermonitor.explorer;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

/**	Listener for popup triggers on nodes.	*/
	
class ExplorerTree$2 extends MouseAdapter	{
	private final ExplorerTree tree;

	ExplorerTree$2(ExplorerTree tree)	{
		this.tree = tree;
		}
	
	public void mouseReleased(MouseEvent event)	{
		// Checks the right button as well, since isPopupTrigger on release is true only on some
		// platforms.
		if ((event.isPopupTrigger()) || ((event.getModifiers() & InputEvent.BUTTON3_MASK) > 0))	{
			int		x = event.getX();
			int		y = event.getY();
			// Picks the nearest row, so a click below the last node still opens that node's menu.
			TreePath path = tree.getClosestPathForLocation(x,y);
			ExplorerTree.TreeNode node = (ExplorerTree.TreeNode)path.getLastPathComponent();
			JPopupMenu menu;
			if ((menu = node.getPopupMenu()) != null)	{
				menu.show((Component)event.getSource(),x,y);
				}
			}
		}
	}
