package com.raltetro.quasar.client.core.common.util;

import java.util.Iterator;
import java.util.ListIterator;

/**
 * A list iterator for an array of objects. Elements can be replaced with
 * <code>set</code>, but <code>add</code> and <code>remove</code> are not supported.
 */
public class ArrayIterator implements ListIterator {

  public final static Object[]      EMPTY_OBJECT_ARRAY = new Object[0];
  /**
   * With no elements, next() and previous() throw before moving the cursor and set() always
   * throws, so this one instance never changes state and can be shared by all callers.
   */
  public final static ArrayIterator EMPTY_ITERATOR = new ArrayIterator(EMPTY_OBJECT_ARRAY);

  private Object[] _array;
  private int      _index;
  private int      _lastindex;
  private int      _firstindex;

  public ArrayIterator(Object[] array) {
    this(array, 0, -1);
  }

  public ArrayIterator(Object[] array, int start, int length) {
    // A null array is replaced by the shared empty array, giving an empty iterator instead of
    // failing on first use.
    _array = array != null ? array : EMPTY_OBJECT_ARRAY;
    // A negative start is treated as 0.
    _firstindex = start < 0 ? 0 : start;
    // -2 marks that neither next() nor previous() has been called yet
    _index = -2;
    // A negative length means "to the end of the array". The full array length is enough here
    // because the min below clips it.
    if (length < 0) {
      length = _array.length;
    }
    // _lastindex is inclusive and clamped to the array end. With a 5-element array, start 1 and
    // length 3 give min(3, 4) = 3, covering elements 1 to 3. Start 3 and length 10 give min(12, 4)
    // = 4. A length of 0, or a start at or past the end, leaves _firstindex greater than
    // _lastindex, which every method treats as an empty range.
    _lastindex = Math.min(_firstindex + length - 1, _array.length - 1);
  }

  public void add(Object obj) {
    throw new UnsupportedOperationException();
  }

  public boolean hasNext() {
    // An empty range reports no element in either direction, even before the first move.
    if (_firstindex > _lastindex) {
      return false;
    }
    else if (_index == -2) {
      return true;
    }
    // Once started, there is a next element only while the cursor is below the inclusive end
    // index.
    if (_index < _lastindex) {
      return true;
    }
    else {
      return false;
    }
  }

  public boolean hasPrevious() {
    if (_firstindex > _lastindex) {
      return false;
    }
    else if (_index == -2) {
      return true;
    }
    // Once started, there is a previous element only while the cursor is above the first index of
    // the range.
    if (_index > _firstindex) {
      return true;
    }
    else {
      return false;
    }
  }

  public Object next() {
    if (!hasNext()) {
      throw new java.util.NoSuchElementException();
    }

    if (_index == -2) {
      _index = _firstindex;
    }
    else {
      ++_index;
    }
    return _array[_index];
  }

  /**
   * The result is an absolute array index, not an offset into the range. With start 2, nextIndex()
   * before the first next() is 2.
   */
  public int nextIndex() {
    if (hasNext()) {
      if (_index == -2) {
        return _firstindex;
      }
      else {
        return _index + 1;
      }
    }
    else {
      return _lastindex + 1;
    }
  }

  /**
   * In the not-started state previous() jumps to the last element of the range, so the iterator
   * can be walked from either end. Once started, the cursor rests on the element last returned. So
   * previous() right after next() returns the element before that one, not the same one again.
   */
  public Object previous() {
    if (!hasPrevious()) {
      throw new java.util.NoSuchElementException();
    }

    if (_index == -2) {
      _index = _lastindex;
    }
    else {
      --_index;
    }
    return _array[_index];
  }

  /**
   * Before any move this is _lastindex, where previous() would begin. It is -1 when no element
   * lies before the cursor.
   */
  public int previousIndex() {
    if (hasPrevious()) {
      if (_index == -2) {
        return _lastindex;
      }
      else {
        return _index - 1;
      }
    }
    else {
      return -1;
    }
  }

  public void remove() {
    throw new UnsupportedOperationException();
  }

