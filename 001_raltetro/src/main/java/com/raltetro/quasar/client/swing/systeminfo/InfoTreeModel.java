package com.raltetro.quasar.client.swing.systeminfo;

import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoNode;

import java.util.HashMap;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * This class stores all data to display a given SystemInfoNode tree. Moreover it contains the InfoTreeNodeDefinitions
 * which specify the content of each NodeInfo.<br>
 * In order to create the NodeInfo objects, one single instance of an InfoTreeModel is holding a set of
 * InfoTreeNodeDefinition. The following rules apply while searching for the most specific InfoTreeNodeDefinition for a
 * SystemInfoNode:<br>
 * 
 * Using getType() from SystemInfoNode and treat the result as H1<br>
 * Check if this InfoTreeModel has an InfoTreeNodeDefinition for H1<br>
 * Use it if found<br>
 * If not found, use the default InfoTreeNodeDefinition instead<br>
 * 
 * In order to create the content for a single node, the most specific InfoTreeNodeDefinition will be used. In order to
 * create child nodes only the most specific InfoTreeNodeDefinition is used.
 * 
 * 
 * @see InfoTreeNodeDefinition
 */
public class InfoTreeModel extends DefaultTreeModel
{
  private static final long serialVersionUID = 4814999614415775703L;

  /**
   * Map containing the defined InfoTreeNodeDefinition.
   */
  private final Map definitions = new HashMap();

  /**
   * The default InfoTreeNodeDefinition to use if no registered definition has been found.
   */
  private final InfoTreeNodeDefinition defaultInfoTreeNodeDefinition;

  /**
   * The stored SystemInfoNode~s mapped by their ids. Used to display IdRefs in a proper way.
   */
  private final Map systemInfoNodes = new HashMap();

  /**
   * Initialize a new InfoTreeModel.
   * 
   * @param defaultInfoTreeNodeDefinition
   *          The InfoTreeNodeDefinition used for all node types without a registered definition. Must not be null.
   */
  public InfoTreeModel(InfoTreeNodeDefinition defaultInfoTreeNodeDefinition)
  {
    // The model has no root until setRoot is called.
    super(null);
    this.defaultInfoTreeNodeDefinition = defaultInfoTreeNodeDefinition;
  }

  /**
   * Set the given SystemInfoNode to be the root of this model. This method will force the model to recalculate all
   * NodeInfo objects for the given SystemInfoNode object.
   * 
   * @param root
   *          The SystemInfoNode to set as root for this model.
   */
  public void setRoot(SystemInfoNode root)
  {
    // The id map is rebuilt before any NodeInfo is created, because definitions resolve idrefs
    // through getSystemInfoNodeForId while they build text and children. Filling it afterwards
    // would leave references unresolved.
    systemInfoNodes.clear();
    fillIdMap(root);
    DefaultMutableTreeNode oldroot = (DefaultMutableTreeNode)super.getRoot();
    // createTreeNode returns the node it is given, so the root is replaced only on the first call,
    // when there is none yet. Later calls update the existing nodes in place.
    DefaultMutableTreeNode newroot = createTreeNode(oldroot, getNodeInfo(root));
    if (newroot != oldroot)
      super.setRoot(newroot);
    // This reports the root's own text or icon change. Changes below it are reported inside
    // createNecessaryNodes.
    nodeChanged(newroot);
  }

  protected SystemInfoNode getSystemInfoNodeForId(String id)
  {
    if (systemInfoNodes == null)
      return null;
    return (SystemInfoNode)systemInfoNodes.get(id);
  }

  /**
   * Walks the tree depth-first and skips nodes without an id. If an id occurs twice, the node
   * visited last wins.
   */
  private void fillIdMap(SystemInfoNode node)
  {
    if (node.getId() != null)
      systemInfoNodes.put(node.getId(), node);
    for (int i = 0; i < node.getChildCount(); i++)
    {
      fillIdMap(node.getChild(i));
    }
  }

