package com.raltetro.quasar.client.core.data.structure;

import com.raltetro.quasar.client.core.data.Context;

import java.util.Set;

/**
 * Access of a {@link Computation} to the source nodes of its {@link ComputedNode}, by their
 * position in the node's source keys.
 */
public interface ComputationValueAccess {

  public Object getSourceValue(int indexOfSource, Context context);

  public void setSourceValue(int indexOfSource, Context context, Object object);

  public Set getIndexSet(int indexOfSource, Context context);

  public int getSourceCount();
}
