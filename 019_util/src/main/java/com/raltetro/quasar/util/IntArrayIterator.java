package com.raltetro.quasar.util;

/** A class to iterate through an int array.
  */
public final class IntArrayIterator {

// ===========================================================================
//   P R I V A T E   I N S T A N C E   V A R I A B L E S
// ===========================================================================

  /** The int array we iterate into. */
  private final int[] array;

  /** The current position in the array. */
  private int index = 0;

  /** The int array length. */
  private final int length;

// ===========================================================================
//   P U B L I C   C O N S T R U C T O R S
// ===========================================================================

  /** Constructs a <code>IntArrayIterator</code> to iterate into the
    * specified <code>array</code>, with the specified position.
    * 
    * @param array the array to iterate into. Must not be <code>null</code>.
    * @param index the initial position of the iterator.
    * @exception NullPointerException - if <code>array</code> is
    *            <code>null</code>.
    */
  public IntArrayIterator (final int[] array, final int index) {
    super();
    this.array = array;
    this.index = index;
    this.length = array.length;
  }

// ===========================================================================
//   P U B L I C   M E T H O D S
// ===========================================================================

  /** Returns <code>true</code> if the array has more elements.
    * 
    * @return <code>true</code> if the array has more elements,
    *         <code>false</code> if it is exhausted.
    */
  public final boolean hasNext () {
    return index < length;
  }

  /** Returns the next int element of the array.
    * 
    * @return the next int element of the array.
    * @exception ArrayIndexOutOfBoundsException - iterator is exhausted.
    */
  public final int next () {
    return array[index++];
  }
}
