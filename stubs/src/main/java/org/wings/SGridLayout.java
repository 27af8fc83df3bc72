/*
 * Stand-in for the wingS web toolkit (org.wings), which no registry serves. Written from the
 * callers in 020_view only; it keeps the state they rely on and renders no HTML.
 */
package org.wings;

/**
 * Places the components in a grid of rows and columns, row by row.
 */
public class SGridLayout extends SAbstractLayoutManager {
  private final int rows;
  private final int columns;
  private int cellSpacing;

  public SGridLayout(int rows, int columns) {
    this.rows = rows;
    this.columns = columns;
  }

  public void setCellSpacing(int cellSpacing) {
    this.cellSpacing = cellSpacing;
  }
}
