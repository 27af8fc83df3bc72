/*
 * Exposes an Object array as a java.util.Iterator that starts at a given index and returns the
 * following element on each next call; remove always throws, since array slots cannot be removed.
 */
package com.raltetro.quasar.util;

import java.util.Iterator;

public final class ObjectArrayIterator implements Iterator
{
    
    
    
    private final Object[] array;
    private int            index = 0;
    private final int      length;
    
    //-----------------------------------------------------------------------
    
    public ObjectArrayIterator(Object[] array, int index)
    {
        
        this.array  = array;
        // The index may skip a leading part of the array; an index equal to the length gives an
        // empty iteration.
        this.index  = index;
        this.length = array.length;
        
    }
    
    //-----------------------------------------------------------------------
    
    public final boolean hasNext()
    {
        
        return index < length;
        
    }
    
    public final Object next()
    {
        
        return array[ index++ ];
        
    }
    
    public void remove()
    {
        
        throw new UnsupportedOperationException( "Array iterators do not support removal of objects" );
        
    }
    
}