  /**
   * Writes straight into the array given to the constructor, at the element last returned by
   * next() or previous(). Before either has been called there is no such element, so
   * IllegalStateException is thrown.
   */
  public void set(Object obj) {
    if (_index == -2) {
      throw new IllegalStateException();
    }
    else {
      _array[_index] = obj;
    }
  }

  /**
   * Prints the whole backing array, not only the iterated range, and ignores the cursor position.
   */
  public String toString() {
    return new StringBuffer(getClass().getName()).append("[{").append(toString(_array))
        .append("}]").toString();
  }

  /**
   * Returns a String containing the concatenated list of the elements of
   * <CODE>a</CODE>, delimited by <CODE>","</CODE>. If the array is empty or
   * null, returns "".
   *
   * @param a An array.
   *
   * @return A string containing a concatenated list of the elements.
   */
  public static String toString(final byte[] a) {
    if (a == null) {
      return "";
    }
    // Bytes default to hex here, while the int and long overloads default to decimal.
    return toString(a, 0, a.length, ",", true);
  }

  /**
   * Given an array of bytes, returns a string containing an concatenated list
   * of the elements. If <code>length</code> is negative or reaches past the
   * end of the array, the elements up to the end of the array are used.
   *
   * @param a An array of bytes.
   * @param first_idx The starting index of the array.
   * @param length The amount if elements to process.
   *
   * @return A string containing a concatenated list of the elements.
   */
  public static String toString(final byte[] a, final int first_idx, final int length) {
    return toString(a, first_idx, length, ",", true);
  }

  /**
   * Given an array of bytes, returns a string containing an concatenated list
   * of the elements. If <code>length</code> is negative or reaches past the
   * end of the array, the elements up to the end of the array are used.
   *
   * @param a An array of bytes.
   * @param first_idx The starting index of the array.
   * @param length The amount if elements to process.
   * @param delim The delimeter to place between each element of the string.
   *
   * @return A string containing a concatenated list of the elements.
   */
  public static String toString(final byte[] a, final int first_idx,
                                final int length, final String delim) {
    return toString(a, first_idx, length, delim, true);
  }

  /**
   * Given an array of bytes, returns a string containing an concatenated list
   * of the elements. If <code>length</code> is negative or reaches past the
   * end of the array, the elements up to the end of the array are used.
   *
   * @param a An array of bytes.
   * @param first_idx The starting index of the array.
   * @param length The amount if elements to process.
   * @param delim The delimeter to place between each element of the string.
   * @param hex Flag indicating if the bytes should be represented in hex form
   * or not.
   * @return A string containing a concatenated list of the elements.
   */
  public static String toString(final byte[] a, final int first_idx,
                                int length, final String delim,
                                final boolean hex) {
    // A zero length or a negative start gives "" before the array is read. An empty array reaches
    // this with length 0 and so also gives "".
    if ((a == null) || (length == 0) || (first_idx < 0)) {
      return "";
    }
    // A negative length, or one reaching past the end, is cut to the remaining elements. For a
    // 5-element array, first_idx 2 and length 10 become length 3, covering indexes 2, 3 and 4.
    if ((length < 0) || (first_idx + length > a.length)) {
      length = a.length - first_idx;
    }
    // The length is only an initial capacity. The buffer grows as needed.
    StringBuffer s = new StringBuffer(length);
    if (hex) {
      // Every element but the last is followed by the delimiter. The last is appended alone, so
      // the result never ends with the delimiter.
      for (int i = first_idx; i < (first_idx + length) - 1; i++) {
        // Integer.toHexString widens the byte with sign extension, so -1 prints as "ffffffff"
        // while 15 prints as "f". There is no zero padding.
        s.append(Integer.toHexString(a[i])
                 + delim);
      }
      s.append(Integer.toHexString(a[(first_idx + length) - 1]));
    }
    else {
      for (int i = first_idx; i < (first_idx + length) - 1; i++) {
        s.append(Byte.toString(a[i])
                 + delim);
      }
      s.append(Byte.toString(a[(first_idx + length) - 1]));
    }
    return s.toString();
  }

  /**
   * Given an array of doubles, returns a string containing an concatenated list
   * of the elements.
   *
   * @param a An array of doubles.
   *
   * @return A string containing a concatenated list of the elements.
   */
  public static String toString(final double[] a) {
    if (a == null) {
      return "";
    }
    return toString(a, 0, a.length, ",");
  }