  /**
   * Recursively creates DefaultMutableTreeNode objects for the given NodeInfo and its child nodes. If an old node is
   * given, this node is updated and reused.
   * 
   * @param oldnode
   *          The existing tree node to update, or null to create a new one.
   * @param nodeInfo
   *          The NodeInfo to be used by the created root node.
   * 
   * @return The created tree.
   */
  private DefaultMutableTreeNode createTreeNode(DefaultMutableTreeNode oldnode, NodeInfo nodeInfo)
  {
    // The definition is chosen by the node's type. For a resolved idref this is the referencing
    // node's type, not the target's.
    InfoTreeNodeDefinition nodedef = getInfoTreeNodeDefinition(nodeInfo.getSystemInfoNode().getType());
    DefaultMutableTreeNode treenode;
    if (oldnode == null)
    {
      treenode = new DefaultMutableTreeNode(nodeInfo);
      NodeInfo[] childs = nodedef.createChildNodeInfos(nodeInfo.getSystemInfoNode(), this);
      for (int i = 0; i < childs.length; i++)
      {
        treenode.add(createTreeNode(null, childs[i]));
      }
    }
    else
    {
      treenode = oldnode;

      treenode.setUserObject(nodeInfo);
      // The old children are copied into an array first, because the structural branch of
      // createNecessaryNodes calls removeAllChildren and still needs the old nodes so it can reuse
      // them.
      DefaultMutableTreeNode[] oldchilds = new DefaultMutableTreeNode[treenode.getChildCount()];
      for (int i = 0; i < oldchilds.length; i++)
      {
        oldchilds[i] = (DefaultMutableTreeNode)treenode.getChildAt(i);
      }
      NodeInfo[] childs = nodedef.createChildNodeInfos(nodeInfo.getSystemInfoNode(), this); // get the new childs
      createNecessaryNodes(treenode, oldchilds, childs);
    }
    return treenode;
  }

  /**
   * Get the NodeInfo for the given SystemInfoNode~s type using the definition registered for the type of the node.
   * 
   * @param node
   *          The SystemInfoNode to create a node info for.
   * 
   * @return The NodeInfo for the given node, never null.
   */
  public NodeInfo getNodeInfo(SystemInfoNode node)
  {
    InfoTreeNodeDefinition nodedef = getInfoTreeNodeDefinition(node.getType());
    return nodedef.createNodeInfo(node, this); // create new node info
  }

  /**
   * Tries to use the old nodes in order to create all necessary nodes. If therefore only the content of a NodeInfo has
   * changed, inform all listeners about it. If more than just variable content has changed, inform all listeners that a
   * structural change occurred. But in this case, try to use as many old nodes as possible.
   * 
   * @param parent
   *          The parent for all the new child nodes.
   * @param oldchilds
   *          The old child nodes.
   * @param nodeChilds
   *          The new child nodes.
   */
  private void createNecessaryNodes(DefaultMutableTreeNode parent, DefaultMutableTreeNode[] oldchilds, NodeInfo[] nodeChilds)
  {
    // Same count and same ids in the same order means only contents changed, so the nodes are kept
    // and only change events are fired. Every reused node, leaves included, gets its own
    // nodeChanged through the recursion.
    if (equals(oldchilds, nodeChilds))
    {
      // Tree Struktur hat sich nicht gaendert. Nur Inhalte aktualisieren.
      for (int i = 0; i < oldchilds.length; i++)
      {
        oldchilds[i].setUserObject(nodeChilds[i]);
        createTreeNode(oldchilds[i], nodeChilds[i]);
      }
      nodeChanged(parent);
    }
    else
    {
      // Reused nodes are re-added in the new order. New children with a null or unknown id are
      // built fresh, and old children that match nothing are dropped.
      parent.removeAllChildren();
      for (int i = 0; i < nodeChilds.length; i++)
      {
        int oldIndex = getIndex(oldchilds, nodeChilds[i]);
        if (oldIndex < 0)
        {
          parent.add(createTreeNode(null, nodeChilds[i]));
        }
        else
        {
          parent.add(createTreeNode(oldchilds[oldIndex], nodeChilds[i]));
          oldchilds[oldIndex] = null;
        }
      }
      // A single structure event is fired for the parent after all of its children have been
      // rebuilt.
      nodeStructureChanged(parent);
    }
  }

