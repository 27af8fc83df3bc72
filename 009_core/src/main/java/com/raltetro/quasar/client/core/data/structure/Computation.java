package com.raltetro.quasar.client.core.data.structure;

import com.raltetro.quasar.client.core.data.Context;

import java.util.Set;

/**
 * Computes the value of a {@link ComputedNode} from the values of its source nodes, which it reads
 * (and for the reverse computation writes) through a {@link ComputationValueAccess}.
 */
public interface Computation {

  /**
   * @return the type of the computed value
   */
  public Class getType();

  public Object computeValue(ComputationValueAccess access, Context context);

  /**
   * @return the index set of the computed value, or null if it is not indexed
   */
  public Set computeIndexSet(ComputationValueAccess access, Context context);

  /**
   * @return true if a value can be written back to the source nodes
   */
  public boolean supportsReverse();

  /**
   * Writes the given value back to the source nodes.
   */
  public void reverseValueComputation(Object value, ComputationValueAccess access, Context context);
}
