package com.raltetro.quasar.client.core.data.structure;

/**
 * A {@link Node} whose value is computed from the values of its source nodes. Its type is the
 * type of the {@link Computation}.
 */
public class ComputedNode extends Node {

  private final Computation computation;

  /**
   * @param key         the key of this node
   * @param sourceKeys  the keys of the source nodes, in the order the computation expects
   * @param computation the computation - must not be null
   */
  public ComputedNode(String key, String[] sourceKeys, Computation computation) {
    super(key, sourceKeys, typeOf(computation));
    this.computation = computation;
  }

  private static Class typeOf(Computation computation) {
    if (computation == null) throw new IllegalArgumentException("computation must not be null");
    return computation.getType();
  }

  public Computation getComputation() {
    return this.computation;
  }
}
