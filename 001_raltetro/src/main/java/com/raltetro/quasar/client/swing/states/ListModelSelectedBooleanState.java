package com.raltetro.quasar.client.swing.states;

import com.raltetro.quasar.client.core.common.util.ArgumentChecker;
import com.raltetro.quasar.client.core.states.AbstractBooleanState;
import com.raltetro.quasar.client.core.states.BooleanState;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A BooleanState that models the selection state of a ListSelectionModel. The
 * BooleanState is active (true) if the ListSelectionModel's selection is empty and
 * inactive (false) if not. ListSelectionModels are used by components such as
 * JList and JTable.
 */
public class ListModelSelectedBooleanState extends AbstractBooleanState implements BooleanState, ListSelectionListener {

  /**
   * The observed ListSelectionModel.
   */
  private ListSelectionModel listSelectionModel;

  /**
   * Creates a ListModelSelectedBooleanState modeling the given ListSelectionModel.
   *
   * @param  listSelectionModel  the ListSelectionModel to be observed.
   *
   * @throws  IllegalArgumentException  if listSelectionModel is null.
   */
  public ListModelSelectedBooleanState(ListSelectionModel listSelectionModel) {
    ArgumentChecker.checkNotNull(listSelectionModel, "listSelectionModel");

    this.listSelectionModel = listSelectionModel;

    // Seeds the value before listening; the value is true when nothing is selected.
    setValue(checkSelection());

    listSelectionModel.addListSelectionListener(this);
  }

  /**
   * Creates a ListModelSelectedBooleanState modeling the given ListSelectionModel
   * and having the given name.
   *
   * @param  listSelectionModel  the ListSelectionModel to be observed.
   * @param  name                the desired name.
   *
   * @throws  IllegalArgumentException  if listSelectionModel is null.
   */
  public ListModelSelectedBooleanState(ListSelectionModel listSelectionModel, String name) {
    // Java requires the super call first, so the name is handled before listSelectionModel is
    // checked for null.
    super(name);

    ArgumentChecker.checkNotNull(listSelectionModel, "listSelectionModel");

    this.listSelectionModel = listSelectionModel;

    setValue(checkSelection());

    listSelectionModel.addListSelectionListener(this);
  }

  /**
   * Invoked when the observed ListSelectionModel changes. Events fired while
   * the selection is still adjusting are ignored.
   *
   * @param  e  the ListSelectionEvent.
   *
   * @see  javax.swing.ListSelectionModel#getValueIsAdjusting
   */
  public void valueChanged(ListSelectionEvent e) {
    // Intermediate events during a drag or other multi-step selection are skipped; the final
    // event, with the adjusting flag cleared, updates the value once.
    if (e.getValueIsAdjusting()) {
      return;
    }

    setValue(checkSelection());
  }

  /**
   * Checks if the ListSelectionModel's selection is empty.
   *
   * @return  true if the ListSelectionModel's selection is empty.
   */
  private boolean checkSelection() {
    // True means an empty selection, so the state is active when no row is selected, for example
    // after clearSelection().
    return listSelectionModel.isSelectionEmpty();
  }
}
