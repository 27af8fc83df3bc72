package com.raltetro.quasar.client.core.common.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

// a map data structure that keeps small data sets in an array and large data sets in a HashMap
public class BaseArrayMap implements Serializable {

  static final long serialVersionUID = -1350577538531843731L;

  // the amount of entries stored in an array. > this, use HashMap
  private static final int ARRAY_BOUNDARY = 8;

  /**
   * Entry for array mode that stores only the key; the value is looked up on demand, so it always
   * reflects the map's current contents.
   */
  private class ArrayMapEntry implements Map.Entry {

    private Object _key = null;

    public ArrayMapEntry(Object key) {
      _key = key;
    }

    public Object getKey() {
      return _key;
    }

    /**
     * Reads through the outer map each time, so a value replaced after the entry was built is seen
     * here.
     */
    public Object getValue() {
      return get(_key);
    }

    /**
     * Goes through the outer put, which returns the previous value and may switch the map to
     * HashMap mode.
     */
    public Object setValue(Object value) {
      return put(_key, value);
    }

    public boolean equals(Object o) {
      if (!(o instanceof Map.Entry)) {
        return false;
      }
      Map.Entry entry = (Map.Entry)o;
      if (eq(_key, entry.getKey()) && eq(getValue(), entry.getValue())) {
        return true;
      }
      else {
        return false;
      }
    }

    /**
     * Key hash XOR value hash, the same formula Map.Entry uses, so these entries compare and hash
     * alike with HashMap entries.
     */
    public int hashCode() {
      Object value = getValue();
      return ((_key   == null ? 0 : _key  .hashCode()) ^
              (value  == null ? 0 : value .hashCode()));
    }
  }

  // for convenience of writing generic equals methods
  protected final static boolean eq(Object obj1, Object obj2) {
    // Null-safe equality: two nulls are equal, and null never equals a non-null object.
    return obj1 == null ? obj2 == null : obj1.equals(obj2);
  }

  // two data structures. if array used, then the array contains pairs of: 1. object, 2. object
  // for each pair. the first of them is the key, the second the value
  private Object[]     _array = null;
  /**
   * At most one of the two fields is non-null; the HashMap only exists while the map holds eight
   * or more entries, because remove shrinks it at seven.
   */
  private HashMap      _hashmap = null;

  protected BaseArrayMap() {
  }

  /**
   * Dropping both structures returns the map to the empty state that isNull tests for.
   */
  protected void clear() {
    _array   = null;
    _hashmap = null;
  }

  protected boolean containsKey(Object  key) {
    if (isNull()) {
      return false;
    }
    boolean contains = false;
    if (isArray()) {
      Object[] array = _array;
      // Even slots hold keys and odd slots their values, so the loop steps by two and compares
      // only keys; identity or equals lets a null key be found.
      for (int i = 0; i < array.length - 1; i += 2) {
        if (array[i] == key || (array[i] != null && array[i].equals(key))) {
          contains = true;
          break;
        }
      }
    }
    else {
      contains = _hashmap.containsKey(key);
    }
    return contains;
  }

  protected boolean containsValue(Object    value) {
    if (isNull()) {
      return false;
    }
    boolean contains = false;
    if (isArray()) {
      Object[] array = _array;
      for (int i = 0; i < array.length - 1; i += 2) {
        if (array[i + 1] == value || (array[i + 1] != null && array[i + 1].equals(value))) {
          contains = true;
          break;
        }
      }
    }
    else {
      contains = _hashmap.containsValue(value);
    }
    return contains;
  }

  /**
   * Copies each pair into the target with its put and returns the target, so the target's own
   * array/HashMap switching applies; an empty source returns the target untouched.
   */
  protected BaseArrayMap copyTo(BaseArrayMap arraymap) {
    if (isNull()) {
      return arraymap;
    }
    if (isArray()) {
      Object[] array = _array;
      for (int i = 0; i < array.length - 1; i += 2) {
        arraymap.put(array[i], array[i + 1]);
      }
    }
    else {
      HashMap tmp = _hashmap;
      for (Iterator i = tmp.entrySet().iterator(); i.hasNext();) {
        Map.Entry entry = (Map.Entry)i.next();
        arraymap.put(entry.getKey(), entry.getValue());
      }
    }
    return arraymap;
  }

  protected Object get(Object  key) {
    if (isNull()) {
      return null;
    }
    Object value = null;
    if (isArray()) {
      Object[] array = _array;
      for (int i = 0; i < array.length - 1; i += 2) {
        if (array[i] == key || (array[i] != null && array[i].equals(key))) {
          value = array[i + 1];
          break;
        }
      }
    }
    else {
      value = _hashmap.get(key);
    }
    return value;
  }

