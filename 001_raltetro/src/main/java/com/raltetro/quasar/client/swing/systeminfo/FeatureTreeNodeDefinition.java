package com.raltetro.quasar.client.swing.systeminfo;

import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoNode;
import com.raltetro.quasar.client.core.dialogbase.services.ResourceAccessService;
import com.raltetro.quasar.client.swing.dialogbase.services.ImageProviderService;

import java.util.Arrays;

public class FeatureTreeNodeDefinition extends InfoTreeNodeDefinition
{
  /**
   * Initialize a FeatureTreeNodeDefinition.
   * 
   * @param resourceAccessService
   *          The ResourceAccessService to use.
   * @param imageProviderService
   *          The ImageProviderService to use.
   */
  public FeatureTreeNodeDefinition(ResourceAccessService resourceAccessService, ImageProviderService imageProviderService)
  {
    super(resourceAccessService, imageProviderService);
  }

  /**
   * Behaves exactly like the inherited method.
   */
  @Override
  public NodeInfo createNodeInfo(SystemInfoNode node, InfoTreeModel model)
  {
    return super.createNodeInfo(node, model);
  }

  /**
   * Get the node text of the given SystemInfoNode.
   * 
   * @param node
   *          The node for which the node text has to be returned.
   * 
   * @return The node text for the given SystemInfoNode, never null.
   */
  @Override
  protected String getNodeText(SystemInfoNode node)
  {
    // Example: keyClass "K", id "f1" and attribute a="1" give K=f1, a="1". A null id is appended
    // by StringBuffer as the text null.
    StringBuffer str = new StringBuffer();
    if (node.getAttribute("keyClass") != null)
    {
      str.append(node.getAttribute("keyClass"));
      str.append("=");
      str.append(node.getId());
    }
    else
    {
      str.append(node.getId());
    }
    String[] attributes = node.getAllAttributes();
    // Sorting fixes the attribute order alphabetically.
    Arrays.sort(attributes);
    for (int i = 0; i < attributes.length; i++)
    {
      // keyClass is left out because it already leads the text. Every other shown attribute gets a
      // leading ", " because the id always precedes it.
      if (!attributes[i].equals("id") && !attributes[i].equals("idref") && !attributes[i].equals("value")
          && !attributes[i].equals("keyClass"))
      {
        str.append(", ");
        str.append(attributes[i]);
        str.append("=\"");
        str.append(node.getAttribute(attributes[i]));
        str.append("\"");
      }
    }
    return str.toString();
  }
}
