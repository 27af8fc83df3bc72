package com.raltetro.quasar.client.swing.states;

import com.raltetro.quasar.client.core.common.util.ArgumentChecker;
import com.raltetro.quasar.client.core.states.AbstractBooleanState;
import com.raltetro.quasar.client.core.states.BooleanState;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeSelectionModel;

/**
 * A BooleanState that models the selection state of a TreeSelectionModel. The
 * BooleanState is active (true) if the TreeSelectionModel's selection is empty and
 * inactive (false) if not. A Swing JTree is the primary Swing component
 * whose TreeSelectionModel can be observed.
 */
public class TreeModelSelectedBooleanState extends AbstractBooleanState implements BooleanState, TreeSelectionListener {

  /**
   * The observed TreeSelectionModel.
   */
  private TreeSelectionModel treeSelectionModel;

  /**
   * Creates a TreeModelSelectedBooleanState modeling the given TreeSelectionModel.
   *
   * @param  treeSelectionModel  the TreeSelectionModel to be observed.
   *
   * @throws  IllegalArgumentException  if treeSelectionModel is null.
   */
  public TreeModelSelectedBooleanState(TreeSelectionModel treeSelectionModel) {
    ArgumentChecker.checkNotNull(treeSelectionModel, "treeSelectionModel");

    this.treeSelectionModel = treeSelectionModel;

    // Seeds the value before listening; the value is true when no path is selected.
    setValue(checkSelection());

    treeSelectionModel.addTreeSelectionListener(this);
  }

  /**
   * Creates a TreeModelSelectedBooleanState modeling the given TreeSelectionModel
   * and having the given name.
   *
   * @param  treeSelectionModel  the TreeSelectionModel to be observed.
   * @param  name                the desired name.
   *
   * @throws  IllegalArgumentException  if treeSelectionModel is null.
   */
  public TreeModelSelectedBooleanState(TreeSelectionModel treeSelectionModel, String name) {
    // Java requires the super call first, so the name is handled before treeSelectionModel is
    // checked for null.
    super(name);

    ArgumentChecker.checkNotNull(treeSelectionModel, "treeSelectionModel");

    this.treeSelectionModel = treeSelectionModel;

    setValue(checkSelection());

    treeSelectionModel.addTreeSelectionListener(this);
  }

  /**
   * Invoked when the observed TreeSelectionModel changes.
   *
   * @param  e  the TreeSelectionEvent.
   */
  public void valueChanged(TreeSelectionEvent e) {
    // A TreeSelectionEvent is not filtered by any adjusting flag here, so every event rereads the
    // selection.
    setValue(checkSelection());
  }

  /**
   * Checks if the TreeSelectionModel's selection is empty.
   *
   * @return  true if the TreeSelectionModel's selection is empty.
   */
  private boolean checkSelection() {
    // Any selected path, even a single one, makes the value false.
    return treeSelectionModel.isSelectionEmpty();
  }
}