  /**
   * Returns null rather than an empty array when the map is empty.
   */
  protected Object[] getKeys(Object[] return_array) {
    if (isNull()) {
      return null;
    }
    Object[] keys = null;
    if (isArray()) {
      Object[] array = _array;
      // A supplied array is filled from index 0 and must hold at least size() slots; otherwise a
      // new array of exactly size() is made.
      keys = return_array != null ? return_array : new Object[array.length / 2];
      int key_index = 0;
      for (int i = 0; i < array.length - 1; i += 2, ++key_index) {
        keys[key_index] = array[i];
      }
    }
    else {
      HashMap tmp = _hashmap;
      keys = return_array != null ? return_array : new Object[tmp.keySet().size()];
      // In HashMap mode Set.toArray is used, which allocates a new array if the supplied one is
      // too small.
      keys = tmp.keySet().toArray(keys);
    }
    return keys;
  }

  /**
   * Moves every array pair into a new HashMap and drops the array, keeping only one structure
   * alive.
   */
  private void grow() {
    Object[] array = _array;
    HashMap tmp = new HashMap(array.length / 2);
    for (int i = 0; i < array.length; i += 2) {
      tmp.put(array[i], array[i + 1]);
    }
    _hashmap = tmp;
    _array = null;
  }

  private final boolean isArray() {
    if (_array != null) {
      return true;
    }
    else {
      return false;
    }
  }
  private final boolean isNull() {
    if (_array == null && _hashmap == null) {
      return true;
    }
    else {
      return false;
    }
  }

  protected Iterator iterateKeys() {
    if (isNull()) {
      return ArrayIterator.EMPTY_ITERATOR;
    }
    if (isArray()) {
      Object[] array = _array;
      Object[] keys = new Object[array.length / 2];
      int key_index = 0;
      for (int i = 0; i < array.length - 1; i += 2, ++key_index) {
        keys[key_index] = array[i];
      }
      return new ArrayIterator(keys);
    }
    else {
      return _hashmap.keySet().iterator();
    }
  }

  protected Iterator iterateValues() {
    if (isNull()) {
      return ArrayIterator.EMPTY_ITERATOR;
    }
    if (isArray()) {
      Object[] array  = _array;
      Object[] values = new Object[array.length / 2];
      int      key_index = 0;
      for (int i = 0; i < array.length - 1; i += 2, ++key_index) {
        values[key_index] = array[i + 1];
      }
      return new ArrayIterator(values);
    }
    else {
      return _hashmap.values().iterator();
    }
  }

  protected Iterator iterateMapEntries() {
    if (isNull()) {
      return ArrayIterator.EMPTY_ITERATOR;
    }
    if (isArray()) {
      Object[] array     = _array;
      ArrayMapEntry[] entries = new ArrayMapEntry[array.length / 2];
      int            key_index = 0;
      for (int i = 0; i < array.length - 1; i += 2, ++key_index) {
        entries[key_index] = new ArrayMapEntry(array[i]);
      }
      return new ArrayIterator(entries);
    }
    else {
      return _hashmap.entrySet().iterator();
    }
  }

  /**
   * With no entries, the first put creates a two-slot array and returns null because there was no
   * previous value.
   */
  protected Object put(final Object key, final Object value) {
    if (isNull()) {
      _array = new Object[] {key, value};
      return null;
    }
    Object old = null;
    int size = size();
    // Below eight entries the map is still in array mode, since a HashMap never holds fewer than
    // eight, so _array is non-null here.
    if (size < ARRAY_BOUNDARY) {
      // we would still have an array
      // first search for replaceable object
      int idx = -1;
      Object[] tmp = _array;
      for (int i = 0; i < tmp.length - 1; i += 2) {
        if (eq(tmp[i], key)) {
          idx = i;
          break;
        }
      }
      if (idx >= 0) {
        old = tmp[idx + 1];
        tmp[idx + 1] = value;
        return old;
      }
      // not yet in the array
      // append to array
      Object[] array = _array;
      // Grows the array by one pair; for example, three entries (length 6) become length 8 with
      // the new key at 6 and its value at 7.
      int i = array.length;
      tmp = new Object[i + 2];
      System.arraycopy(array, 0, tmp, 0, i);
      tmp[i] = key;
      tmp[i + 1] = value;
      _array = tmp;
    }
    else {
      // At exactly eight array entries any put, even one replacing an existing key, first converts
      // to a HashMap before storing.
      if (size == ARRAY_BOUNDARY && isArray()) {
        // out of array-bounds: change to hashmap
        grow();
      }
      old = _hashmap.put(key, value);
    }
    return old;
  }

