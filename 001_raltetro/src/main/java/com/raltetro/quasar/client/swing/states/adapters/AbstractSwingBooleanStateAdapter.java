package com.raltetro.quasar.client.swing.states.adapters;

import com.raltetro.quasar.client.core.states.AbstractBooleanStateAdapter;
import com.raltetro.quasar.client.core.states.BooleanState;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * An AbstractBooleanStateAdapter extension that performs updates on
 * the adapted components (the targets) on the Swing thread.
 */
public abstract class AbstractSwingBooleanStateAdapter extends AbstractBooleanStateAdapter {

  /**
   * A Runnable to update the adapted components on the Swing thread.
   */
  private final Runnable runUpdateAdaptedValue = new Runnable() {
    public void run() {
      // Calls the superclass update directly; calling updateAdaptedValue() here would route
      // through the thread check again.
      updateAdaptedValueInt();
    }
  };

  /**
   * Creates an AbstractSwingBooleanStateAdapter with a default name.
   */
  public AbstractSwingBooleanStateAdapter() {
    super();
  }

  /**
   * Creates an AbstractSwingBooleanStateAdapter with the given name.
   *
   * @param  name  the specified name.
   *
   * @throws  IllegalArgumentException  if name is null.
   */
  public AbstractSwingBooleanStateAdapter(String name) {
    super(name);
  }

  /**
   * Creates an AbstractSwingBooleanStateAdapter with a state to adapt.
   *
   * @param state the BooleanState whose value is to be adapted.
   *
   * @throws IllegalArgumentException if state is null.
   */
  public AbstractSwingBooleanStateAdapter(BooleanState state) {
    super(state);
  }

  /**
   * Creates an AbstractSwingBooleanStateAdapter with the given name and a
   * state to adapt.
   *
   * @param  name   the specified name.
   * @param  state  the BooleanState whose value is to be adapted.
   *
   * @throws  IllegalArgumentException  if name is null or state is null.
   */
  public AbstractSwingBooleanStateAdapter(String name, BooleanState state) {
    super(name, state);
  }

  /**
   * Update the adapted components on the event dispatching thread,
   * waiting for the update to complete when called from another thread.
   */
  public final void updateAdaptedValue() {
    // invokeAndWait throws an Error when called on the event dispatch thread, so updates already
    // on it run directly.
    if (SwingUtilities.isEventDispatchThread()) {
      updateAdaptedValueInt();
    } else {
      try {
        // Blocks the caller until the update has run on the event dispatch thread.
        SwingUtilities.invokeAndWait(runUpdateAdaptedValue);
      } catch (InterruptedException e) {
        // After an interrupted wait it is unknown whether the update ran; the interruption is kept
        // as the cause.
        IllegalStateException ise = new IllegalStateException("Cannot update adapted value.");
        ise.initCause(e);
        throw ise;
      } catch (InvocationTargetException e) {
        // Unwraps the failure so callers see the same Error or RuntimeException as a direct call;
        // checked causes are wrapped in a RuntimeException.
        if (e.getCause() instanceof Error) {
          throw (Error) e.getCause();
        } else if (e.getCause() instanceof RuntimeException) {
          throw (RuntimeException) e.getCause();
        } else {
          throw new RuntimeException(e.getCause());
        }
      }
    }
  }

  /**
   * Performs the update using the superclass implementation.
   */
  private void updateAdaptedValueInt() {
    super.updateAdaptedValue();
  }
}
