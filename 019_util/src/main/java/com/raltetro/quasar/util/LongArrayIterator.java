/*
 * Steps forward through a long array from a caller-chosen start index, returning one primitive
 * element per next call without implementing the Iterator interface.
 */
package com.raltetro.quasar.util;

public final class LongArrayIterator
{
    
    
    
    private final long[] array;
    private int index = 0;
    private final int length;
    
    //-----------------------------------------------------------------------
    
    public LongArrayIterator(long[] array, int index)
    {
        
        this.array  = array;
        // A start at or past the array length makes hasNext false immediately.
        this.index  = index;
        this.length = array.length;
        
    }
    
    //-----------------------------------------------------------------------
    
    public final boolean hasNext()
    {
        
        return index < length;
        
    }
    
    public final long next()
    {
        
        return array[ index++ ];
        
    }
    
}