  /**
   * Given an array of doubles, returns a string containing an concatenated list
   * of the elements. If <code>length</code> is negative or reaches past the
   * end of the array, the elements up to the end of the array are used.
   *
   * @param a An array of doubles.
   * @param first_idx The starting index of the array..
   * @param length The amount if elements to process.
   *
   * @return A string containing a concatenated list of the elements.
   */
  public static String toString(final double[] a, final int first_idx, final int length) {
    return toString(a, first_idx, length, ",");
  }

  /**
   * Given an array of doubles, returns a string containing an concatenated list
   * of the elements. If <code>length</code> is negative or reaches past the
   * end of the array, the elements up to the end of the array are used.
   *
   * @param a An array of doubles.
   * @param first_idx The starting index of the array
   * @param length The amount if elements to process.
   * @param delim The delimeter to place between each element of the string.
   *
   * @return A string containing a concatenated list of the elements.
   */
  public static String toString(final double[] a, final int first_idx,
                                int length, final String delim) {
    // Same empty, clamping and delimiter rules as the byte version.
    if ((a == null) || (length == 0) || (first_idx < 0)) {
      return "";
    }
    if ((length < 0) || (first_idx + length > a.length)) {
      length = a.length - first_idx;
    }
    StringBuffer s = new StringBuffer(length);
    for (int i = first_idx; i < (first_idx + length) - 1; i++) {
      s.append(Double.toString(a[i])
               + delim);
    }
    s.append(Double.toString(a[(first_idx + length) - 1]));
    return s.toString();
  }

  /**
   * Returns a String containing the concatenated list of the elements of
   * <CODE>a</CODE>, delimited by <CODE>","</CODE>. If the array is empty or
   * null, returns "".
   *
   * @param a An array.
   *
   * @return A string containing a concatenated list of the elements.
   */
  public static String toString(final float[] a) {
    if (a == null) {
      return "";
    }
    return toString(a, 0, a.length, ",");
  }

  /**
   * Given an array of floats, returns a string containing an concatenated list
   * of the elements. If <code>length</code> is negative or reaches past the
   * end of the array, the elements up to the end of the array are used.
   *
   * @param a An array of floats.
   * @param first_idx The starting index of the array.
   * @param length The amount if elements to process.
   *
   * @return A string containing a concatenated list of the elements.
   */
  public static String toString(final float[] a, final int first_idx, final int length) {
    return toString(a, first_idx, length, ",");
  }

  /**
   * Given an array of floats, returns a string containing an concatenated list
   * of the elements. If <code>length</code> is negative or reaches past the
   * end of the array, the elements up to the end of the array are used.
   *
   * @param a An array of floats.
   * @param first_idx The starting index of the array.
   * @param length The amount if elements to process.
   * @param delim The delimeter to place between each element of the string.
   *
   * @return A string containing a concatenated list of the elements.
   */
  public static String toString(final float[] a, final int first_idx,
                                int length, final String delim) {
    // Same empty, clamping and delimiter rules as the byte version.
    if ((a == null) || (length == 0) || (first_idx < 0)) {
      return "";
    }
    if ((length < 0) || (first_idx + length > a.length)) {
      length = a.length - first_idx;
    }
    StringBuffer s = new StringBuffer(length);
    for (int i = first_idx; i < (first_idx + length) - 1; i++) {
      s.append(Float.toString(a[i])
               + delim);
    }
    s.append(Float.toString(a[(first_idx + length) - 1]));
    return s.toString();
  }

  /**
   * Returns a String containing the concatenated list of the elements of
   * <CODE>a</CODE>, delimited by <CODE>","</CODE>. If the array is empty or
   * null, returns "".
   *
   * @param a An array.
   *
   * @return A string containing a concatenated list of the elements.
   */
  public static String toString(final int[] a) {
    if (a == null) {
      return "";
    }
    return toString(a, 0, a.length, ",", false);
  }

