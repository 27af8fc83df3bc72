package com.raltetro.quasar.util;

/** A wrapper class around an <code>Object</code> array to use it efficiently
  * as a map key, i.e. to provide a cached hashcode for an
  * <code>Object</code> array.
  */
public class HashedArray {

// ===========================================================================
//   P R I V A T E   I N S T A N C E   V A R I A B L E S
// ===========================================================================

  private final Object[] mArray;
  private final int mHashCode;

// ===========================================================================
//   P U B L I C   C O N S T R U C T O R S
// ===========================================================================
  
  public HashedArray (Object[] array) {
    super();

    mArray = array;
    // The hash is computed once here and returned unchanged by hashCode. The array is held by
    // reference, not copied, so it should not change while it is used as a key.
    mHashCode = Arrays.hashCode(array);
  }
  
// ===========================================================================
//   P U B L I C   M E T H O D S
// ===========================================================================

  /** Returns the wrapped <code>Object</code> array.
    * 
    * @return the wrapped <code>Object</code> array.
    */
  public final Object[] getArray () {
    return mArray;
  }

  /** Compares this object against the specified object. The result is
    * <code>true</code> if and only if the argument is not null and is a
    * <code>HashedArray</code> object whose <code>Object</code> array is
    * equal to this one's.
    *
    * @param object The object to compare this <code>HashedArray</code>
    *        against.
    * @return <code>true</code> if the <code>HashedArray</code> are equal,
    *         <code>false</code> otherwise.
    */
  public boolean equals (Object object) {
    // The exact class must match, so a subclass instance never equals a plain HashedArray. The
    // cached hash is not consulted here.
    return object == this ? true
           : (object == null
              || object.getClass() != this.getClass() ? false
                 : Arrays.equals(mArray, ((HashedArray) object).mArray));
  }

  /** Returns a hash code value for the object. This method is supported for
    * the benefit of hashtables such as those provided by
    * <code>HashMap</code>.
    *
    * @return a hash code value for this object.
    * @see     java.lang.Object#equals(java.lang.Object)
    */
  public int hashCode () {
    return mHashCode;
  }
}
