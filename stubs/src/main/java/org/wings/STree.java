/*
 * Stand-in for the wingS web toolkit (org.wings), which no registry serves. Written from the
 * callers in 020_view only; it keeps the state they rely on and renders no HTML.
 */
package org.wings;

import java.util.HashSet;
import java.util.Set;

import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A tree showing a tree model. A click on a node selects its path in the selection model, which
 * tells the tree selection listeners.
 */
public class STree extends SComponent {
  private TreeModel model;
  private boolean rootVisible = true;
  private final TreeSelectionModel selectionModel = new DefaultTreeSelectionModel();
  private final Set expandedPaths = new HashSet();

  public TreeModel getModel() {
    return model;
  }

  /**
   * A new model (or null) clears the selection and collapses every path.
   */
  public void setModel(TreeModel model) {
    this.model = model;
    selectionModel.clearSelection();
    expandedPaths.clear();
  }

  public void setRootVisible(boolean rootVisible) {
    this.rootVisible = rootVisible;
  }

  public TreeSelectionModel getSelectionModel() {
    return selectionModel;
  }

  public void addTreeSelectionListener(TreeSelectionListener listener) {
    selectionModel.addTreeSelectionListener(listener);
  }

  public boolean isExpanded(TreePath path) {
    return expandedPaths.contains(path);
  }

  public void expandRow(TreePath path) {
    expandedPaths.add(path);
  }

  public void collapseRow(TreePath path) {
    expandedPaths.remove(path);
  }
}