  /**
   * Given an array of integers, returns a string containing an concatenated
   * list of the elements. If <code>length</code> is negative or reaches past
   * the end of the array, the elements up to the end of the array are used.
   *
   * @param a An array of integers.
   * @param first_idx The starting index of the array
   * @param length The amount if elements to process.
   *
   * @return A string containing a concatenated list of the elements.
   */
  public static String toString(final int[] a, final int first_idx, final int length) {
    return toString(a, first_idx, length, ",", false);
  }

  /**
   * Given an array of integers, returns a string containing an concatenated
   * list of the elements. If <code>length</code> is negative or reaches past
   * the end of the array, the elements up to the end of the array are used.
   *
   * @param a An array of integers.
   * @param first_idx The starting index of the array
   * @param length The amount of the elements to process.
   * @param delim The delimeter to place between each element of the string.
   *
   * @return A string containing a concatenated list of the elements.
   */
  public static String toString(final int[] a, final int first_idx,
                                final int length, final String delim) {
    return toString(a, first_idx, length, delim, false);
  }

  /**
   * Given an array of integers, returns a string containing an concatenated
   * list of the elements. If <code>length</code> is negative or reaches past
   * the end of the array, the elements up to the end of the array are used.
   *
   * @param a An array of integers.
   * @param first_idx The starting index of the array
   * @param length The amount of the elements to process.
   * @param delim The delimeter to place between each element of the string.
   * @param hex Flag indicating if the integers should be represented in hex
   * form or not.
   * @return A string containing a concatenated list of the elements.
   */
  public static String toString(final int[] a, final int first_idx, int length,
                                final String delim, final boolean hex) {
    // Same empty, clamping and delimiter rules as the byte version.
    if ((a == null) || (length == 0) || (first_idx < 0)) {
      return "";
    }
    if ((length < 0) || (first_idx + length > a.length)) {
      length = a.length - first_idx;
    }
    StringBuffer s = new StringBuffer(length);
    if (hex) {
      for (int i = first_idx; i < (first_idx + length) - 1; i++) {
        // Negative ints print in two's complement, so -1 gives "ffffffff".
        s.append(Integer.toHexString(a[i])
                 + delim);
      }
      s.append(Integer.toHexString(a[(first_idx + length) - 1]));
    }
    else {
      for (int i = first_idx; i < (first_idx + length) - 1; i++) {
        s.append(Integer.toString(a[i])
                 + delim);
      }
      s.append(Integer.toString(a[(first_idx + length) - 1]));
    }
    return s.toString();
  }

  /**
   * Returns a String containing the concatenated list of the elements of
   * <CODE>a</CODE>, delimited by <CODE>","</CODE>. If the array is empty or
   * null, returns "".
   *
   * @param a An array.
   *
   * @return A string containing a concatenated list of the elements.
   */
  public static String toString(final long[] a) {
    if (a == null) {
      return "";
    }
    return toString(a, 0, a.length, ",", false);
  }

  /**
   * Given an array of longs, returns a string containing an concatenated list
   * of the elements. If <code>length</code> is negative or reaches past the
   * end of the array, the elements up to the end of the array are used.
   *
   * @param a An array of longs.
   * @param first_idx The starting index of the array.
   * @param length The amount if elements to process.
   *
   * @return A string containing a concatenated list of the elements.
   */
  public static String toString(final long[] a, final int first_idx, final int length) {
    return toString(a, first_idx, length, ",", false);
  }

  /**
   * Given an array of longs, returns a string containing an concatenated list
   * of the elements. If <code>length</code> is negative or reaches past the
   * end of the array, the elements up to the end of the array are used.
   *
   * @param a An array of longs.
   * @param first_idx The starting index of the array.
   * @param length The amount of the elements to process.
   * @param delim The delimeter to place between each element of the string.
   *
   * @return A string containing a concatenated list of the elements.
   */
  public static String toString(final long[] a, final int first_idx,
                                final int length, final String delim) {
    return toString(a, first_idx, length, delim, false);
  }