  /**
   * Children are compared by id only, not by text. A null id on either side counts as a mismatch
   * and forces the structural path.
   */
  private boolean equals(DefaultMutableTreeNode[] oldchilds, NodeInfo[] nodeChilds)
  {
    if (oldchilds.length != nodeChilds.length)
    {
      return false;
    }
    for (int i = 0; i < nodeChilds.length; i++)
    {
      String nid = getId(nodeChilds[i]);
      if (nid == null)
        return false;
      NodeInfo oldnode = (NodeInfo)oldchilds[i].getUserObject();
      String oid = getId(oldnode);
      if (oid == null)
        return false;
      if (!(nid.equals(oid)))
        return false;
    }
    return true;
  }

  /**
   * Get the matching index for the NodeInfo in a tree.
   * 
   * @param oldchilds
   *          The old childs containing the NodeInfo~s for which the corresponding NodeInfo should be returned.
   * @param nodeInfo
   *          The NodeInfo to search maching index for in the oldchilds.
   * 
   * @return The index of the corresponding NodeInfo or -1 if this NodeInfo is not in the oldchilds.
   */
  private int getIndex(DefaultMutableTreeNode[] oldchilds, NodeInfo nodeInfo)
  {
    String searchId = getId(nodeInfo);
    if (searchId == null)
      return -1;
    for (int i = 0; i < oldchilds.length; i++)
    {
      if (oldchilds[i] == null)
        continue;
      NodeInfo oldinfo = (NodeInfo)oldchilds[i].getUserObject();

      String oldid = getId(oldinfo);
      if (oldid != null && oldid.equals(searchId))
        return i;
    }
    return -1;
  }

  /**
   * A node with no id and no attributes is identified by its type. For example, two attribute-less
   * "memory" nodes both yield "memory". A node with attributes but no id yields null and is never
   * matched or reused.
   */
  private String getId(NodeInfo nodeInfo)
  {
    String id = nodeInfo.getSystemInfoNode().getId();
    if (id == null && nodeInfo.getSystemInfoNode().getAttributeCount() == 0)
      id = nodeInfo.getSystemInfoNode().getType();
    return id;
  }

  /**
   * Registers the given InfoTreeNodeDefinition for the given nodeType. If a given InfoTreeNodeDefinition has already
   * been registered, the previous definition will be overwritten.
   * 
   * @param nodeType
   *          The nodeType to register a InfoTreeNodeDefinition for. It Must not be null. The nodeType should be identical
   *          to the result of getType() from SystemInfoNode.
   * @param definition
   *          The InfoTreeNodeDefinition to register for the given node type. Must not be null.
   */
  public void registerInfoTreeNodeDefinition(String nodeType, InfoTreeNodeDefinition definition)
  {
    if (nodeType == null)
    {
      throw new IllegalArgumentException("The node type to register a InfoTreeNodeDefinition for must not be null.");
    }
    if (definition == null)
    {
      throw new IllegalArgumentException("The InfoTreeNodeDefinition to register must not be null.");
    }
    definitions.put(nodeType, definition);
  }

  /**
   * Get the InfoTreeNodeDefinition registered for the given type.
   * 
   * @param nodeType
   *          The type of the node to return the InfoTreeNodeDefinition for.
   * 
   * @return The registered InfoTreeNodeDefinition incase one has been registered for the given nodeType. Otherwise the
   *         default InfoTreeNodeDefinition.
   */
  public InfoTreeNodeDefinition getInfoTreeNodeDefinition(String nodeType)
  {
    // registerInfoTreeNodeDefinition rejects null keys, so a null type always gets the default
    // definition.
    InfoTreeNodeDefinition definition = (InfoTreeNodeDefinition)definitions.get(nodeType);
    if (definition == null)
    {
      return defaultInfoTreeNodeDefinition;
    }
    return definition;
  }
}
