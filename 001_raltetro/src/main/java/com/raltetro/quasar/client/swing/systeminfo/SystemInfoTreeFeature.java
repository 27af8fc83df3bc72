package com.raltetro.quasar.client.swing.systeminfo;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialogbase.features.ResourceAccessFeature;
import com.raltetro.quasar.client.core.dialogbase.features.SystemSnapshotFeature;
import com.raltetro.quasar.client.swing.dialogbase.features.ImageProviderFeature;

import java.awt.Dimension;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Shows a system snapshot as a tree with a detail pane below it. While the feature is active, a
 * timer replaces the tree's root every refreshTime milliseconds.
 */
public class SystemInfoTreeFeature extends AbstractFeature {

  /**
   * refresh time default value: 10000L
   */
  private final static long REFRESH_DELAY = 10000L;
  
  private JSplitPane treePane = null;
  private JTextArea detailText = null;
  private JTree infoTree = null;
  private InfoTreeModel infoTreeModel = null;
  /**
   * This is a daemon timer, so it never keeps the JVM alive. The feature uses one timer for its
   * whole life; start and stop only swap the task scheduled on it.
   */
  private Timer refreshTimer = new Timer(true);
  private TimerTask refreshTimerTask = null;

  /**
   * refresh time
   */
  private long refreshTime = REFRESH_DELAY;
  
  /**
   * what kind of details should be shown<ul><li>0 - classnames only</li><li>1 - selected values</li><li>2 - all public properties</li><li>3 - all properties</li></ul>
   */
  private int detailLevel = 1;
  
  protected void init() {}

  protected void dispose() throws DisposeException {}

  /**
   * the refresh time delay
   */
  public long getRefreshTime() {
    return refreshTime;
  }

  /**
   *  set the refresh time delay
   * @param refreshTime refresh time delay
   */
  public void setRefreshTime(long refreshTime) {
    // Zero is accepted and means no periodic refresh. It must never reach Timer.schedule, which
    // rejects a period of zero or less.
    if (refreshTime < 0) {
      throw new IllegalArgumentException("Illegal refresh time specified.");
    }
    else {
      this.refreshTime = refreshTime;
    }
    // The timer is rescheduled only while activating or active. Otherwise the new value takes
    // effect at the next activate.
    if (getDialogControl().getLifeCycleState().isActivatingOrActive()) {
      // Stopping first prevents a second task from being scheduled alongside the old one.
      stop();
      if (refreshTime > 0) {
        start();
      }
    }
  }

  /**
   * the detail level to use
   */
  public int getDetailLevel() {
    return detailLevel;
  }

  /**
   * set the detail level to use
   * @param detailLevel wanted detail level
   */
  public void setDetailLevel(int detailLevel) {
    // Only levels 0 to 3 are accepted. The level is used by refresh, not by the initial snapshot
    // taken in activate.
    switch (detailLevel) {
      case 0:
      case 1:
      case 2:
      case 3:
        this.detailLevel = detailLevel;
        break;
      default:
        throw new IllegalArgumentException("Illegal detail level specified (" + detailLevel + ").");
    }
  }

  /**
   * Provides the systeminfo tree as a component that can be included in the user interface. 
   */
  public JComponent getSystemInfoTree() {
    // The UI is built once, on first call. Later calls return the same pane.
    if (treePane == null) {
      // build tree
      infoTreeModel = new InfoTreeModel(new InfoTreeNodeDefinition(getResourceAccessFeature(), getImageProviderFeature()));
      infoTreeModel.registerInfoTreeNodeDefinition("dialog", new DialogInfoTreeNodeDefinition(getResourceAccessFeature(), getImageProviderFeature()));
      infoTreeModel.registerInfoTreeNodeDefinition("feature", new FeatureTreeNodeDefinition(getResourceAccessFeature(), getImageProviderFeature()));
      infoTree = new JTree(infoTreeModel);
      infoTree.setCellRenderer(new NodeInfoTreeCellRenderer(getImageProviderFeature()));

      // build detail text pane
      detailText = new JTextArea("");
      detailText.setEditable(false);

      // build main pane
      treePane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(infoTree), new JScrollPane(detailText));
      treePane.setPreferredSize(new Dimension(600, 500));
      // A weight of 1.0 gives all extra height to the tree in the top half.
      treePane.setResizeWeight(1.0);

      // add selection listener to tree (sets detail text)
      infoTree.addTreeSelectionListener(new TreeSelectionListener() {
        public void valueChanged(TreeSelectionEvent e) {
          // The lead path is null when the selection is cleared. The detail text is then left
          // unchanged.
          if (e.getNewLeadSelectionPath() == null) return;
          DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) e.getNewLeadSelectionPath().getLastPathComponent();
          // Every node must carry a NodeInfo user object; any other type throws
          // ClassCastException.
          NodeInfo nodeInfo = (NodeInfo) treeNode.getUserObject();
          if (nodeInfo.getDetailText() == null) {
            detailText.setText("");
          }
          else {
            detailText.setText(nodeInfo.getDetailText());
          }
        }
      });
    }
    return treePane;
  }

  /**
   * build the ui if necessary, set the divider location and start the timer
   */
  protected void activate() {
    // Builds the UI if needed, so treePane and infoTreeModel are never null below.
    getSystemInfoTree();
    // The tree takes 90% of the height, the detail text 10%.
    treePane.setDividerLocation(0.9);
    infoTreeModel.setRoot(getSystemSnapshotFeature().takeSystemSnapshot());
    if (getRefreshTime() > 0) {
      start();
    }
  }

  protected void deactivate() {
    stop();
  }

  /**
   * starts the timer
   */
  public synchronized void start() {
    // A cancelled TimerTask cannot be scheduled again, so every start creates a new one.
    refreshTimerTask = new TimerTask() {
        public void run() {
          refresh();
        }
      };
    // The first refresh runs after 20 ms, then every refreshTime ms. The callers guarantee
    // refreshTime > 0.
    refreshTimer.schedule(refreshTimerTask, 20L, getRefreshTime());
  }

  /**
   * stops the timer
   */
  public synchronized void stop() {
    if (refreshTimerTask != null) {
      // cancel does not stop a run already in progress, so one more refresh may still be queued.
      // The isInitialized check in refresh covers that case.
      refreshTimerTask.cancel();
    }
    refreshTimerTask = null;
  }

  /**
   * refreshes the trees contents
   */
  public void refresh() {
    // This runs on the timer thread. The model is changed on the event dispatch thread because the
    // JTree reads it there.
    SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          if (isInitialized()) { // could have become disposed since ui-thread is now available 
            infoTreeModel.setRoot(getSystemSnapshotFeature().takeSystemSnapshot(getDetailLevel()));
          }
        }
      });
  }

  /**
   * return the SystemSnapshotFeature of the current dialogcontrol
   */
  private SystemSnapshotFeature getSystemSnapshotFeature() {
    return (SystemSnapshotFeature) getDialogControl().requireFeature(SystemSnapshotFeature.class);
  }

  /**
   * return the ResourceAccessFeature of the current dialogcontrol
   */
  private ResourceAccessFeature getResourceAccessFeature() {
    return (ResourceAccessFeature) getDialogControl().requireFeature(ResourceAccessFeature.class);
  }

  /**
   * return the ImageProviderFeature of the current dialogcontrol
   */
  private ImageProviderFeature getImageProviderFeature() {
    return (ImageProviderFeature) getDialogControl().requireFeature(ImageProviderFeature.class);
  }
}
