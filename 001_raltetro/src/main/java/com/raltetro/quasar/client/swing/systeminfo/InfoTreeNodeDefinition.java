package com.raltetro.quasar.client.swing.systeminfo;

import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoNode;
import com.raltetro.quasar.client.core.common.util.StringUtilities;
import com.raltetro.quasar.client.core.dialogbase.services.ResourceAccessService;
import com.raltetro.quasar.client.swing.dialogbase.services.ImageProviderService;

import java.util.Arrays;

import javax.swing.ImageIcon;

/**
 * The InfoTreeNodeDefinition class is the main part for displaying SystemInfoNode~s in an InfoTreeModel.<br>
 * It is responsible for displaying a given node correctly and possibly create childs for a given node.<br>
 * The InfoTreeNodeDefinition has to create a NodeInfo for a given SystemInfoNode as well as the NodeInfos for all child
 * nodes. The InfoTreeNodeDefinition can freely decide whether it wants to create all child nodes or just some of them.
 * 
 * The InfoTreeNodeDefinitions are registered per node type in the InfoTreeModel. To select the most specific
 * InfoTreeNodeDefinition for a given node, the following rules apply:<br>
 * 
 * Using getType() from SystemInfoNode and treat the result as H1<br>
 * Check if the registered InfoTreeNodeDefinition for H1 is found<br>
 * Use it if found<br>
 * If not found, use the default InfoTreeNodeDefinition of the model instead<br>
 * 
 * @see InfoTreeModel
 */
public class InfoTreeNodeDefinition
{
  /**
   * Delegates everything to the referenced node except getType, which reports the referencing
   * node's type. Definition lookup and icon keys therefore follow the reference, while id,
   * attributes, value and children come from the target. Writes go to the target.
   */
  private static class FakeSystemInfoNode implements SystemInfoNode
  {
    private final SystemInfoNode origin;
    private final String fakeType;

    public FakeSystemInfoNode(String type, SystemInfoNode orgin)
    {
      this.origin = orgin;
      this.fakeType = type;
    }

    public SystemInfoNode createChild(String type)
    {
      return origin.createChild(type);
    }

    public SystemInfoNode findChildById(String id, boolean deep)
    {
      return origin.findChildById(id, deep);
    }

    public String[] getAllAttributes()
    {
      return origin.getAllAttributes();
    }

    public String getAttribute(String name)
    {
      return origin.getAttribute(name);
    }

    public int getAttributeCount()
    {
      return origin.getAttributeCount();
    }

    public SystemInfoNode getChild(int index)
    {
      return origin.getChild(index);
    }

    public int getChildCount()
    {
      return origin.getChildCount();
    }

    public String getId()
    {
      return origin.getId();
    }

    public String getIdRef()
    {
      return origin.getIdRef();
    }

    public String getType()
    {
      return fakeType;
    }

    public String getValue()
    {
      return origin.getValue();
    }

    public void remove()
    {
      origin.remove();
    }

    public void setAttribute(String name, String value)
    {
      origin.setAttribute(name, value);
    }

    public void setId(String value)
    {
      origin.setId(value);
    }

    public void setIdRef(String value)
    {
      origin.setIdRef(value);
    }

    public void setValue(String value)
    {
      origin.setValue(value);
    }
  }

  private final ResourceAccessService resourceAccessService;

  private final ImageProviderService imageProviderService;

  /**
   * Initialize the InfoTreeNodeDefinition.
   * 
   * @param resourceAccessService
   *          The ResourceAccessService to use. Must not be null.
   * @param imageProviderService
   *          The ImageProviderService to use. Must not be null.
   */
  public InfoTreeNodeDefinition(ResourceAccessService resourceAccessService, ImageProviderService imageProviderService)
  {
    if (resourceAccessService == null)
    {
      throw new IllegalArgumentException("The given ResourceAccessService must not be null.");
    }
    if (imageProviderService == null)
    {
      throw new IllegalArgumentException("The given ImageProviderService must not be null.");
    }
    this.resourceAccessService = resourceAccessService;
    this.imageProviderService = imageProviderService;
  }