  protected Object remove(final Object key) {
    // A null key is never removed and yields null.
    if (key == null || isNull()) {
      return null;
    }
    Object value = null;
    if (isArray()) {
      int index = -1;
      Object[] array = _array;
      // Scans pairs from the last one back; keys are unique, so the direction only affects which
      // end is checked first.
      for (int i = array.length - 2; i >= 0; i -= 2) {
        if (eq(array[i], key)) {
          index = i;
          value = array[i + 1];
          break;
        }
      }
      if (index != -1) {
        // build new array
        Object[] tmp = new Object[array.length - 2];
        // Removing the pair at index 2 of a length-6 array: slots 0-1 are copied, then slots 4-5
        // move to 2-3 in the length-4 result.
        System.arraycopy(array, 0, tmp, 0, index);
        if (index < tmp.length) {
          System.arraycopy(array, index + 2, tmp, index, tmp.length - index);
        }
        // An array emptied by removal is replaced by null, so the map returns to the empty state
        // instead of keeping a zero-length array.
        _array = tmp.length == 0 ? null : tmp;
      }
    }
    else {
      value = _hashmap.remove(key);
    }
    // Only a HashMap that has just dropped to seven entries shrinks; an array of seven entries
    // stays as it is.
    if (size() == ARRAY_BOUNDARY - 1 && !isArray()) {
      // was hashmap but size() changed to: < BOUNDARY => time to go back to small datastructure
      shrink();
    }
    return value;
  }

  // input here: hashmap
  // output here: array
  private void shrink() {
    HashMap tmp = _hashmap;
    // Builds the array in the HashMap's own iteration order, so the order of pairs after a shrink
    // differs from insertion order.
    Object[] array = new Object[tmp.size() * 2];
    int j = 0;
    for (Iterator i = tmp.entrySet().iterator(); i.hasNext(); j += 2) {
      Map.Entry entry = (Map.Entry)i.next();
      array[j] = entry.getKey();
      array[j + 1] = entry.getValue();
    }
    _array = array;
    _hashmap = null;
  }

  protected int size() {
    // An array of length n holds n/2 entries; with neither structure present the size is 0.
    return _array != null ? _array.length / 2 : (_hashmap != null ? _hashmap.size() : 0);
  }

  protected boolean isEmpty() {
    if (_array == null && _hashmap == null) {
      return true;
    }
      
    if (_array != null) {
      if (_array.length == 0) {
        return true;
      }
      else {
        return false;
      }
    }
    else {
      return _hashmap.isEmpty();
    }
  }

  public void putAll(Map t) {
    for (Iterator i = t.keySet().iterator(); i.hasNext();) {
      Object key = i.next();
      put(key, t.get(key));
    }
  }

  public int hashCode() {
    if (isNull()) {
      return 0;
    }
    if (isArray()) {
      int hash = 0;
      Object[] array = _array;
      // Key hash XOR value hash per entry, summed as HashMap does, so equal maps hash alike.
      for (int i = 0; i < array.length - 1; i += 2) {
        hash += (array[i] == null ? 0 : array[i].hashCode()) ^ (array[i + 1] == null ? 0 : array[i + 1].hashCode());
      }
      return hash;
    }
    else {
      return _hashmap.hashCode();
    }
  }

  public boolean equals(Object obj) {
    // Compares by size, then looks up each key of this map in the other, so maps in different
    // modes can still be equal.
    if (obj instanceof BaseArrayMap) {
      BaseArrayMap bam = (BaseArrayMap)obj;

      // size
      if (size() != bam.size()) {
        return false;
      }

      // elements
      for (Iterator i = iterateKeys(); i.hasNext();) {
        Object key = i.next();
        Object value = get(key);
        if (value == null) {
          // A null value matches only if the other map also has the key with a null value; a get
          // returning null alone could mean the key is absent.
          if (bam.get(key) == null && bam.containsKey(key)) {
            continue;
          }
        }
        else {
          if (value.equals(bam.get(key))) {
            continue;
          }
        }
        return false;
      }
      return true;
    }
    else {
      return false;
    }
  }

  public String toString() {
    StringBuffer str = new StringBuffer();
    str.append(getClass().getName());
    str.append("[{");
    str.append(elementsToString("=", ","));
    str.append("}]");
    return str.toString();
  }

  public String elementsToString(String key_value_separator, String pair_separator) {
    if (size() > 0) {
      StringBuffer str = new StringBuffer();
      for (Iterator i = iterateKeys(); i.hasNext();) {
        Object key = i.next();
        str.append(key);
        str.append(key_value_separator);
        str.append(get(key));
        str.append(pair_separator);
      }
      // Cuts off the trailing pair separator left after the last pair; this is reached only when
      // size() > 0, so at least one separator was appended.
      str.setLength(str.length() - pair_separator.length());
      return str.toString();
    }
    else {
      return "";
    }
  }
}
