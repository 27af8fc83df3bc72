/*
 * Builds two maps with the same eight key/value pairs by different routes and checks that they are
 * equal and have equal hash codes.
 */
package com.raltetro.quasar.client.core.common.util;

import junit.framework.TestCase;

/**
 * Equality of BaseArrayMaps held in an array and in a HashMap.
 */
public class BaseArrayMapTest extends TestCase
{
    public void testEqualMapsHaveEqualHashCodes()
    {
        BaseArrayMap array = new BaseArrayMap();
        BaseArrayMap hashed = new BaseArrayMap();
        // i runs from 0 to 8 and only the second map gets key8, so it holds nine entries before
        // key8 is removed; both maps end with key0 to key7.
        for (int i = 0; i < 9; i++)
        {
            if (i < 8)
                array.put("key" + i, new Integer(i));
            hashed.put("key" + i, new Integer(i));
        }
        hashed.remove("key8");
        // Both equals and hashCode are checked, since equal maps with different hash codes would
        // break lookups in hashed collections.
        assertEquals(array, hashed);
        assertEquals(array.hashCode(), hashed.hashCode());
    }
}
