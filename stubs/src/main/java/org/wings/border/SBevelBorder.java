/*
 * Stand-in for the wingS web toolkit (org.wings), which no registry serves. Written from the
 * callers in 020_view only; it keeps the state they rely on and renders no HTML.
 */
package org.wings.border;

/**
 * A raised or lowered border.
 */
public class SBevelBorder implements SBorder {
  public static final int RAISED = 0;
  public static final int LOWERED = 1;

  private final int bevelType;

  /**
   * @param bevelType RAISED or LOWERED
   */
  public SBevelBorder(int bevelType) {
    this.bevelType = bevelType;
  }
}
