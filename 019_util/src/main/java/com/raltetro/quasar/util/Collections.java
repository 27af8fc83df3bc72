package com.raltetro.quasar.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/** A class with utility methods to deal with collections.
  */
public class Collections {

// ===========================================================================
//   P R I V A T E   C O N S T R U C T O R S
// ===========================================================================

  private Collections () {
    // Nothing to do.
  }

// ===========================================================================
//   P R I V A T E   C O N S T A N T S
// ===========================================================================

  private static final int OPEN = 0;
  /**
   * OPEN is 0, so a freshly allocated int array starts with every object open. TRAVERSING marks an
   * object on the current depth-first path, and CLOSED marks one already appended to the result.
   */
  private static final int TRAVERSING = 1;
  private static final int CLOSED = 2;

// ===========================================================================
//   P U B L I C   M E T H O D S
// ===========================================================================

  /** Groups a list in several groups depending on a partitioner.
    *
    * @param list A list of objects to partition.
    * @param partitioner An object partitioner.
    * @return The partitioned objects, as a <code>Map</code> of partitionID to
    *         objects.
    */
  public static final Map partition (List list, Partitioner partitioner) {
    Iterator iterator = list.iterator();
    Map result = new HashMap(3);
    while (iterator.hasNext()) {
      Object object = iterator.next();
      // Keys are matched by their equals and hashCode. Within a group, values keep the order of
      // the input list.
      Object key = partitioner.getKey(object);
      ArrayList group = (ArrayList) result.get(key);
      if (group == null) {
        // A group is created only when its first object arrives, so every key in the result has at
        // least one value. An empty list gives an empty map.
        result.put(key, group = new ArrayList(20));
      }
      group.add(partitioner.getValue(object));
    }
    // Groups start with room for 20 values, so they are trimmed once all objects are placed.
    iterator = result.values().iterator();
    while (iterator.hasNext()) {
      ((ArrayList) iterator.next()).trimToSize();
    }
    return result;
  }

  /** Sort a list of objects topologically, i.e. each object, when iterated,
    * comes after any object that it references, according to the specified
    * AdjacentsIterator.
    *
    * @param list the list to sort. It is changed in place as a consequence of
    *             this method call.
    * @param iterator an adjacent iterator to traverse adjacent objects for
    *                 any object in the list.
    * @return <CODE>true</CODE> if the topological sort succeeds,
    *         <CODE>false</CODE> if a cycle is found.
    */
  public static final boolean topologicalSort
                                        (final List list,
                                         final AdjacentsIterator iterator) {
    int size = list.size();

    // Store the sorted objects on a linked list.
    LinkedList sortedList = new LinkedList();

    // Initialize an array to mark the end of the visit.
    int[] visitState = new int[size];

    // Every object still OPEN starts a new visit, so unconnected parts of the graph are sorted
    // too. Objects closed by an earlier visit are skipped.
    for (int index = 0; index < size; index++) {
      if ((visitState[index] == OPEN)
          && !visit(list, iterator, visitState, index, sortedList)) {
        // On a cycle the method returns before the list is cleared, so the caller's list keeps its
        // original order.
        return false;
      }
    }

    // Update the changed list.
    list.clear();
    // Objects were appended only after all their adjacents, so if A references B the result holds
    // B before A.
    list.addAll(sortedList);
    return true;
  }

  /** Depth-first visit of an object; returns <code>false</code> when a cycle
    * is detected. */
  private static final boolean visit (final List list,
                                      final AdjacentsIterator iterator,
                                      final int[] visitState,
                                      final int index,
                                      final LinkedList sortedList) {
    Object object = list.get(index);
    // The object is marked before its adjacents are visited, so meeting it again on the same path
    // signals a cycle.
    visitState[index] = TRAVERSING;
    Iterator adjacents = iterator.iterator(object);
    while (adjacents.hasNext()) {
      Object adjacent = adjacents.next();
      // Adjacents are found by equals, first match. Every adjacent must be in the list, since
      // indexOf returns -1 otherwise and the array access throws.
      int adjacentIndex = list.indexOf(adjacent);
      switch (visitState[adjacentIndex]) {
        case OPEN:
          if (!visit(list, iterator, visitState, adjacentIndex, sortedList)) {
            return false;
          }
          break;

        // A TRAVERSING adjacent is an ancestor on the current path, which means a cycle. An object
        // listing itself also ends here. CLOSED adjacents fall through because they are already
        // placed.
        case TRAVERSING:
          return false;
      }
    }

    visitState[index] = CLOSED;
    // Appending after the adjacents (post-order) is what puts every object after the ones it
    // references.
    sortedList.addLast(object);

    return true;
  }

// ===========================================================================
//   P U B L I C   I N T E R F A C E S
// ===========================================================================

  /** AdjacentsIterator - An interface for iterating on related objects.
    */
  public interface AdjacentsIterator {

    /** Returns en iterator to traverse the related objects for the specified
      * objects.
      *
      * @param object the object for which we must find related objects.
      * @return an iterator to traverse the specified object related objects.
      */
    public Iterator iterator (Object object);
  }

  /** Partitioner - An interface for partitioning objects.
    */
  public interface Partitioner {

    /** Returns the partition key of the specified <code>object</code>.
      * 
      * @param object the object to fetch the partition key from.
      * @return the partition key of the specified <code>object</code>.
      */
    public Object getKey (Object object);

    /** Returns the value to store in the partition for the specified
      * <code>object</code>.
      * 
      * @param object the object to fetch the value from.
      * @return the value for the specified <code>object</code>.
      */
    public Object getValue (Object object);
  }
}
