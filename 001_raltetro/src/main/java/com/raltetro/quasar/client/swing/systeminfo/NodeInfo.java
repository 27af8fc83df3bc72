package com.raltetro.quasar.client.swing.systeminfo;

import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoNode;

import javax.swing.ImageIcon;

/**
 * This class is used to store information how to display node of diagnostic information.<br>
 * 
 * The NodeInfo contains:<br>
 * The SystemInfoNode for which information have to be displayed.<br>
 * The text to display for the given SystemInfoNode.<br>
 * An optional detailText to display additional information (optional).<br>
 * The icon to display in front of the text, which represents the node (optional).<br>
 * 
 * @see SystemInfoNode
 * @see InfoTreeNodeDefinition
 */
public class NodeInfo
{
  /**
   * The SystemInfoNode for which information should be displayed.<br>
   * It will be used by the InfoTreeNodeDefintion when creating the child NodeInfo objects.
   */
  private final SystemInfoNode systemInfoNode;

  /**
   * The text to display in this node.
   */
  private String text = null;

  /**
   * The detailText to display in this node.
   */
  private String detailText = null;

  /**
   * The Icon which should be displayed in this node.
   */
  private ImageIcon icon = null;

  /**
   * Initialize a NodeInfo for a given systemInfoNode.
   * 
   * @param systemInfoNode
   *          The SystemInfoNode to use in this NodeInfo. Must not be null.
   */
  public NodeInfo(SystemInfoNode systemInfoNode)
  {
    // Null is rejected, so getSystemInfoNode never returns null. InfoTreeModel and the renderer
    // dereference it without checks.
    if (systemInfoNode == null)
    {
      throw new IllegalArgumentException("The given SystemInfoNode must not be null.");
    }
    this.systemInfoNode = systemInfoNode;
  }

  /**
   * Return the SystemInfoNode stored in this NodeInfo.
   * 
   * @return The stored SystemInfoNode instance, never null.
   */
  public SystemInfoNode getSystemInfoNode()
  {
    // For a resolved idref this is a wrapper: its type is the referencing node's type, and
    // everything else comes from the referenced node.
    return systemInfoNode;
  }

  /**
   * Get the detailed text to show for this NodeInfo.
   * 
   * @return The detailed text or null.
   */
  public String getDetailText()
  {
    return detailText;
  }

  /**
   * Set the detailed text to show for this NodeInfo.
   * 
   * @param detailText The detailed text to show. Null will reset the detailed text to none.
   */
  public void setDetailText(String detailText)
  {
    this.detailText = detailText;
  }

  /**
   * Return the icon to display with the text.
   * 
   * @return The icon to show with the text or null.
   */
  public ImageIcon getIcon()
  {
    return icon;
  }

  /**
   * Set the icon to display with the text.
   * 
   * @param icon The icon to show with the text. Null will reset the icon to none.
   */
  public void setIcon(ImageIcon icon)
  {
    this.icon = icon;
  }

  /**
   * Return the text to display.
   * 
   * @return The text to display or null if none has been set.
   */
  public String getText()
  {
    return text;
  }

  /**
   * Set the text to display.
   * 
   * @param text
   *          The text to display.
   */
  public void setText(String text)
  {
    // The text stays null until a definition sets it. NodeInfoTreeCellRenderer hands this value,
    // null included, to the default renderer as the cell value.
    this.text = text;
  }
}
