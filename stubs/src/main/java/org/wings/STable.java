/*
 * Stand-in for the wingS web toolkit (org.wings), which no registry serves. Written from the
 * callers in 020_view only; it keeps the state they rely on and renders no HTML.
 */
package org.wings;

import javax.swing.table.TableModel;

/**
 * A table showing a table model.
 */
public class STable extends SComponent {
  private final TableModel model;

  public STable(TableModel model) {
    this.model = model;
  }

  public TableModel getModel() {
    return model;
  }
}
