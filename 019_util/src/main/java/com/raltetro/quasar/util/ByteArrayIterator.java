package com.raltetro.quasar.util;

/** A class to iterate through a byte array.
  */
public final class ByteArrayIterator {

// ===========================================================================
//   P R I V A T E   I N S T A N C E   V A R I A B L E S
// ===========================================================================

  /** The byte array we iterate into. */
  private final byte[] array;

  /** The current position in the array. */
  private int index = 0;

  /** The array length. */
  private final int length;

// ===========================================================================
//   P U B L I C   C O N S T R U C T O R S
// ===========================================================================

  /** Constructs a <code>ByteArrayIterator</code> to iterate into the
    * specified <code>array</code>, with the specified position.
    * 
    * @param array the array to iterate into. Must not be <code>null</code>.
    * @param index the initial position of the iterator.
    * @exception NullPointerException - if <code>array</code> is
    *            <code>null</code>.
    */
  public ByteArrayIterator (final byte[] array, final int index) {
    super();
    this.array = array;
    // The start index is not checked. A start at or past the length makes hasNext false at once. A
    // negative start makes hasNext true, but next throws.
    this.index = index;
    // The length is read once. The array is kept by reference, so changes to its elements during
    // iteration are seen by next.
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

  /** Returns the next byte element of the array.
    * 
    * @return the next byte element of the array.
    * @exception ArrayIndexOutOfBoundsException - iterator is exhausted.
    */
  public final byte next () {
    // Post-increment returns the element at the current position and then advances. Calling next
    // past the end throws ArrayIndexOutOfBoundsException.
    return array[index++];
  }
}