  /**
   * Return the ResourceAccessService which was given to this InfoTreeNodeDefinition in the constructor.
   * 
   * @return The ResourceAccessService given in constructor, never null.
   */
  public ResourceAccessService getResourceAccessService()
  {
    return resourceAccessService;
  }

  /**
   * Return the ImageProviderService which was given to this InfoTreeNodeDefinition in the constructor.
   * 
   * @return The ImageProviderService given in constructor, never null.
   */
  public ImageProviderService getImageProviderService()
  {
    return imageProviderService;
  }

  /**
   * Return the prefix to use before any built-in resource name.
   * This is used to find resources.
   * 
   * @return The class name of this instance followed by a trailing &quot;.&quot;.
   * 
   */
  protected String getResourcePrefix()
  {
    // getClass() is the runtime class, so each subclass gets its own prefix.
    return StringUtilities.getClassName(getClass()) + ".";
  }

  /**
   * Translates the given string using the ResourceAccessService.
   * 
   * @param original
   *          The string to translate.
   * 
   * @return The translated string or the same instance if no translation has been found.
   */
  public String translate(String original)
  {
    String translated = getResourceAccessService().getStringValue(
        getResourcePrefix() + original);
    if (translated == null)
    {
      translated = getResourceAccessService().getStringValue(original);
    }
    // An untranslated string is returned as the same instance, and getNodeText relies on that
    // identity to detect a missing translation.
    if (translated == null)
    {
      return original;
    }
    return translated;
  }

  /**
   * Get an icon for the given id.
   * 
   * @param id The id to retrieve the icon for.
   * @return The corresponding icon or <code>null</code> none is available.
   */
  public ImageIcon getImageIcon(String id)
  {
    ImageIcon icon;
    // The class-specific key is tried first so a subclass can override a shared icon. For example,
    // "dialog.active.icon" is looked up as prefix plus that id, then as the plain id.
    icon = getImageProviderService().getImageIcon(getResourcePrefix() + id);
    if (icon != null)
    {
      return icon;
    }
    icon = getImageProviderService().getImageIcon(id);
    return icon;
  }

  /**
   * Resolves the real node to use. If the given node is an IdRef and the referenced node is known to the model, a node
   * is returned which delegates to the referenced node but keeps the type of the given node. So we don't need to handle
   * IdRef anymore.
   * 
   * @param node The node to get the real one for.
   * @param model The InfoTreeModel used to look up the referenced node.
   * @return The real node to use, never null.
   */
  protected final SystemInfoNode getOriginal(SystemInfoNode node, InfoTreeModel model)
  {
    // Resolves only one step. An unknown reference leaves the node itself in place.
    if (node.getIdRef() != null)
    {
      SystemInfoNode orgNode = model.getSystemInfoNodeForId(node.getIdRef());
      if (orgNode != null)
        return new FakeSystemInfoNode(node.getType(), orgNode);
    }
    return node;
  }

  /**
   * Creates a NodeInfo for a given SystemInfoNode.<br>
   * This default implementation uses the node text which calls <code>getNodeText</code> and the value of the node as
   * detail text.
   * <br> In order to set the icon of a node, this implementation uses the node type returned by
   * <code>getType()</code> of the <code>SystemInfoNode</code> to build the key for the ImageIcon. This key is built by
   * concatenating the type of the node with the string <code>.icon</code>. The key is first looked up with the prefix
   * returned by <code>getResourcePrefix()</code> and then without it.
   * 
   * Override this method in order to customize this behavior.
   * 
   * @param node
   *          The SystemInfoNode for which a NodeInfo has to be created.
   * @param model
   *          The InfoTreeModel which is showing the node.
   * 
   * @return The created NodeInfo, never null.
   */
  public NodeInfo createNodeInfo(SystemInfoNode node, InfoTreeModel model)
  {
    // Resolution happens before text, value and icon are read, so they describe the target. The
    // NodeInfo keeps the wrapper, so InfoTreeModel sees the target's id.
    node = getOriginal(node, model);
    NodeInfo nodeinfo = new NodeInfo(node);
    nodeinfo.setText(getNodeText(node));
    if (node.getValue() != null)
    {
      nodeinfo.setDetailText(node.getValue());
    }
    // The icon key is the type plus ".icon". For example, type "dialog" gives "dialog.icon". If no
    // icon is found, the node keeps none.
    ImageIcon icon = getImageIcon(node.getType() + ".icon");
    if (icon != null)
    {
      nodeinfo.setIcon(icon);
    }
    return nodeinfo;
  }