  /**
   * Given an array of longs, returns a string containing an concatenated list
   * of the elements. If <code>length</code> is negative or reaches past the
   * end of the array, the elements up to the end of the array are used.
   *
   * @param a An array of longs.
   * @param first_idx The starting index of the array.
   * @param length The amount of the elements to process.
   * @param delim The delimeter to place between each element of the string.
   * @param hex Flag indicating if the longs should be represented in hex form
   * or not.
   * @return A string containing a concatenated list of the elements.
   */
  public static String toString(final long[] a, final int first_idx, int length,
                                final String delim, final boolean hex) {
    // Same empty, clamping and delimiter rules as the byte version.
    if ((a == null) || (length == 0) || (first_idx < 0)) {
      return "";
    }
    if ((length < 0) || (first_idx + length > a.length)) {
      length = a.length - first_idx;
    }
    StringBuffer s = new StringBuffer(length);
    if (hex) {
      for (int i = first_idx; i < (first_idx + length) - 1; i++) {
        // Negative longs print in two's complement, so -1 gives sixteen "f" characters.
        s.append(Long.toHexString(a[i])
                 + delim);
      }
      s.append(Long.toHexString(a[(first_idx + length) - 1]));
    }
    else {
      for (int i = first_idx; i < (first_idx + length) - 1; i++) {
        s.append(Long.toString(a[i])
                 + delim);
      }
      s.append(Long.toString(a[(first_idx + length) - 1]));
    }
    return s.toString();
  }

  /**
   * Returns a String containing the concatenated list of the elements of
   * <CODE>a</CODE>, delimited by <CODE>","</CODE>. If the array is empty or
   * null, returns "".
   *
   * @param a An array.
   *
   * @return A string containing a concatenated list of the elements.
   */
  public static String toString(final Object[] a) {
    if (a == null) {
      return "";
    }
    return toString(a, 0, a.length, ",");
  }

  /**
   * Given an array of objects, returns a string containing an concatenated list
   * of the elements. If <code>length</code> is negative or reaches past the
   * end of the array, the elements up to the end of the array are used.
   *
   * @param a An array of objects.
   * @param first_idx The starting index of the array.
   * @param length The amount if elements to process.
   *
   * @return A string containing a concatenated list of the elements.
   */
  public static String toString(final Object[] a, final int first_idx, final int length) {
    if (a == null) {
      return "";
    }
    return toString(a, first_idx, length, ",");
  }

  /**
   * Given an array of objects, returns a string containing an concatenated list
   * of the elements. If <code>length</code> is negative or reaches past the
   * end of the array, the elements up to the end of the array are used.
   *
   * @param a An array of objects.
   * @param first_idx The starting index of the array.
   * @param length The amount if elements to process.
   * @param delim The delimeter to place between each element of the string.
   *
   * @return A string containing a concatenated list of the elements.
   */
  public static String toString(final Object[] a, final int first_idx,
                                int length, final String delim) {
    if ((a == null) || (length == 0) || (first_idx < 0)) {
      return "";
    }
    if ((length < 0) || (first_idx + length > a.length)) {
      length = a.length - first_idx;
    }
    StringBuffer s = new StringBuffer(length);
    for (int i = first_idx; i < (first_idx + length) - 1; i++) {
      // A null element is appended as "null" by StringBuffer.append(Object).
      s.append(a[i] + delim);
    }
    s.append(a[(first_idx + length) - 1]);
    return s.toString();
  }

  /**
   * Returns a string representation of the contents of an iterator. If the
   * iterator has no elements, returns "".
   *
   * @param i Iterator that contains the list of elements.
   *
   * @return String containing the concatenated list of elements.
   */
  public static String toString(final Iterator i) {
    return toString(i, ",");
  }

  /**
   * Returns a string representation of the contents of an iterator, where each
   * element is separated by the supplied delimeter. If the iterator has no
   * elements, returns "".
   *
   * @param i Iterator that contains the list of elements.
   * @param delim the string to print in between each element.
   *
   * @return String containing the concatenated list of elements.
   */
  public static String toString(final Iterator i, String delim) {
    // With a null delimiter the elements are joined with nothing between them.
    if (delim == null) {
      delim = "";
    }
    StringBuffer str = new StringBuffer();
    // The iterator is used up by this call and must not be null.
    while (i.hasNext()) {
      str.append(i.next());
      str.append(delim);
    }
    // Every element was followed by the delimiter, so the last one is cut off here. With no
    // elements the buffer is empty and nothing is cut.
    if (str.length() >= delim.length()) {
      str.setLength(str.length() - delim.length());
    }
    return str.toString();
  }
}
