/*
 * Steps forward through a short array from a caller-chosen start index, returning one primitive
 * element per next call, with no Iterator interface and no removal.
 */
package com.raltetro.quasar.util;

public final class ShortArrayIterator
{
    
    
    
    private final short[]  array;
    private int            index = 0;
    private final int      length;
    
    //-----------------------------------------------------------------------
    
    public ShortArrayIterator(short[] array, int index)
    {
        
        this.array  = array;
        // Starting at index 3 of a five-element array yields the last two elements.
        this.index  = index;
        this.length = array.length;
        
    }
    
    //-----------------------------------------------------------------------
    
    public final boolean hasNext()
    {
        
        return index < length;
        
    }
    
    public final short next()
    {
        
        return array[ index++ ];
        
    }
    
}
