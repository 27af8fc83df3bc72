package com.raltetro.quasar.client.swing.states.adapters;

import com.raltetro.quasar.client.swing.common.util.GUIUtilities;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.InputEvent;

import javax.swing.JComponent;
import javax.swing.RootPaneContainer;

/**
 * Adapts boolean state changes to the blocking/unblocking of the glass pane of a
 * RootPaneContainer associated with a particular JComponent.
 */
public class GlassPaneBlockingBooleanStateAdapter extends AbstractSwingBooleanStateAdapter {

  public GlassPaneBlockingBooleanStateAdapter() {
    super();
  }

  /**
   * @param name the specified name.
   */
  public GlassPaneBlockingBooleanStateAdapter(String name) {
    super(name);
  }

  /**
   * Registers the given javax.swing.JComponent for adaptation.
   * @param jcomponent the assignable state target.
   * @throws IllegalArgumentException if jcomponent is null.
   */
  public void addJComponent(JComponent jcomponent) {
    super.addTarget(jcomponent);
  }

  /**
   * Registers the given JComponent for adaptation, whose glass pane will be
   * blocking/unblocking opposite to the adapted value.
   * @param jcomponent the assignable state target.
   * @throws IllegalArgumentException if jcomponent is null.
   */
  public void addJComponentInverse(JComponent jcomponent) {
    super.addTargetInverse(jcomponent);
  }

  /**
   * Unregisters the given JComponent from adaptation.
   * @param jcomponent the assignable state target.
   */
  public void removeJComponent(JComponent jcomponent) {
    super.removeTarget(jcomponent);
  }

  /**
   * Assigns the given adapted value to the blocking/unblocking of the glass
   * pane of the associated RootPaneContainer.
   * Does nothing if the component's window is not a RootPaneContainer.
   * @param target the registered adaptation target.
   * @param value the adapted value of the target.
   */
  protected void setAdaptedValue(Object target, boolean value) {
    JComponent jcomponent = (JComponent) target;

    Window window = GUIUtilities.getWindow(jcomponent);

    // A null window, or one that is not a RootPaneContainer, leaves everything unchanged and saves
    // nothing.
    if (!(window instanceof RootPaneContainer)) {
      return;
    }

    RootPaneContainer rootPaneContainer = (RootPaneContainer) window;

    Component glassPane = rootPaneContainer.getGlassPane();

    boolean isBlockingGlassPane = (glassPane instanceof BlockingGlassPane);

    if (value) {
      // Repeated blocking is a no-op, so the state saved by the first block is not overwritten.
      if (isBlockingGlassPane && glassPane.isVisible()) {
        return;
      }

      if (!isBlockingGlassPane) {
        BlockingGlassPane blockingGlassPane = new BlockingGlassPane();

        // The previous glass pane, focus owner and cursor are saved before the swap so that
        // unblocking can restore them.
        blockingGlassPane.lastGlassPane = glassPane;
        blockingGlassPane.lastFocusOwner = window.getFocusOwner();
        blockingGlassPane.lastCursor = window.getCursor();

        rootPaneContainer.setGlassPane(blockingGlassPane);

        glassPane = blockingGlassPane;
      }

      // Also reached when our pane is installed but hidden; it is simply shown again.
      glassPane.setVisible(true);
    } else {
      // Unblocking acts only when our pane is installed; otherwise nothing was saved that could be
      // restored.
      if (isBlockingGlassPane) {
        BlockingGlassPane blockingGlassPane = (BlockingGlassPane) glassPane;

        glassPane.setVisible(false);

        rootPaneContainer.setGlassPane(blockingGlassPane.lastGlassPane);

        window.setCursor(blockingGlassPane.lastCursor);

        // The window may have had no focus owner when it was blocked, in which case focus is left
        // where it is.
        if (blockingGlassPane.lastFocusOwner != null) {
          blockingGlassPane.lastFocusOwner.requestFocus();
        }
      }
    }
  }

  /**
   * A JComponent that is intended to serve as a glassPane. This component
   * consumes all InputEvents.
   */
  private static class BlockingGlassPane extends JComponent {
    private Component lastFocusOwner;
    private Cursor lastCursor;
    private Component lastGlassPane;

    public BlockingGlassPane() {
      // Without these masks the pane gets no input events and they pass to the components beneath.
      enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK
        | AWTEvent.MOUSE_WHEEL_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
    }

    protected void processEvent(AWTEvent e) {
      // Mouse and key events are consumed so they reach nothing beneath; other events are
      // processed normally.
      if (e instanceof InputEvent) {
        ((InputEvent) e).consume();
      } else {
        super.processEvent(e);
      }
    }
  }
}
