package com.raltetro.quasar.client.core.common.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Wrapper class around concatenated Iterators. The <code>remove</code> method is delegated
 * to the iterator that returned the current element.
 */
public class ConcatIterator implements Iterator {

  private Iterator[] _iterators = null;
  /**
   * -1 means nothing has been returned yet. Running past the last iterator sets it to
   * _iterators.length.
   */
  private int        _iterator_index = -1;

  public ConcatIterator() {
  }

  public ConcatIterator(Iterator[] iterators) {
    this();
    _iterators = iterators;
  }

  public ConcatIterator(Iterator iterator1, Iterator iterator2) {
    this(new Iterator[] {iterator1, iterator2});
  }

  public ConcatIterator(Iterator iterator1, Iterator iterator2, Iterator iterator3) {
    this(new Iterator[] {iterator1, iterator2, iterator3});
  }
  
  
  /**
   * Adds an iterator to the list of iterators. This ConcatIterator is not safe for iterating through a concat list while
   * modifying it.
   * @param iterator iterator to be added to the list of iterators.
   */
  public void addIterator(Iterator iterator) {
    if (_iterators != null && _iterators.length >= 1) {
      // Replaces the array with a longer copy, so the array given to the constructor is not
      // modified.
      Iterator[] tmp = new Iterator[_iterators.length + 1];
      System.arraycopy(_iterators, 0, tmp, 0, _iterators.length);
      tmp[tmp.length - 1] = iterator;
      _iterators = tmp;
    }
    else {
      _iterators = new Iterator[] {iterator};
    }
  }

  public boolean hasNext() {
    // With no iterators, or once next() has run past the end, there is nothing left.
    if  (_iterators == null || _iterator_index >= _iterators.length) {
      return false;
    }

    if (_iterator_index >= 0 && _iterators[_iterator_index].hasNext()) {
      return true;
    }
    else {
      // Looks ahead without moving the index, skipping empty iterators, so remove() after
      // hasNext() still reaches the iterator that returned the last element.
      int idx = _iterator_index + 1;
      while (idx < _iterators.length && !_iterators[idx].hasNext()) {
        ++idx;
      }
      if (idx < _iterators.length) {
        return true;
      }
      else {
        return false;
      }
    }
  }

  public Object next() {
    if  (_iterators == null || _iterator_index >= _iterators.length) {
      throw new NoSuchElementException();
    }

    // Moves on only when the current iterator is used up, skipping empty ones.
    if (_iterator_index < 0 || !_iterators[_iterator_index].hasNext()) {
      ++_iterator_index;
      while (_iterator_index < _iterators.length && !_iterators[_iterator_index].hasNext()) {
        ++_iterator_index;
      }
      if (_iterator_index >= _iterators.length) {
        throw new NoSuchElementException();
      }
    }

    return _iterators[_iterator_index].next();
  }

  public void remove() {
    // Before the first next() there is no current iterator, so this throws.
    if (_iterators == null || _iterator_index < 0 || _iterator_index >= _iterators.length) {
      throw new NoSuchElementException();
    }
    _iterators[_iterator_index].remove();
  }

} // ConcatIterator
