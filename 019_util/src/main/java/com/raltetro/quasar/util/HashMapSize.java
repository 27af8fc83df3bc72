package com.raltetro.quasar.util;

/** A simple interface to provide standard sizes of hash maps.
  */
public interface HashMapSize {

// ===========================================================================
//   P U B L I C   C O N S T A N T S
// ===========================================================================

  public static final int TINY = 3;
  /**
   * These are initial capacities for hash maps, and every value is a prime number.
   */
  public static final int SMALL = 7;
  public static final int COMPACT = 19;
  public static final int BIG = 47;
  public static final int LARGE = 89;
}
