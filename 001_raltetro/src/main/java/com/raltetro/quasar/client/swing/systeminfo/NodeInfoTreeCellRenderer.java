package com.raltetro.quasar.client.swing.systeminfo;

import com.raltetro.quasar.client.swing.dialogbase.services.ImageProviderService;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * This class shows, how a class showing InfoTreeModel based models might be rendered.
 * 
 * The NodeInfoTreeCellRenderer uses the text from the NodeInfo to display a text. If a NodeInfo contains
 * information for an Icon, it is used instead the default icons otherwise. The detail text contained in a NodeInfo is
 * ignored!
 * 
 * @see InfoTreeModel
 * @see NodeInfo
 */
public class NodeInfoTreeCellRenderer extends DefaultTreeCellRenderer
{
  /**
   * serialVersionUID
   */
  private static final long serialVersionUID = -6698295942390935334L;

  /**
   * The default icons to use in case the NodeInfo contains no icon.
   */
  private ImageIcon[] defaultIcons = new ImageIcon[3];

  /**
   * Initialize the NodeInfoTreeCellRenderer.
   * 
   * @param imageProviderService
   *          The ImageProviderService to use. Must not be null.
   */
  public NodeInfoTreeCellRenderer(ImageProviderService imageProviderService)
  {
    // The keys are looked up without a prefix. A missing resource gives null, and that state is
    // then drawn without an icon.
    defaultIcons[0] = imageProviderService.getImageIcon("node.open.icon");
    defaultIcons[1] = imageProviderService.getImageIcon("node.close.icon");
    defaultIcons[2] = imageProviderService.getImageIcon("node.leaf.icon");
  }

  /**
   * Configures the renderer for the given tree node. The node is expected to be a
   * <code>DefaultMutableTreeNode</code> holding a <code>NodeInfo</code> as user object. The text of the
   * <code>NodeInfo</code> is displayed; its icon is used for open, closed and leaf state if present, otherwise the
   * default icons are used.
   *
   * @param tree        the <code>JTree</code> 
   * @param value       the <code>JTree</code>'s node 
   * @param sel         true if the node is selected 
   * @param expanded    true if the node is expanded
   * @param leaf        true if the node is a leaf node 
   * @param row         an int specifying the node's display row
   * @param hasFocus    true if the node has the focus
   * @return the <code>Component</code> that the renderer uses to draw the value                                    
   */
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row,
      boolean hasFocus)
  {
    // Every tree value must be a DefaultMutableTreeNode holding a NodeInfo. Any other value fails
    // with a ClassCastException, and a missing user object fails with a NullPointerException.
    NodeInfo nodeInfo = (NodeInfo)((DefaultMutableTreeNode)value).getUserObject();
    if (nodeInfo.getIcon() != null)
    {
      // One renderer instance is shared by all cells and keeps the icons it was last given, so all
      // three icons must be set on every call. Otherwise icons from one row would leak into the
      // next.
      super.setOpenIcon(nodeInfo.getIcon());
      super.setClosedIcon(nodeInfo.getIcon());
      super.setLeafIcon(nodeInfo.getIcon());
    }
    else
    {
      super.setOpenIcon(defaultIcons[0]);
      super.setClosedIcon(defaultIcons[1]);
      super.setLeafIcon(defaultIcons[2]);
    }
    // The text is passed instead of the node, so the default renderer shows NodeInfo text and not
    // toString. It picks among the icons set above using leaf and expanded.
    return super.getTreeCellRendererComponent(tree, nodeInfo.getText(), sel, expanded, leaf, row, hasFocus);
  }
}
