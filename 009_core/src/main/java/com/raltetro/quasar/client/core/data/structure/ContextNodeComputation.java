package com.raltetro.quasar.client.core.data.structure;

import com.raltetro.quasar.client.core.data.Context;

import java.util.Iterator;
import java.util.Set;

/**
 * Selects one element of an {@link IndexedNode}. Source 0 holds the index, source 1 is the
 * indexed node: the value is the element of source 1 at the index held by source 0. The reverse
 * computation stores the index of the given element in source 0.
 */
public class ContextNodeComputation implements Computation {

  private final IndexedNode indexedNode;

  /**
   * @param indexedNode the indexed node (source 1 of the computed node)
   */
  public ContextNodeComputation(IndexedNode indexedNode) {
    if (indexedNode == null) throw new IllegalArgumentException("indexedNode must not be null");
    this.indexedNode = indexedNode;
  }

  public Class getType() {
    return indexedNode.getType();
  }

  public Object computeValue(ComputationValueAccess access, Context context) {
    Object index = access.getSourceValue(0, context);
    if (index == null) {
      return null;
    }
    return getElement(access, context, index);
  }

  /**
   * The selected element is a single value.
   */
  public Set computeIndexSet(ComputationValueAccess access, Context context) {
    return null;
  }

  public boolean supportsReverse() {
    return true;
  }

  /**
   * Sets source 0 to the index of the given element; null clears the selection.
   *
   * @throws IllegalArgumentException if the element is not found in source 1
   */
  public void reverseValueComputation(Object value, ComputationValueAccess access, Context context) {
    if (value == null) {
      access.setSourceValue(0, context, null);
      return;
    }
    Set indexSet = access.getIndexSet(1, context);
    if (indexSet != null) {
      for (Iterator i = indexSet.iterator(); i.hasNext();) {
        Object index = i.next();
        if (value.equals(getElement(access, context, index))) {
          access.setSourceValue(0, context, index);
          return;
        }
      }
    }
    throw new IllegalArgumentException("The value " + value + " is not an element of node "
        + indexedNode.getKey());
  }

  /**
   * Reads source 1 with the given index set for the indexed node; the index the context held
   * before is restored afterwards.
   */
  private Object getElement(ComputationValueAccess access, Context context, Object index) {
    Context ctx = context == null ? new Context() : context;
    String key = indexedNode.getKey();
    boolean hadIndex = ctx.containsIndex(key);
    Object oldIndex = ctx.getIndex(key);
    ctx.setIndex(key, index);
    try {
      return access.getSourceValue(1, ctx);
    } finally {
      if (hadIndex) {
        ctx.setIndex(key, oldIndex);
      } else {
        ctx.clearIndex(key);
      }
    }
  }
}
