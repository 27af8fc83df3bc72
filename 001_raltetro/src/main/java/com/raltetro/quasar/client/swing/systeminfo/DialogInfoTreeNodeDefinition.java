package com.raltetro.quasar.client.swing.systeminfo;

import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoNode;
import com.raltetro.quasar.client.core.dialog.lifecycle.LifeCycleState;
import com.raltetro.quasar.client.core.dialogbase.services.ResourceAccessService;
import com.raltetro.quasar.client.swing.dialogbase.services.ImageProviderService;

/**
 * Dialog nodes get an icon chosen by their lifeCycleState attribute. The attribute must hold
 * exactly the LifeCycleState toString form, since matching is by string equality.
 */
public class DialogInfoTreeNodeDefinition extends InfoTreeNodeDefinition
{
  /**
   * Initialize the DialogInfoTreeNodeDefinition.
   * 
   * @param resourceAccessService
   *          The ResourceAccessService to use.
   * @param imageProviderService
   *          The ImageProviderService to use.
   */
  public DialogInfoTreeNodeDefinition(ResourceAccessService resourceAccessService,
      ImageProviderService imageProviderService)
  {
    super(resourceAccessService, imageProviderService);
  }

  /**
   * Creates a NodeInfo for a given SystemInfoNode.<br>
   * In addition to the default implementation, the icon of the node is chosen by the value of its
   * <code>lifeCycleState</code> attribute:<br>
   * ACTIVE and ACTIVATING use <code>dialog.active.icon</code>, PREPARED, PREPARING and DEACTIVATING use
   * <code>dialog.prepared.icon</code>, CREATED, CREATING, RELEASING, DISPOSING and DISPOSED use
   * <code>dialog.created.icon</code>. Other states keep the default icon.
   * 
   * Overwrite this method in order to customize this behavior.
   * 
   * @param node
   *          The SystemInfoNode for which a NodeInfo has to be created.
   * @param model
   *          The InfoTreeModel which is showing the node.
   * 
   * @return The created NodeInfo, never null.
   * 
   * @see LifeCycleState
   */
  @Override
  public NodeInfo createNodeInfo(SystemInfoNode node, InfoTreeModel model)
  {
    // The icon built from the type key stays in place when the attribute is missing or holds a
    // state not listed here.
    NodeInfo nodeInfo = super.createNodeInfo(node, model);
    String lifecycle = node.getAttribute("lifeCycleState");
    if (lifecycle != null)
    {
      if (!lifecycle.equals(LifeCycleState.ACTIVE.toString()) && !lifecycle.equals(LifeCycleState.ACTIVATING.toString()))
      {
        if (!lifecycle.equals(LifeCycleState.PREPARED.toString()) && !lifecycle.equals(LifeCycleState.PREPARING.toString())
            && !lifecycle.equals(LifeCycleState.DEACTIVATING.toString()))
        {
          if (lifecycle.equals(LifeCycleState.CREATED.toString()) || lifecycle.equals(LifeCycleState.CREATING.toString())
              || lifecycle.equals(LifeCycleState.RELEASING.toString()) || lifecycle.equals(LifeCycleState.DISPOSING.toString())
              || lifecycle.equals(LifeCycleState.DISPOSED.toString()))
          {
            // If a dialog.*.icon resource is missing, getImageIcon returns null, which replaces
            // the default icon. The renderer then falls back to its own icons.
            nodeInfo.setIcon(getImageIcon("dialog.created.icon"));
          }
        }
        else
        {
          nodeInfo.setIcon(getImageIcon("dialog.prepared.icon"));
        }
      }
      else
      {
        nodeInfo.setIcon(getImageIcon("dialog.active.icon"));
      }
    }
    return nodeInfo;
  }
}