  /**
   * Calculate child nodes for a given node. It will delegate the creation of NodeInfo for child nodes to the most
   * specific InfoTreeNodeDefinition.
   * 
   * @param node
   *          The SystemInfoNode for which all child nodes have to be created.
   * @param model
   *          The InfoTreeModel which is showing the node.
   * 
   * @return All NodeInfo objects calculated for the given SystemInfoNode.
   */
  public NodeInfo[] createChildNodeInfos(SystemInfoNode node, InfoTreeModel model)
  {
    // The target's children are shown under the referencing node. Each child gets its NodeInfo
    // through the model, so the child's own type picks its definition.
    node = getOriginal(node, model);
    NodeInfo[] childs = new NodeInfo[node.getChildCount()];
    for (int i = 0; i < childs.length; i++)
    {
      childs[i] = model.getNodeInfo(node.getChild(i));
    }
    return childs;
  }

  /**
   * Get the node text of the given SystemInfoNode.
   * 
   * @param node
   *          The node for which the node text has to be returned.
   * 
   * @return The node text for the given SystemInfoNode, never null.
   */
  protected String getNodeText(SystemInfoNode node)
  {
    StringBuffer str = new StringBuffer();
    if (node.getAttributeCount() == 0)
    {
      str.append(translate(node.getType()));
    }
    else
    {
      // translate returns the same instance when no translation exists
      boolean nt = translate(node.getType()) != node.getType();
      if (nt)
      {
        str.append(translate(node.getType()));
      }
      if (node.getId() != null)
      {
        // A space is added only if a translated type was already written.
        if (str.length() > 0)
        {
          str.append(" ");
        }
        if (nt)
          str.append("id=\"");
        str.append(node.getId());
        if (nt)
          str.append("\"");
      }
      String[] attributes = node.getAllAttributes();
      // Sorting keeps the attribute order alphabetical and independent of insertion order.
      Arrays.sort(attributes);
      int count = 0;
      for (int i = 0; i < attributes.length; i++)
      {
        if (!attributes[i].equals("id") && !attributes[i].equals("idref") && !attributes[i].equals("value"))
        {
          // The first shown attribute follows a space, but only if text precedes it. Later
          // attributes follow ", ".
          if (count == 0)
          {
            if (str.length() > 0)
              str.append(" ");
          }
          else
          {
            str.append(", ");
          }
          str.append(attributes[i]);
          str.append("=\"");
          str.append(node.getAttribute(attributes[i]));
          str.append("\"");
          count++;
        }
      }
      // The value is shown only when no other attribute was printed. Examples with value "12":
      // untranslated type "size", no id gives size="12"; translated "Size", no id gives Size="12";
      // id "a", untranslated gives a="12"; id "a", translated gives Size id="a" value="12".
      if (count == 0 && node.getValue() != null)
      {
        if (node.getId() == null)
        {
          if (!nt)
            str.append(node.getType());
          str.append("=\"");
          str.append(node.getValue());
          str.append("\"");
        }
        else
        {
          if (nt)
            str.append(" value=\"");
          else
            str.append("=\"");
          str.append(node.getValue());
          str.append("\"");
        }
      }
    }
    return str.toString();
  }
}
