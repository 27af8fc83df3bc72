package com.raltetro.quasar.util;

import java.lang.reflect.Array;

/**
 * This class contains static methods to help manage arrays.
 */
public final class Arrays {

    /**
     * Prevents instantiation.
     */
    private Arrays() {
    }
    
    /**
     * Appends the specified value to the end of the given array.
     *
     * @param array the array
     * @param value a value to append to the given array
     * @return a copy of the given array with the specified value appended
     */
    public static final byte[] add(byte[] array, byte value) {
        // Every call allocates a new array one longer and leaves the input untouched. Appending n
        // values one at a time therefore copies O(n^2) elements in total. A null array throws
        // NullPointerException.
        int aLength = array.length;
        byte[] result = new byte[aLength + 1];
        System.arraycopy(array, 0, result, 0, aLength);
        result[aLength] = value;
        return result;
    }

    /**
     * Inserts the specified value into the given array at the specified index.
     *
     * @param array the array
     * @param index the index at which to place the new value
     * @param value a value to add to the given array
     * @return a copy of the given array with the specified value added
     * @throws IndexOutOfBoundsException if the given index is outside of the
     * bounds of the given array
     */
    public static final byte[] add(byte[] array, int index, byte value) {
        // Valid indexes run from 0 through array.length inclusive. A negative index or one past
        // the end makes the first arraycopy throw IndexOutOfBoundsException before anything is
        // returned. Example: {a, b, c} with x at 1 gives {a, x, b, c}.
        int aLength = array.length;
        byte[] result = new byte[aLength + 1];
        System.arraycopy(array, 0, result, 0, index);
        result[index] = value;
        // When index equals the old length the value was appended and there is no tail, so the
        // guard skips a zero-length copy.
        if (index < aLength) {
            // The tail moves one place to the right, past the inserted slot.
            System.arraycopy(array, index, result, index + 1, aLength - index);
        }
        return result;
    }

    /**
     * Appends the specified value to the end of the given array.
     *
     * @param array the array
     * @param value a value to append to the given array
     * @return a copy of the given array with the specified value appended
     */
    public static final char[] add(char[] array, char value) {
        // Allocates a new array one longer and leaves the input untouched.
        int aLength = array.length;
        char[] result = new char[aLength + 1];
        System.arraycopy(array, 0, result, 0, aLength);
        result[aLength] = value;
        return result;
    }

    /**
     * Inserts the specified value into the given array at the specified index.
     *
     * @param array the array
     * @param index the index at which to place the new value
     * @param value a value to add to the given array
     * @return a copy of the given array with the specified value added
     * @throws IndexOutOfBoundsException if the given index is outside of the
     * bounds of the given array
     */
    public static final char[] add(char[] array, int index, char value) {
        // Valid indexes run from 0 through array.length inclusive, and index == array.length
        // appends. Out-of-range indexes make the first arraycopy throw.
        int aLength = array.length;
        char[] result = new char[aLength + 1];
        System.arraycopy(array, 0, result, 0, index);
        result[index] = value;
        if (index < aLength) {
            System.arraycopy(array, index, result, index + 1, aLength - index);
        }
        return result;
    }

    /**
     * Appends the specified value to the end of the given array.
     *
     * @param array the array
     * @param value a value to append to the given array
     * @return a copy of the given array with the specified value appended
     */
    public static final double[] add(double[] array, double value) {
        // Allocates a new array one longer and leaves the input untouched.
        int aLength = array.length;
        double[] result = new double[aLength + 1];
        System.arraycopy(array, 0, result, 0, aLength);
        result[aLength] = value;
        return result;
    }

    /**
     * Inserts the specified value into the given array at the specified index.
     *
     * @param array the array
     * @param index the index at which to place the new value
     * @param value a value to add to the given array
     * @return a copy of the given array with the specified value added
     * @throws IndexOutOfBoundsException if the given index is outside of the
     * bounds of the given array
     */
    public static final double[] add(double[] array, int index, double value) {
        // Valid indexes run from 0 through array.length inclusive. Example: {1.0, 2.0} with 9.0 at
        // 0 gives {9.0, 1.0, 2.0}.
        int aLength = array.length;
        double[] result = new double[aLength + 1];
        System.arraycopy(array, 0, result, 0, index);
        result[index] = value;
        if (index < aLength) {
            System.arraycopy(array, index, result, index + 1, aLength - index);
        }
        return result;
    }

    /**
     * Appends the specified value to the end of the given array.
     *
     * @param array the array
     * @param value a value to append to the given array
     * @return a copy of the given array with the specified value appended
     */
    public static final float[] add(float[] array, float value) {
        // Allocates a new array one longer and leaves the input untouched.
        int aLength = array.length;
        float[] result = new float[aLength + 1];
        System.arraycopy(array, 0, result, 0, aLength);
        result[aLength] = value;
        return result;
    }

    /**
     * Inserts the specified value into the given array at the specified index.
     *
     * @param array the array
     * @param index the index at which to place the new value
     * @param value a value to add to the given array
     * @return a copy of the given array with the specified value added
     * @throws IndexOutOfBoundsException if the given index is outside of the
     * bounds of the given array
     */
    public static final float[] add(float[] array, int index, float value) {
        // Valid indexes run from 0 through array.length inclusive, and index == array.length
        // appends.
        int aLength = array.length;
        float[] result = new float[aLength + 1];
        System.arraycopy(array, 0, result, 0, index);
        result[index] = value;
        if (index < aLength) {
            System.arraycopy(array, index, result, index + 1, aLength - index);
        }
        return result;
    }

    /**
     * Appends the specified value to the end of the given array.
     *
     * @param array the array
     * @param value a value to append to the given array
     * @return a copy of the given array with the specified value appended
     */
    public static final int[] add(int[] array, int value) {
        // Allocates a new array one longer and leaves the input untouched. Example: {1, 2} plus 3
        // gives {1, 2, 3}.
        int aLength = array.length;
        int[] result = new int[aLength + 1];
        System.arraycopy(array, 0, result, 0, aLength);
        result[aLength] = value;
        return result;
    }

    /**
     * Inserts the specified value into the given array at the specified index.
     *
     * @param array the array
     * @param index the index at which to place the new value
     * @param value a value to add to the given array
     * @return a copy of the given array with the specified value added
     * @throws IndexOutOfBoundsException if the given index is outside of the
     * bounds of the given array
     */
    public static final int[] add(int[] array, int index, int value) {
        // Valid indexes run from 0 through array.length inclusive. Example: {1, 2, 3} with 7 at 3
        // gives {1, 2, 3, 7}, and the tail copy is skipped.
        int aLength = array.length;
        int[] result = new int[aLength + 1];
        System.arraycopy(array, 0, result, 0, index);
        result[index] = value;
        if (index < aLength) {
            System.arraycopy(array, index, result, index + 1, aLength - index);
        }
        return result;
    }

    /**
     * Appends the specified value to the end of the given array.
     *
     * @param array the array
     * @param value a value to append to the given array
     * @return a copy of the given array with the specified value appended
     */
    public static final long[] add(long[] array, long value) {
        // Allocates a new array one longer and leaves the input untouched.
        int aLength = array.length;
        long[] result = new long[aLength + 1];
        System.arraycopy(array, 0, result, 0, aLength);
        result[aLength] = value;
        return result;
    }
    
    /**
     * Inserts the specified value into the given array at the specified index.
     *
     * @param array the array
     * @param index the index at which to place the new value
     * @param value a value to add to the given array
     * @return a copy of the given array with the specified value added
     * @throws IndexOutOfBoundsException if the given index is outside of the
     * bounds of the given array
     */
    public static final long[] add(long[] array, int index, long value) {
        // Valid indexes run from 0 through array.length inclusive, and index == array.length
        // appends.
        int aLength = array.length;
        long[] result = new long[aLength + 1];
        System.arraycopy(array, 0, result, 0, index);
        result[index] = value;
        if (index < aLength) {
            System.arraycopy(array, index, result, index + 1, aLength - index);
        }
        return result;
    }

    /**
     * Appends the specified value to the end of the given array.
     *
     * @param array the array
     * @param value a value to append to the given array
     * @return a copy of the given array with the specified value appended
     */
    public static final short[] add(short[] array, short value) {
        // Allocates a new array one longer and leaves the input untouched.
        int aLength = array.length;
        short[] result = new short[aLength + 1];
        System.arraycopy(array, 0, result, 0, aLength);
        result[aLength] = value;
        return result;
    }

    /**
     * Inserts the specified value into the given array at the specified index.
     *
     * @param array the array
     * @param index the index at which to place the new value
     * @param value a value to add to the given array
     * @return a copy of the given array with the specified value added
     * @throws IndexOutOfBoundsException if the given index is outside of the
     * bounds of the given array
     */
    public static final short[] add(short[] array, int index, short value) {
        // Valid indexes run from 0 through array.length inclusive, and index == array.length
        // appends.
        int aLength = array.length;
        short[] result = new short[aLength + 1];
        System.arraycopy(array, 0, result, 0, index);
        result[index] = value;
        if (index < aLength) {
            System.arraycopy(array, index, result, index + 1, aLength - index);
        }
        return result;
    }

    /**
     * Appends the specified value to the end of the given array.
     *
     * @param array the array
     * @param value a value to append to the given array
     * @return a copy of the given array with the specified value appended
     */
    public static final boolean[] add(boolean[] array, boolean value) {
        // Allocates a new array one longer and leaves the input untouched.
        int aLength = array.length;
        boolean[] result = new boolean[aLength + 1];
        System.arraycopy(array, 0, result, 0, aLength);
        result[aLength] = value;
        return result;
    }

    /**
     * Inserts the specified value into the given array at the specified index.
     *
     * @param array the array
     * @param index the index at which to place the new value
     * @param value a value to add to the given array
     * @return a copy of the given array with the specified value added
     * @throws IndexOutOfBoundsException if the given index is outside of the
     * bounds of the given array
     */
    public static final boolean[] add(boolean[] array, int index, boolean value) {
        // Valid indexes run from 0 through array.length inclusive, and index == array.length
        // appends.
        int aLength = array.length;
        boolean[] result = new boolean[aLength + 1];
        System.arraycopy(array, 0, result, 0, index);
        result[index] = value;
        if (index < aLength) {
            System.arraycopy(array, index, result, index + 1, aLength - index);
        }
        return result;
    }

    /**
     * Appends the specified value to the end of the given array.
     *
     * @param type the value's type
     * @param array the array
     * @param value a value to append to the given array
     * @return a copy of the given array with the specified value appended
     */
    public static final Object[] add(Class type, Object[] array, Object value) {
        int aLength = array.length;
        // The result's runtime component type comes from type, not from array. For example,
        // passing Object.class copies a String[] into an Object[]. type must be a reference class,
        // or the cast to Object[] throws ClassCastException.
        Object[] result = (Object[]) Array.newInstance(type, aLength + 1);
        // Every existing element must be an instance of type, or arraycopy throws
        // ArrayStoreException.
        System.arraycopy(array, 0, result, 0, aLength);
        // Throws ArrayStoreException when value is non-null and not an instance of type.
        result[aLength] = value;
        return result;
    }

    /**
     * Inserts the specified value into the given array at the specified index.
     *
     * @param type the value's type
     * @param array the array
     * @param index the index at which to place the new value
     * @param value a value to add to the given array
     * @return a copy of the given array with the specified value added
     * @throws IndexOutOfBoundsException if the given index is outside of the
     * bounds of the given array
     */
    public static final Object[] add(Class type, Object[] array, int index, Object value) {
        int aLength = array.length;
        // The result component type comes from type. Existing elements and value must all be
        // assignable to it, or the copy or the store throws ArrayStoreException.
        Object[] result = (Object[]) Array.newInstance(type, aLength + 1);
        System.arraycopy(array, 0, result, 0, index);
        result[index] = value;
        // Valid indexes run from 0 through array.length inclusive, and index == array.length
        // appends. For that index the tail is empty, so the copy is skipped.
        if (index < aLength) {
            System.arraycopy(array, index, result, index + 1, aLength - index);
        }
        return result;
    }

    /**
     * Appends the specified values to the end of the given array.
     *
     * @param array the array
     * @param values values to append to the given array
     * @return a copy of the given array with the specified values appended
     */
    public static final byte[] addAll(byte[] array, byte[] values) {
        int aLength = array.length;
        int vLength = values.length;
        // Neither array may be null. If the combined length overflows int, it turns negative and
        // the allocation throws NegativeArraySizeException.
        byte[] result = new byte[aLength + vLength];
        System.arraycopy(array, 0, result, 0, aLength);
        System.arraycopy(values, 0, result, aLength, vLength);
        return result;
    }

    /**
     * Inserts the specified values into the given array at the specified index.
     *
     * @param array the array
     * @param index the index at which to place the new value
     * @param values values to add to the given array
     * @return a copy of the given array with the specified value added
     */
    public static final byte[] addAll(byte[] array, int index, byte[] values) {
        // The values go in at index and the old tail shifts right by values.length. Example: {a,
        // b, c} with {x, y} at 1 gives {a, x, y, b, c}. index may run from 0 through array.length,
        // and empty values yield a plain copy.
        int aLength = array.length;
        int vLength = values.length;
        byte[] result = new byte[aLength + vLength];
        System.arraycopy(array, 0, result, 0, index);
        System.arraycopy(values, 0, result, index, vLength);
        if (index < aLength) {
            // The tail starts vLength past its old position, leaving room for the inserted block.
            System.arraycopy(array, index, result, index + vLength, aLength - index);
        }
        return result;
    }

    /**
     * Appends the specified values to the end of the given array.
     *
     * @param array the array
     * @param values values to append to the given array
     * @return a copy of the given array with the specified values appended
     */
    public static final char[] addAll(char[] array, char[] values) {
        int aLength = array.length;
        int vLength = values.length;
        char[] result = new char[aLength + vLength];
        System.arraycopy(array, 0, result, 0, aLength);
        System.arraycopy(values, 0, result, aLength, vLength);
        return result;
    }

    /**
     * Inserts the specified values into the given array at the specified index.
     *
     * @param array the array
     * @param index the index at which to place the new value
     * @param values values to add to the given array
     * @return a copy of the given array with the specified value added
     */
    public static final char[] addAll(char[] array, int index, char[] values) {
        // Values go in at index and the tail shifts right by values.length. index may run from 0
        // through array.length.
        int aLength = array.length;
        int vLength = values.length;
        char[] result = new char[aLength + vLength];
        System.arraycopy(array, 0, result, 0, index);
        System.arraycopy(values, 0, result, index, vLength);
        if (index < aLength) {
            System.arraycopy(array, index, result, index + vLength, aLength - index);
        }
        return result;
    }

    /**
     * Appends the specified values to the end of the given array.
     *
     * @param array the array
     * @param values values to append to the given array
     * @return a copy of the given array with the specified values appended
     */
    public static final double[] addAll(double[] array, double[] values) {
        int aLength = array.length;
        int vLength = values.length;
        double[] result = new double[aLength + vLength];
        System.arraycopy(array, 0, result, 0, aLength);
        System.arraycopy(values, 0, result, aLength, vLength);
        return result;
    }

    /**
     * Inserts the specified values into the given array at the specified index.
     *
     * @param array the array
     * @param index the index at which to place the new value
     * @param values values to add to the given array
     * @return a copy of the given array with the specified value added
     */
    public static final double[] addAll(double[] array, int index, double[] values) {
        // Values go in at index and the tail shifts right by values.length. index may run from 0
        // through array.length.
        int aLength = array.length;
        int vLength = values.length;
        double[] result = new double[aLength + vLength];
        System.arraycopy(array, 0, result, 0, index);
        System.arraycopy(values, 0, result, index, vLength);
        if (index < aLength) {
            System.arraycopy(array, index, result, index + vLength, aLength - index);
        }
        return result;
    }

    /**
     * Appends the specified values to the end of the given array.
     *
     * @param array the array
     * @param values values to append to the given array
     * @return a copy of the given array with the specified values appended
     */
    public static final float[] addAll(float[] array, float[] values) {
        int aLength = array.length;
        int vLength = values.length;
        float[] result = new float[aLength + vLength];
        System.arraycopy(array, 0, result, 0, aLength);
        System.arraycopy(values, 0, result, aLength, vLength);
        return result;
    }

    /**
     * Inserts the specified values into the given array at the specified index.
     *
     * @param array the array
     * @param index the index at which to place the new value
     * @param values values to add to the given array
     * @return a copy of the given array with the specified value added
     */
    public static final float[] addAll(float[] array, int index, float[] values) {
        // Values go in at index and the tail shifts right by values.length. index may run from 0
        // through array.length.
        int aLength = array.length;
        int vLength = values.length;
        float[] result = new float[aLength + vLength];
        System.arraycopy(array, 0, result, 0, index);
        System.arraycopy(values, 0, result, index, vLength);
        if (index < aLength) {
            System.arraycopy(array, index, result, index + vLength, aLength - index);
        }
        return result;
    }

    /**
     * Appends the specified values to the end of the given array.
     *
     * @param array the array
     * @param values values to append to the given array
     * @return a copy of the given array with the specified values appended
     */
    public static final int[] addAll(int[] array, int[] values) {
        int aLength = array.length;
        int vLength = values.length;
        int[] result = new int[aLength + vLength];
        System.arraycopy(array, 0, result, 0, aLength);
        System.arraycopy(values, 0, result, aLength, vLength);
        return result;
    }

    /**
     * Inserts the specified values into the given array at the specified index.
     *
     * @param array the array
     * @param index the index at which to place the new value
     * @param values values to add to the given array
     * @return a copy of the given array with the specified value added
     */
    public static final int[] addAll(int[] array, int index, int[] values) {
        // Example: {1, 2} with {8, 9} at 2 gives {1, 2, 8, 9}, and the tail copy is skipped
        // because index equals the old length.
        int aLength = array.length;
        int vLength = values.length;
        int[] result = new int[aLength + vLength];
        System.arraycopy(array, 0, result, 0, index);
        System.arraycopy(values, 0, result, index, vLength);
        if (index < aLength) {
            System.arraycopy(array, index, result, index + vLength, aLength - index);
        }
        return result;
    }

    /**
     * Appends the specified values to the end of the given array.
     *
     * @param array the array
     * @param values values to append to the given array
     * @return a copy of the given array with the specified values appended
     */
    public static final long[] addAll(long[] array, long[] values) {
        int aLength = array.length;
        int vLength = values.length;
        long[] result = new long[aLength + vLength];
        System.arraycopy(array, 0, result, 0, aLength);
        System.arraycopy(values, 0, result, aLength, vLength);
        return result;
    }

    /**
     * Inserts the specified values into the given array at the specified index.
     *
     * @param array the array
     * @param index the index at which to place the new value
     * @param values values to add to the given array
     * @return a copy of the given array with the specified value added
     */
    public static final long[] addAll(long[] array, int index, long[] values) {
        // Values go in at index and the tail shifts right by values.length. index may run from 0
        // through array.length.
        int aLength = array.length;
        int vLength = values.length;
        long[] result = new long[aLength + vLength];
        System.arraycopy(array, 0, result, 0, index);
        System.arraycopy(values, 0, result, index, vLength);
        if (index < aLength) {
            System.arraycopy(array, index, result, index + vLength, aLength - index);
        }
        return result;
    }

    /**
     * Appends the specified values to the end of the given array.
     *
     * @param array the array
     * @param values values to append to the given array
     * @return a copy of the given array with the specified values appended
     */
    public static final short[] addAll(short[] array, short[] values) {
        int aLength = array.length;
        int vLength = values.length;
        short[] result = new short[aLength + vLength];
        System.arraycopy(array, 0, result, 0, aLength);
        System.arraycopy(values, 0, result, aLength, vLength);
        return result;
    }

    /**
     * Inserts the specified values into the given array at the specified index.
     *
     * @param array the array
     * @param index the index at which to place the new value
     * @param values values to add to the given array
     * @return a copy of the given array with the specified value added
     */
    public static final short[] addAll(short[] array, int index, short[] values) {
        // Values go in at index and the tail shifts right by values.length. index may run from 0
        // through array.length.
        int aLength = array.length;
        int vLength = values.length;
        short[] result = new short[aLength + vLength];
        System.arraycopy(array, 0, result, 0, index);
        System.arraycopy(values, 0, result, index, vLength);
        if (index < aLength) {
            System.arraycopy(array, index, result, index + vLength, aLength - index);
        }
        return result;
    }

    /**
     * Appends the specified values to the end of the given array.
     *
     * @param array the array
     * @param values values to append to the given array
     * @return a copy of the given array with the specified values appended
     */
    public static final boolean[] addAll(boolean[] array, boolean[] values) {
        int aLength = array.length;
        int vLength = values.length;
        boolean[] result = new boolean[aLength + vLength];
        System.arraycopy(array, 0, result, 0, aLength);
        System.arraycopy(values, 0, result, aLength, vLength);
        return result;
    }

    /**
     * Inserts the specified values into the given array at the specified index.
     *
     * @param array the array
     * @param index the index at which to place the new value
     * @param values values to add to the given array
     * @return a copy of the given array with the specified value added
     */
    public static final boolean[] addAll(boolean[] array, int index, boolean[] values) {
        // Values go in at index and the tail shifts right by values.length. index may run from 0
        // through array.length.
        int aLength = array.length;
        int vLength = values.length;
        boolean[] result = new boolean[aLength + vLength];
        System.arraycopy(array, 0, result, 0, index);
        System.arraycopy(values, 0, result, index, vLength);
        if (index < aLength) {
            System.arraycopy(array, index, result, index + vLength, aLength - index);
        }
        return result;
    }

    /**
     * Appends the specified values to the end of the given array.
     *
     * @param type the value's type
     * @param array the array
     * @param values values to append to the given array
     * @return a copy of the given array with the specified values appended
     */
    public static final Object[] addAll(Class type, Object[] array, Object[] values) {
        int aLength = array.length;
        int vLength = values.length;
        // The result is a type[] array. Elements of both inputs must be instances of type, or
        // arraycopy throws ArrayStoreException.
        Object[] result = (Object[]) Array.newInstance(type, aLength + vLength);
        System.arraycopy(array, 0, result, 0, aLength);
        System.arraycopy(values, 0, result, aLength, vLength);
        return result;
    }

    /**
     * Inserts the specified values into the given array at the specified index.
     *
     * @param type the value's type
     * @param array the array
     * @param index the index at which to place the new value
     * @param values values to add to the given array
     * @return a copy of the given array with the specified value added
     */
    public static final Object[] addAll(Class type, Object[] array, int index, Object[] values) {
        int aLength = array.length;
        int vLength = values.length;
        // The result is a type[] array, and all elements from both inputs must be assignable to
        // it. index may run from 0 through array.length.
        Object[] result = (Object[]) Array.newInstance(type, aLength + vLength);
        System.arraycopy(array, 0, result, 0, index);
        System.arraycopy(values, 0, result, index, vLength);
        if (index < aLength) {
            // The tail shifts right by values.length to sit after the inserted block.
            System.arraycopy(array, index, result, index + vLength, aLength - index);
        }
        return result;
    }

    /**
     * Returns true if the given value is found in the given array. Returns
     * false otherwise.
     *
     * @param array the array
     * @param value the value to search for
     * @return true if the given value is found in the given array. Returns
     * false otherwise.
     */
    public static final boolean contains(byte[] array, byte value) {
        return indexOf(array, value) != -1;
    }

    /**
     * Returns true if the given value is found in the given array. Returns
     * false otherwise.
     *
     * @param array the array
     * @param value the value to search for
     * @return true if the given value is found in the given array. Returns
     * false otherwise.
     */
    public static final boolean contains(char[] array, char value) {
        return indexOf(array, value) != -1;
    }

    /**
     * Returns true if the given value is found in the given array. Returns
     * false otherwise.
     *
     * @param array the array
     * @param value the value to search for
     * @return true if the given value is found in the given array. Returns
     * false otherwise.
     */
    public static final boolean contains(double[] array, double value) {
        // Follows indexOf, which uses ==, so contains(array, Double.NaN) is always false.
        return indexOf(array, value) != -1;
    }

    /**
     * Returns true if the given value is found in the given array. Returns
     * false otherwise.
     *
     * @param array the array
     * @param value the value to search for
     * @return true if the given value is found in the given array. Returns
     * false otherwise.
     */
    public static final boolean contains(float[] array, float value) {
        // Follows indexOf, which uses ==, so contains(array, Float.NaN) is always false.
        return indexOf(array, value) != -1;
    }

    /**
     * Returns true if the given value is found in the given array. Returns
     * false otherwise.
     *
     * @param array the array
     * @param value the value to search for
     * @return true if the given value is found in the given array. Returns
     * false otherwise.
     */
    public static final boolean contains(int[] array, int value) {
        return indexOf(array, value) != -1;
    }

    /**
     * Returns true if the given value is found in the given array. Returns
     * false otherwise.
     *
     * @param array the array
     * @param value the value to search for
     * @return true if the given value is found in the given array. Returns
     * false otherwise.
     */
    public static final boolean contains(long[] array, long value) {
        return indexOf(array, value) != -1;
    }

    /**
     * Returns true if the given value is found in the given array. Returns
     * false otherwise.
     *
     * @param array the array
     * @param value the value to search for
     * @return true if the given value is found in the given array. Returns
     * false otherwise.
     */
    public static final boolean contains(Object[] array, Object value) {
        // Follows indexOf, which uses equals, and matches null by reference.
        return indexOf(array, value) != -1;
    }

    /**
     * Returns true if the given value is found in the given array. Returns
     * false otherwise.
     *
     * @param array the array
     * @param value the value to search for
     * @return true if the given value is found in the given array. Returns
     * false otherwise.
     */
    public static final boolean contains(short[] array, short value) {
        return indexOf(array, value) != -1;
    }

    /**
     * Returns true if the given value is found in the given array. Returns
     * false otherwise.
     *
     * @param array the array
     * @param value the value to search for
     * @return true if the given value is found in the given array. Returns
     * false otherwise.
     */
    public static final boolean contains(boolean[] array, boolean value) {
        return indexOf(array, value) != -1;
    }

    /**
     * Returns true if the given array contains all of the given values.
     *
     * @param array the array
     * @param values the values to search for
     * @return true if the given array contains all of the given values
     */
    public static final boolean containsAll(byte[] array, byte[] values) {
        // Each value is searched on its own, so duplicates in values need only one match. Example:
        // containsAll({1}, {1, 1}) is true. Empty values give true even for an empty array. The
        // loop stops at the first value not found.
        int vLength = values.length;
        for (int i = 0; i < vLength; i++) {
            if (!contains(array, values[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true if the given array contains all of the given values.
     *
     * @param array the array
     * @param values the values to search for
     * @return true if the given array contains all of the given values
     */
    public static final boolean containsAll(char[] array, char[] values) {
        // Empty values give true. The cost is array.length times values.length in the worst case.
        int vLength = values.length;
        for (int i = 0; i < vLength; i++) {
            if (!contains(array, values[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true if the given array contains all of the given values.
     *
     * @param array the array
     * @param values the values to search for
     * @return true if the given array contains all of the given values
     */
    public static final boolean containsAll(double[] array, double[] values) {
        // Matching uses ==, so a NaN in values makes the result false.
        int vLength = values.length;
        for (int i = 0; i < vLength; i++) {
            if (!contains(array, values[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true if the given array contains all of the given values.
     *
     * @param array the array
     * @param values the values to search for
     * @return true if the given array contains all of the given values
     */
    public static final boolean containsAll(float[] array, float[] values) {
        // Matching uses ==, so a NaN in values makes the result false.
        int vLength = values.length;
        for (int i = 0; i < vLength; i++) {
            if (!contains(array, values[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true if the given array contains all of the given values.
     *
     * @param array the array
     * @param values the values to search for
     * @return true if the given array contains all of the given values
     */
    public static final boolean containsAll(int[] array, int[] values) {
        // Empty values give true. The loop stops at the first value not found.
        int vLength = values.length;
        for (int i = 0; i < vLength; i++) {
            if (!contains(array, values[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true if the given array contains all of the given values.
     *
     * @param array the array
     * @param values the values to search for
     * @return true if the given array contains all of the given values
     */
    public static final boolean containsAll(long[] array, long[] values) {
        // Empty values give true. The loop stops at the first value not found.
        int vLength = values.length;
        for (int i = 0; i < vLength; i++) {
            if (!contains(array, values[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true if the given array contains all of the given values.
     *
     * @param array the array
     * @param values the values to search for
     * @return true if the given array contains all of the given values
     */
    public static final boolean containsAll(Object[] array, Object[] values) {
        // Each value is matched with its own equals, and null with a null element.
        int vLength = values.length;
        for (int i = 0; i < vLength; i++) {
            if (!contains(array, values[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true if the given array contains all of the given values.
     *
     * @param array the array
     * @param values the values to search for
     * @return true if the given array contains all of the given values
     */
    public static final boolean containsAll(short[] array, short[] values) {
        // Empty values give true. The loop stops at the first value not found.
        int vLength = values.length;
        for (int i = 0; i < vLength; i++) {
            if (!contains(array, values[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true if the given array contains all of the given values.
     *
     * @param array the array
     * @param values the values to search for
     * @return true if the given array contains all of the given values
     */
    public static final boolean containsAll(boolean[] array, boolean[] values) {
        // Empty values give true. The loop stops at the first value not found.
        int vLength = values.length;
        for (int i = 0; i < vLength; i++) {
            if (!contains(array, values[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true if the two arrays contain exactly the same values in the
     * same order. Returns false otherwise.
     *
     * @param array1 the first array
     * @param array2 the second array
     * @return true if the two arrays contain exactly the same values in the
     * same order. Returns false otherwise.
     */
    public static final boolean equals(byte[] array1, byte[] array2) {
        // Delegates: two null arrays are equal, and null never equals a non-null array.
        return java.util.Arrays.equals(array1, array2);
    }

    /**
     * Returns true if the two arrays contain exactly the same values in the
     * same order. Returns false otherwise.
     *
     * @param array1 the first array
     * @param array2 the second array
     * @return true if the two arrays contain exactly the same values in the
     * same order. Returns false otherwise.
     */
    public static final boolean equals(char[] array1, char[] array2) {
        return java.util.Arrays.equals(array1, array2);
    }

    /**
     * Returns true if the two arrays contain exactly the same values in the
     * same order. Returns false otherwise.
     *
     * @param array1 the first array
     * @param array2 the second array
     * @return true if the two arrays contain exactly the same values in the
     * same order. Returns false otherwise.
     */
    public static final boolean equals(double[] array1, double[] array2) {
        // Delegates, and so compares by bit pattern: NaN equals NaN, while 0.0 and -0.0 differ,
        // unlike the == used by indexOf. Two null arrays are equal.
        return java.util.Arrays.equals(array1, array2);
    }

    /**
     * Returns true if the two arrays contain exactly the same values in the
     * same order. Returns false otherwise.
     *
     * @param array1 the first array
     * @param array2 the second array
     * @return true if the two arrays contain exactly the same values in the
     * same order. Returns false otherwise.
     */
    public static final boolean equals(float[] array1, float[] array2) {
        // Delegates, and so compares by bit pattern: NaN equals NaN, while 0.0f and -0.0f differ.
        // Two null arrays are equal.
        return java.util.Arrays.equals(array1, array2);
    }

    /**
     * Returns true if the two arrays contain exactly the same values in the
     * same order. Returns false otherwise.
     *
     * @param array1 the first array
     * @param array2 the second array
     * @return true if the two arrays contain exactly the same values in the
     * same order. Returns false otherwise.
     */
    public static final boolean equals(int[] array1, int[] array2) {
        return java.util.Arrays.equals(array1, array2);
    }

    /**
     * Returns true if the two arrays contain exactly the same values in the
     * same order. Returns false otherwise.
     *
     * @param array1 the first array
     * @param array2 the second array
     * @return true if the two arrays contain exactly the same values in the
     * same order. Returns false otherwise.
     */
    public static final boolean equals(long[] array1, long[] array2) {
        return java.util.Arrays.equals(array1, array2);
    }

    /**
     * Returns true if the two arrays contain exactly the same values in the
     * same order. Returns false otherwise. Nested Object arrays are compared
     * value by value.
     *
     * @param array1 the first array
     * @param array2 the second array
     * @return true if the two arrays contain exactly the same values in the
     * same order. Returns false otherwise.
     */
    public static final boolean equals(Object[] array1, Object[] array2) {
        // Neither array may be null. Both lengths are read before any element, so a null argument
        // throws NullPointerException. The primitive overloads instead pass null through to
        // java.util.Arrays.equals, where two nulls compare equal.
        int aLength = array1.length;
        if (aLength != array2.length) {
            return false;
        }

        for (int i = 0; i < aLength; i++) {
            Object value1 = array1[i];
            Object value2 = array2[i];

            // The identity test runs first. Two nulls in the same slot, or the same object in both
            // arrays, count as equal without calling equals.
            if (value1 != value2) {
                // The two values differ...
                if (value1 == null || value2 == null) {
                    // At least one of the values is null, but they're not
                    // identical, so there's no way they can be equal.
                    return false;
                }

                // The element's own equals is tried before the nested-array check, so any type
                // that overrides equals is compared by its own rules. Arrays do not override
                // equals, so two distinct arrays always fall through to the check below.
                if (!value1.equals(value2)) {
                    // The two values are not equal, but it's possible that they
                    // are two arrays.
                    if (value1 instanceof Object[] == false
                            || value2 instanceof Object[] == false) {
                        // Only Object[] elements get a second, value-by-value comparison. A nested
                        // primitive array such as an int[] leaves here and matches only when both
                        // slots hold the same instance.
                        return false;
                    }

                    // Compare the nested arrays value by value.
                    if (!Arrays.equals((Object[]) value1, (Object[]) value2)) {
                        // The recursion goes as deep as the nesting. Example: {"a", {"b"}} equals
                        // a separately built {"a", {"b"}}, while plain equals on the two inner
                        // arrays would be false.
                        return false;
                    }
                }
            }
        }

        // Reached only when the lengths matched and every pair of slots passed one of the tests
        // above.
        return true;
    }

    /**
     * Returns true if the two arrays contain exactly the same values in the
     * same order. Returns false otherwise.
     *
     * @param array1 the first array
     * @param array2 the second array
     * @return true if the two arrays contain exactly the same values in the
     * same order. Returns false otherwise.
     */
    public static final boolean equals(short[] array1, short[] array2) {
        return java.util.Arrays.equals(array1, array2);
    }

    /**
     * Returns true if the two arrays contain exactly the same values in the
     * same order. Returns false otherwise.
     *
     * @param array1 the first array
     * @param array2 the second array
     * @return true if the two arrays contain exactly the same values in the
     * same order. Returns false otherwise.
     */
    public static final boolean equals(boolean[] array1, boolean[] array2) {
        return java.util.Arrays.equals(array1, array2);
    }

    /**
     * Returns a hash code value for the given array, computed as the sum of
     * its values.
     *
     * @param array the array
     * @return a hash code value for the given array
     */
    public static final int hashCode(byte[] array) {
        // Bytes are signed, so {-1, 2} hashes to 1. Equal arrays always hold the same values and
        // so always share a hash.
        int aLength = array.length;
        int hashCode = 0;
        for (int i = 0; i < aLength; i++) {
            hashCode += array[i];
        }
        return hashCode;
    }

    /**
     * Returns a hash code value for the given array, computed as the sum of
     * its values.
     *
     * @param array the array
     * @return a hash code value for the given array
     */
    public static final int hashCode(char[] array) {
        // A char widens as an unsigned value from 0 to 65535. Example: {'A', 'B'} hashes to 65 +
        // 66 = 131.
        int aLength = array.length;
        int hashCode = 0;
        for (int i = 0; i < aLength; i++) {
            hashCode += array[i];
        }
        return hashCode;
    }

    /**
     * Returns a hash code value for the given array, computed as the sum of
     * its values.
     *
     * @param array the array
     * @return a hash code value for the given array
     */
    public static final int hashCode(double[] array) {
        // The += below is a compound assignment, so each step adds in double and narrows the
        // result back to int, truncating toward zero. Example: {1.5, 1.5} gives (int)(0 + 1.5) =
        // 1, then (int)(1 + 1.5) = 2, not 3.
        int aLength = array.length;
        int hashCode = 0;
        for (int i = 0; i < aLength; i++) {
            // Narrowing turns NaN into 0, which resets the running sum. Values past the int range
            // clamp to Integer.MAX_VALUE or Integer.MIN_VALUE instead of wrapping.
            hashCode += array[i];
        }
        return hashCode;
    }

    /**
     * Returns a hash code value for the given array, computed as the sum of
     * its values.
     *
     * @param array the array
     * @return a hash code value for the given array
     */
    public static final int hashCode(float[] array) {
        // Each step adds the int sum to a float and narrows back with truncation. Once the sum
        // passes 2^24, the float addition cannot represent every int, so small elements may stop
        // changing the result.
        int aLength = array.length;
        int hashCode = 0;
        for (int i = 0; i < aLength; i++) {
            // A NaN element makes the sum 0 from that step on until later elements add to it;
            // infinities clamp to the int limits.
            hashCode += array[i];
        }
        return hashCode;
    }

    /**
     * Returns a hash code value for the given array, computed as the sum of
     * its values.
     *
     * @param array the array
     * @return a hash code value for the given array
     */
    public static final int hashCode(int[] array) {
        // The sum wraps on overflow. Example: {Integer.MAX_VALUE, 1} hashes to Integer.MIN_VALUE.
        int aLength = array.length;
        int hashCode = 0;
        for (int i = 0; i < aLength; i++) {
            hashCode += array[i];
        }
        return hashCode;
    }

    /**
     * Returns a hash code value for the given array, computed as the sum of
     * its values.
     *
     * @param array the array
     * @return a hash code value for the given array
     */
    public static final int hashCode(long[] array) {
        // Each step adds in long and keeps only the low 32 bits when narrowing to int. Example: an
        // element equal to 4294967296L (2^32) adds nothing.
        int aLength = array.length;
        int hashCode = 0;
        for (int i = 0; i < aLength; i++) {
            hashCode += array[i];
        }
        return hashCode;
    }

    /**
     * Returns a hash code value for the given array, computed as the sum of
     * the hash codes of its values. Null values and nested arrays are skipped.
     *
     * @param array the array
     * @return a hash code value for the given array
     */
    public static final int hashCode(Object[] array) {
        // The hash is a plain sum of element hash codes and wraps on int overflow. It ignores
        // order, so {x, y} and {y, x} hash alike, which is allowed since only equal arrays must
        // agree.
        int aLength = array.length;
        int hashCode = 0;
        for (int i = 0; i < aLength; i++) {
            Object value = array[i];

            // Nested arrays are left out because their hashCode is based on identity, while
            // equals(Object[]) compares them by value. Counting them would give two equal arrays
            // different hashes. Null slots add nothing, so {null, "a"} and {"a"} share a hash.
            if (value == null || value instanceof Object[]) {
                continue;
            }

            hashCode += value.hashCode();
        }

        return hashCode;
    }

    /**
     * Returns a hash code value for the given array, computed as the sum of
     * its values.
     *
     * @param array the array
     * @return a hash code value for the given array
     */
    public static final int hashCode(short[] array) {
        // Shorts are signed, so negative elements lower the sum. Example: {-3, 5} hashes to 2.
        int aLength = array.length;
        int hashCode = 0;
        for (int i = 0; i < aLength; i++) {
            hashCode += array[i];
        }
        return hashCode;
    }

    /**
     * Returns a hash code value for the given array, computed as the number
     * of true values.
     *
     * @param array the array
     * @return a hash code value for the given array
     */
    public static final int hashCode(boolean[] array) {
        // The result is the count of true elements and ignores their positions. Example: {true,
        // false, true} hashes to 2, the same as {true, true, false}.
        int aLength = array.length;
        int hashCode = 0;
        for (int i = 0; i < aLength; i++) {
            hashCode += array[i] ? 1 : 0;
        }
        return hashCode;
    }

    /**
     * Scans the given array for the given value and returns the index of the
     * given value if it has been found in the array. Returns -1 if the value
     * was not found in the array.
     *
     * @param array the array to search
     * @param value the value to search for
     * @return the index of the given value if it has been found in the array.
     * Returns -1 if the value was not found in the array.
     */
    public static final int indexOf(byte[] array, byte value) {
        int aLength = array.length;
        for (int i = 0; i < aLength; i++) {
            if (array[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Scans the given array for the given value and returns the index of the
     * given value if it has been found in the array. Returns -1 if the value
     * was not found in the array.
     *
     * @param array the array to search
     * @param value the value to search for
     * @return the index of the given value if it has been found in the array.
     * Returns -1 if the value was not found in the array.
     */
    public static final int indexOf(char[] array, char value) {
        int aLength = array.length;
        for (int i = 0; i < aLength; i++) {
            if (array[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Scans the given array for the given value and returns the index of the
     * given value if it has been found in the array. Returns -1 if the value
     * was not found in the array.
     *
     * @param array the array to search
     * @param value the value to search for
     * @return the index of the given value if it has been found in the array.
     * Returns -1 if the value was not found in the array.
     */
    public static final int indexOf(double[] array, double value) {
        // The match uses ==, so a NaN is never found and 0.0 matches -0.0. The same holds for
        // contains, remove, removeAll and retainAll. In contrast, equals(double[]) treats NaN as
        // equal to NaN and 0.0 as different from -0.0.
        int aLength = array.length;
        for (int i = 0; i < aLength; i++) {
            if (array[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Scans the given array for the given value and returns the index of the
     * given value if it has been found in the array. Returns -1 if the value
     * was not found in the array.
     *
     * @param array the array to search
     * @param value the value to search for
     * @return the index of the given value if it has been found in the array.
     * Returns -1 if the value was not found in the array.
     */
    public static final int indexOf(float[] array, float value) {
        // The match uses ==, so a NaN is never found and 0.0f matches -0.0f. Every method here
        // that searches through indexOf inherits this.
        int aLength = array.length;
        for (int i = 0; i < aLength; i++) {
            if (array[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Scans the given array for the given value and returns the index of the
     * given value if it has been found in the array. Returns -1 if the value
     * was not found in the array.
     *
     * @param array the array to search
     * @param value the value to search for
     * @return the index of the given value if it has been found in the array.
     * Returns -1 if the value was not found in the array.
     */
    public static final int indexOf(int[] array, int value) {
        int aLength = array.length;
        for (int i = 0; i < aLength; i++) {
            if (array[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Scans the given array for the given value and returns the index of the
     * given value if it has been found in the array. Returns -1 if the value
     * was not found in the array.
     *
     * @param array the array to search
     * @param value the value to search for
     * @return the index of the given value if it has been found in the array.
     * Returns -1 if the value was not found in the array.
     */
    public static final int indexOf(long[] array, long value) {
        int aLength = array.length;
        for (int i = 0; i < aLength; i++) {
            if (array[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Scans the given array for the given value and returns the index of the
     * given value if it has been found in the array. Returns -1 if the value
     * was not found in the array.
     *
     * @param array the array to search
     * @param value the value to search for
     * @return the index of the given value if it has been found in the array.
     * Returns -1 if the value was not found in the array.
     */
    public static final int indexOf(Object[] array, Object value) {
        int aLength = array.length;
        // A null search value is matched by reference, because equals cannot be called on null.
        if (value == null) {
            for (int i = 0; i < aLength; i++) {
                if (array[i] == null) {
                    return i;
                }
            }
        } else {
            for (int i = 0; i < aLength; i++) {
                // The searched value's equals is called with the element as argument, so a null
                // element reaches equals here. With a non-symmetric equals, the result follows the
                // search value's side.
                if (value.equals(array[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Scans the given array for the given value and returns the index of the
     * given value if it has been found in the array. Returns -1 if the value
     * was not found in the array.
     *
     * @param array the array to search
     * @param value the value to search for
     * @return the index of the given value if it has been found in the array.
     * Returns -1 if the value was not found in the array.
     */
    public static final int indexOf(short[] array, short value) {
        int aLength = array.length;
        for (int i = 0; i < aLength; i++) {
            if (array[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Scans the given array for the given value and returns the index of the
     * given value if it has been found in the array. Returns -1 if the value
     * was not found in the array.
     *
     * @param array the array to search
     * @param value the value to search for
     * @return the index of the given value if it has been found in the array.
     * Returns -1 if the value was not found in the array.
     */
    public static final int indexOf(boolean[] array, boolean value) {
        int aLength = array.length;
        for (int i = 0; i < aLength; i++) {
            if (array[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Creates an iterator for the given array.
     *
     * @param array the array to wrap
     * @return creates an iterator for the given array
     */
    public static final ByteArrayIterator iterator(byte[] array) {
        // Same as iterator(array, 0). Each call creates a new iterator.
        return new ByteArrayIterator(array, 0);
    }

    /**
     * Creates an iterator for the given array that starts at the given index.
     *
     * @param array the array to wrap
     * @param index the index to start at
     * @return creates an iterator for the given array that starts at the given
     * index
     */
    public static final ByteArrayIterator iterator(byte[] array, int index) {
        return new ByteArrayIterator(array, index);
    }

    /**
     * Creates an iterator for the given array.
     *
     * @param array the array to wrap
     * @return creates an iterator for the given array
     */
    public static final CharArrayIterator iterator(char[] array) {
        return new CharArrayIterator(array, 0);
    }

    /**
     * Creates an iterator for the given array that starts at the given index.
     *
     * @param array the array to wrap
     * @param index the index to start at
     * @return creates an iterator for the given array that starts at the given
     * index
     */
    public static final CharArrayIterator iterator(char[] array, int index) {
        return new CharArrayIterator(array, index);
    }

    /**
     * Creates an iterator for the given array.
     *
     * @param array the array to wrap
     * @return creates an iterator for the given array
     */
    public static final DoubleArrayIterator iterator(double[] array) {
        return new DoubleArrayIterator(array, 0);
    }

    /**
     * Creates an iterator for the given array that starts at the given index.
     *
     * @param array the array to wrap
     * @param index the index to start at
     * @return creates an iterator for the given array that starts at the given
     * index
     */
    public static final DoubleArrayIterator iterator(double[] array, int index) {
        return new DoubleArrayIterator(array, index);
    }

    /**
     * Creates an iterator for the given array.
     *
     * @param array the array to wrap
     * @return creates an iterator for the given array
     */
    public static final FloatArrayIterator iterator(float[] array) {
        return new FloatArrayIterator(array, 0);
    }

    /**
     * Creates an iterator for the given array that starts at the given index.
     *
     * @param array the array to wrap
     * @param index the index to start at
     * @return creates an iterator for the given array that starts at the given
     * index
     */
    public static final FloatArrayIterator iterator(float[] array, int index) {
        return new FloatArrayIterator(array, index);
    }

    /**
     * Creates an iterator for the given array.
     *
     * @param array the array to wrap
     * @return creates an iterator for the given array
     */
    public static final IntArrayIterator iterator(int[] array) {
        return new IntArrayIterator(array, 0);
    }

    /**
     * Creates an iterator for the given array that starts at the given index.
     *
     * @param array the array to wrap
     * @param index the index to start at
     * @return creates an iterator for the given array that starts at the given
     * index
     */
    public static final IntArrayIterator iterator(int[] array, int index) {
        return new IntArrayIterator(array, index);
    }

    /**
     * Creates an iterator for the given array.
     *
     * @param array the array to wrap
     * @return creates an iterator for the given array
     */
    public static final LongArrayIterator iterator(long[] array) {
        return new LongArrayIterator(array, 0);
    }

    /**
     * Creates an iterator for the given array that starts at the given index.
     *
     * @param array the array to wrap
     * @param index the index to start at
     * @return creates an iterator for the given array that starts at the given
     * index
     */
    public static final LongArrayIterator iterator(long[] array, int index) {
        return new LongArrayIterator(array, index);
    }

    /**
     * Creates an iterator for the given array.
     *
     * @param array the array to wrap
     * @return creates an iterator for the given array
     */
    public static final ObjectArrayIterator iterator(Object[] array) {
        return new ObjectArrayIterator(array, 0);
    }

    /**
     * Creates an iterator for the given array that starts at the given index.
     *
     * @param array the array to wrap
     * @param index the index to start at
     * @return creates an iterator for the given array that starts at the given
     * index
     */
    public static final ObjectArrayIterator iterator(Object[] array, int index) {
        return new ObjectArrayIterator(array, index);
    }

    /**
     * Creates an iterator for the given array.
     *
     * @param array the array to wrap
     * @return creates an iterator for the given array
     */
    public static final ShortArrayIterator iterator(short[] array) {
        return new ShortArrayIterator(array, 0);
    }

    /**
     * Creates an iterator for the given array that starts at the given index.
     *
     * @param array the array to wrap
     * @param index the index to start at
     * @return creates an iterator for the given array that starts at the given
     * index
     */
    public static final ShortArrayIterator iterator(short[] array, int index) {
        return new ShortArrayIterator(array, index);
    }

    /**
     * Creates an iterator for the given array.
     *
     * @param array the array to wrap
     * @return creates an iterator for the given array
     */
    public static final BooleanArrayIterator iterator(boolean[] array) {
        return new BooleanArrayIterator(array, 0);
    }

    /**
     * Creates an iterator for the given array that starts at the given index.
     *
     * @param array the array to wrap
     * @param index the index to start at
     * @return creates an iterator for the given array that starts at the given
     * index
     */
    public static final BooleanArrayIterator iterator(boolean[] array, int index) {
        return new BooleanArrayIterator(array, index);
    }

    /**
     * Scans the given array for the given value and returns the index of the
     * given value if it has been found in the array. Returns -1 if the value
     * was not found in the array. This methods scans the array from its end
     * toward its beginning.
     *
     * @param array the array to search
     * @param value the value to search for
     * @return the index of the given value if it has been found in the array.
     * Returns -1 if the value was not found in the array.
     */
    public static final int lastIndexOf(byte[] array, byte value) {
        int index = -1;
        // Starting from the end, the first hit is the last occurrence. An empty array skips the
        // loop and yields -1.
        for (int i = array.length - 1; i >= 0; i--) {
            if (array[i] == value) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Scans the given array for the given value and returns the index of the
     * given value if it has been found in the array. Returns -1 if the value
     * was not found in the array. This methods scans the array from its end
     * toward its beginning.
     *
     * @param array the array to search
     * @param value the value to search for
     * @return the index of the given value if it has been found in the array.
     * Returns -1 if the value was not found in the array.
     */
    public static final int lastIndexOf(char[] array, char value) {
        int index = -1;
        for (int i = array.length - 1; i >= 0; i--) {
            if (array[i] == value) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Scans the given array for the given value and returns the index of the
     * given value if it has been found in the array. Returns -1 if the value
     * was not found in the array. This methods scans the array from its end
     * toward its beginning.
     *
     * @param array the array to search
     * @param value the value to search for
     * @return the index of the given value if it has been found in the array.
     * Returns -1 if the value was not found in the array.
     */
    public static final int lastIndexOf(double[] array, double value) {
        int index = -1;
        // Matching uses ==, so searching for NaN always yields -1.
        for (int i = array.length - 1; i >= 0; i--) {
            if (array[i] == value) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Scans the given array for the given value and returns the index of the
     * given value if it has been found in the array. Returns -1 if the value
     * was not found in the array. This methods scans the array from its end
     * toward its beginning.
     *
     * @param array the array to search
     * @param value the value to search for
     * @return the index of the given value if it has been found in the array.
     * Returns -1 if the value was not found in the array.
     */
    public static final int lastIndexOf(float[] array, float value) {
        int index = -1;
        // Matching uses ==, so searching for NaN always yields -1.
        for (int i = array.length - 1; i >= 0; i--) {
            if (array[i] == value) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Scans the given array for the given value and returns the index of the
     * given value if it has been found in the array. Returns -1 if the value
     * was not found in the array. This methods scans the array from its end
     * toward its beginning.
     *
     * @param array the array to search
     * @param value the value to search for
     * @return the index of the given value if it has been found in the array.
     * Returns -1 if the value was not found in the array.
     */
    public static final int lastIndexOf(int[] array, int value) {
        int index = -1;
        for (int i = array.length - 1; i >= 0; i--) {
            if (array[i] == value) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Scans the given array for the given value and returns the index of the
     * given value if it has been found in the array. Returns -1 if the value
     * was not found in the array. This methods scans the array from its end
     * toward its beginning.
     *
     * @param array the array to search
     * @param value the value to search for
     * @return the index of the given value if it has been found in the array.
     * Returns -1 if the value was not found in the array.
     */
    public static final int lastIndexOf(long[] array, long value) {
        int index = -1;
        for (int i = array.length - 1; i >= 0; i--) {
            if (array[i] == value) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Scans the given array for the given value and returns the index of the
     * given value if it has been found in the array. Returns -1 if the value
     * was not found in the array. This methods scans the array from its end
     * toward its beginning.
     *
     * @param array the array to search
     * @param value the value to search for
     * @return the index of the given value if it has been found in the array.
     * Returns -1 if the value was not found in the array.
     */
    public static final int lastIndexOf(Object[] array, Object value) {
        int index = -1;
        for (int i = array.length - 1; i >= 0; i--) {
            if (value == null ? array[i] == null : value.equals(array[i])) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Scans the given array for the given value and returns the index of the
     * given value if it has been found in the array. Returns -1 if the value
     * was not found in the array. This methods scans the array from its end
     * toward its beginning.
     *
     * @param array the array to search
     * @param value the value to search for
     * @return the index of the given value if it has been found in the array.
     * Returns -1 if the value was not found in the array.
     */
    public static final int lastIndexOf(short[] array, short value) {
        int index = -1;
        for (int i = array.length - 1; i >= 0; i--) {
            if (array[i] == value) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Scans the given array for the given value and returns the index of the
     * given value if it has been found in the array. Returns -1 if the value
     * was not found in the array. This methods scans the array from its end
     * toward its beginning.
     *
     * @param array the array to search
     * @param value the value to search for
     * @return the index of the given value if it has been found in the array.
     * Returns -1 if the value was not found in the array.
     */
    public static final int lastIndexOf(boolean[] array, boolean value) {
        int index = -1;
        for (int i = array.length - 1; i >= 0; i--) {
            if (array[i] == value) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Removes the given value from the given array. If the given value is not
     * found, then the original array will be returned.
     *
     * @param array the array
     * @param value the value to remove
     * @return a new array with the value specified removed from it
     */
    public static final byte[] remove(byte[] array, byte value) {
        int index = indexOf(array, value);
        // When the value is absent, the caller gets the very same array instance back, and writes
        // to it change the input. Only the first occurrence is removed. Example: {1, 2, 1} without
        // 1 becomes {2, 1}.
        return index == -1 ? array : removeRange(array, index, index + 1);
    }

    /**
     * Removes the given value from the given array. If the given value is not
     * found, then the original array will be returned.
     *
     * @param array the array
     * @param value the value to remove
     * @return a new array with the value specified removed from it
     */
    public static final char[] remove(char[] array, char value) {
        int index = indexOf(array, value);
        // Only the first occurrence is removed. When the value is absent, the input instance is
        // returned rather than a copy.
        return index == -1 ? array : removeRange(array, index, index + 1);
    }

    /**
     * Removes the given value from the given array. If the given value is not
     * found, then the original array will be returned.
     *
     * @param array the array
     * @param value the value to remove
     * @return a new array with the value specified removed from it
     */
    public static final double[] remove(double[] array, double value) {
        int index = indexOf(array, value);
        // Found by == through indexOf, so removing NaN always returns the input instance
        // unchanged. Otherwise the first match is dropped into a new array.
        return index == -1 ? array : removeRange(array, index, index + 1);
    }

    /**
     * Removes the given value from the given array. If the given value is not
     * found, then the original array will be returned.
     *
     * @param array the array
     * @param value the value to remove
     * @return a new array with the value specified removed from it
     */
    public static final float[] remove(float[] array, float value) {
        int index = indexOf(array, value);
        // Found by == through indexOf, so NaN is never removed. An absent value returns the input
        // instance itself.
        return index == -1 ? array : removeRange(array, index, index + 1);
    }

    /**
     * Removes the given value from the given array. If the given value is not
     * found, then the original array will be returned.
     *
     * @param array the array
     * @param value the value to remove
     * @return a new array with the value specified removed from it
     */
    public static final int[] remove(int[] array, int value) {
        int index = indexOf(array, value);
        // Only the first match is removed, at the index indexOf reports. An absent value returns
        // the input instance, not a copy.
        return index == -1 ? array : removeRange(array, index, index + 1);
    }

    /**
     * Removes the given value from the given array. If the given value is not
     * found, then the original array will be returned.
     *
     * @param array the array
     * @param value the value to remove
     * @return a new array with the value specified removed from it
     */
    public static final long[] remove(long[] array, long value) {
        int index = indexOf(array, value);
        // Only the first match is removed. An absent value returns the input instance itself.
        return index == -1 ? array : removeRange(array, index, index + 1);
    }

    /**
     * Removes the given value from the given array. If the given value is not
     * found, then the original array will be returned.
     *
     * @param array the array
     * @param value the value to remove
     * @return a new array with the value specified removed from it
     */
    public static final short[] remove(short[] array, short value) {
        int index = indexOf(array, value);
        // Only the first match is removed. An absent value returns the input instance itself.
        return index == -1 ? array : removeRange(array, index, index + 1);
    }

    /**
     * Removes the given value from the given array. If the given value is not
     * found, then the original array will be returned.
     *
     * @param array the array
     * @param value the value to remove
     * @return a new array with the value specified removed from it
     */
    public static final boolean[] remove(boolean[] array, boolean value) {
        int index = indexOf(array, value);
        // Only the first element equal to value is removed. An array holding only the other
        // boolean comes back as the same instance.
        return index == -1 ? array : removeRange(array, index, index + 1);
    }

    /**
     * Removes the first instance of the given value from the given array. If
     * the given value is not found, then the original array will be returned.
     *
     * @param type the value's type
     * @param array the array
     * @param value the value to remove
     * @return a new array with the value specified removed from it
     */
    public static final Object[] remove(Class type, Object[] array, Object value) {
        int index = indexOf(array, value);
        // The element is located with equals, or by reference for null. type is used only when a
        // match exists, so an absent value returns the input array whatever its component type.
        return index == -1 ? array : removeRange(type, array, index, index + 1);
    }
    
    /**
     * Removes every occurrence of the given values from the given array.
     *
     * @param array the array
     * @param values the values to remove
     * @return a new array with the values specified removed from it
     */
    public static final byte[] removeAll(byte[] array, byte[] values) {
        int aLength = array.length;
        int size = aLength;
        // A first pass counts the survivors so the result can be sized exactly. The second pass
        // must use the same test, or pos no longer lines up with the result length.
        for (int i = 0; i < aLength; i++) {
            if (contains(values, array[i])) {
                size--;
            }
        }
        
        // Every occurrence is dropped, while order and duplicates of the other elements are kept.
        // Example: {1, 2, 1, 3} without {1} gives {2, 3}. A new array is returned even when
        // nothing is removed.
        byte[] result = new byte[size];
        int pos = 0;
        for (int i = 0; i < aLength; i++) {
            byte value = array[i];
            if (!contains(values, value)) {
                result[pos++] = value;
            }
        }
        return result;
    }
    
    /**
     * Removes every occurrence of the given values from the given array.
     *
     * @param array the array
     * @param values the values to remove
     * @return a new array with the values specified removed from it
     */
    public static final char[] removeAll(char[] array, char[] values) {
        int aLength = array.length;
        int size = aLength;
        // Counts survivors first so the result is sized exactly. Each test scans values, so the
        // cost is array.length times values.length.
        for (int i = 0; i < aLength; i++) {
            if (contains(values, array[i])) {
                size--;
            }
        }
        
        char[] result = new char[size];
        int pos = 0;
        for (int i = 0; i < aLength; i++) {
            char value = array[i];
            if (!contains(values, value)) {
                result[pos++] = value;
            }
        }
        return result;
    }
    
    /**
     * Removes every occurrence of the given values from the given array.
     *
     * @param array the array
     * @param values the values to remove
     * @return a new array with the values specified removed from it
     */
    public static final double[] removeAll(double[] array, double[] values) {
        int aLength = array.length;
        int size = aLength;
        for (int i = 0; i < aLength; i++) {
            // Matching uses ==, so a NaN in array is never removed, even when values holds NaN.
            if (contains(values, array[i])) {
                size--;
            }
        }
        
        double[] result = new double[size];
        int pos = 0;
        for (int i = 0; i < aLength; i++) {
            double value = array[i];
            if (!contains(values, value)) {
                result[pos++] = value;
            }
        }
        return result;
    }
    
    /**
     * Removes every occurrence of the given values from the given array.
     *
     * @param array the array
     * @param values the values to remove
     * @return a new array with the values specified removed from it
     */
    public static final float[] removeAll(float[] array, float[] values) {
        int aLength = array.length;
        int size = aLength;
        for (int i = 0; i < aLength; i++) {
            // Matching uses ==, so a NaN in array is never removed.
            if (contains(values, array[i])) {
                size--;
            }
        }
        
        float[] result = new float[size];
        int pos = 0;
        for (int i = 0; i < aLength; i++) {
            float value = array[i];
            if (!contains(values, value)) {
                result[pos++] = value;
            }
        }
        return result;
    }
    
    /**
     * Removes every occurrence of the given values from the given array.
     *
     * @param array the array
     * @param values the values to remove
     * @return a new array with the values specified removed from it
     */
    public final static int[] removeAll(int[] array, int[] values) {
        int aLength = array.length;
        int size = aLength;
        for (int i = 0; i < aLength; i++) {
            // Counts survivors first. Example: {4, 5, 4} without {4, 9} leaves one, giving {5}.
            if (contains(values, array[i])) {
                size--;
            }
        }
        
        int[] result = new int[size];
        int pos = 0;
        for (int i = 0; i < aLength; i++) {
            int value = array[i];
            if (!contains(values, value)) {
                result[pos++] = value;
            }
        }
        return result;
    }
    
    /**
     * Removes every occurrence of the given values from the given array.
     *
     * @param array the array
     * @param values the values to remove
     * @return a new array with the values specified removed from it
     */
    public static final long[] removeAll(long[] array, long[] values) {
        int aLength = array.length;
        int size = aLength;
        for (int i = 0; i < aLength; i++) {
            // Counts survivors first so the result is sized exactly.
            if (contains(values, array[i])) {
                size--;
            }
        }
        
        long[] result = new long[size];
        int pos = 0;
        for (int i = 0; i < aLength; i++) {
            long value = array[i];
            if (!contains(values, value)) {
                result[pos++] = value;
            }
        }
        return result;
    }
    
    /**
     * Removes every occurrence of the given values from the given array.
     *
     * @param array the array
     * @param values the values to remove
     * @return a new array with the values specified removed from it
     */
    public static final short[] removeAll(short[] array, short[] values) {
        int aLength = array.length;
        int size = aLength;
        for (int i = 0; i < aLength; i++) {
            // Counts survivors first so the result is sized exactly.
            if (contains(values, array[i])) {
                size--;
            }
        }
        
        short[] result = new short[size];
        int pos = 0;
        for (int i = 0; i < aLength; i++) {
            short value = array[i];
            if (!contains(values, value)) {
                result[pos++] = value;
            }
        }
        return result;
    }
    
    /**
     * Removes every occurrence of the given values from the given array.
     *
     * @param array the array
     * @param values the values to remove
     * @return a new array with the values specified removed from it
     */
    public static final boolean[] removeAll(boolean[] array, boolean[] values) {
        int aLength = array.length;
        int size = aLength;
        for (int i = 0; i < aLength; i++) {
            // Counts survivors first. With values holding both true and false, the result is
            // empty.
            if (contains(values, array[i])) {
                size--;
            }
        }
        
        boolean[] result = new boolean[size];
        int pos = 0;
        for (int i = 0; i < aLength; i++) {
            boolean value = array[i];
            if (!contains(values, value)) {
                result[pos++] = value;
            }
        }
        return result;
    }
    
    /**
     * Removes every occurrence of the given values from the given array.
     *
     * @param type the value's type
     * @param array the array
     * @param values the values to remove
     * @return a new array with the values specified removed from it
     */
    public static final Object[] removeAll(Class type, Object[] array, Object[] values) {
        int aLength = array.length;
        int size = aLength;
        for (int i = 0; i < aLength; i++) {
            // Matching calls each array element's equals with the values as arguments, and null
            // elements match null values. The result component type comes from type.
            if (contains(values, array[i])) {
                size--;
            }
        }
        
        Object[] result = (Object[]) Array.newInstance(type, size);
        int pos = 0;
        for (int i = 0; i < aLength; i++) {
            Object value = array[i];
            if (!contains(values, value)) {
                result[pos++] = value;
            }
        }
        return result;
    }
    
    /**
     * Removes the values in the given array contained in the range specified
     * by: [fromIndex, toIndex). The fromIndex is inclusive and the toIndex is
     * exclusive.
     *
     * @param array the array
     * @param fromIndex the starting index
     * @param toIndex the end index
     * @return a new array with the values in the specified range removed from it
     */
    public static final byte[] removeRange(byte[] array, int fromIndex, int toIndex) {
        int aLength = array.length;
        // The result holds everything outside [fromIndex, toIndex) and expects 0 <= fromIndex <=
        // toIndex <= array.length. Example: length 5 with [1, 3) gives length 3, keeping elements
        // 0, 3 and 4. An empty range yields a full copy.
        byte[] result = new byte[aLength - (toIndex - fromIndex)];

        // Add the beginning
        for (int i = 0; i < fromIndex; i++) {
            // Elements before fromIndex keep their positions.
            result[i] = array[i];
        }
        
        // Add the values after the removed range
        for (int i = toIndex, j = fromIndex; i < aLength; i++, j++) {
             // j trails i by toIndex - fromIndex, which closes the gap. The loop ends when the
             // source runs out, which is exactly when the result is full.
             result[j] = array[i];
        }
        
        return result;
    }
    
    /**
     * Removes the values in the given array contained in the range specified
     * by: [fromIndex, toIndex). The fromIndex is inclusive and the toIndex is
     * exclusive.
     *
     * @param array the array
     * @param fromIndex the starting index
     * @param toIndex the end index
     * @return a new array with the values in the specified range removed from it
     */
    public static final char[] removeRange(char[] array, int fromIndex, int toIndex) {
        int aLength = array.length;
        // Result length is array.length - (toIndex - fromIndex). Example: length 4 with [0, 2)
        // gives length 2, holding the old elements 2 and 3.
        char[] result = new char[aLength - (toIndex - fromIndex)];

        // Add the beginning
        for (int i = 0; i < fromIndex; i++) {
            result[i] = array[i];
        }
        
        // Add the values after the removed range
        for (int i = toIndex, j = fromIndex; i < aLength; i++, j++) {
             // The tail shifts down by toIndex - fromIndex places.
             result[j] = array[i];
        }
        
        return result;
    }
    
    /**
     * Removes the values in the given array contained in the range specified
     * by: [fromIndex, toIndex). The fromIndex is inclusive and the toIndex is
     * exclusive.
     *
     * @param array the array
     * @param fromIndex the starting index
     * @param toIndex the end index
     * @return a new array with the values in the specified range removed from it
     */
    public static final double[] removeRange(double[] array, int fromIndex, int toIndex) {
        int aLength = array.length;
        // Same layout as the other overloads: prefix in place, tail shifted down. [fromIndex,
        // toIndex) must lie within the array.
        double[] result = new double[aLength - (toIndex - fromIndex)];

        // Add the beginning
        for (int i = 0; i < fromIndex; i++) {
            result[i] = array[i];
        }
        
        // Add the values after the removed range
        for (int i = toIndex, j = fromIndex; i < aLength; i++, j++) {
             result[j] = array[i];
        }
        
        return result;
    }
    
    /**
     * Removes the values in the given array contained in the range specified
     * by: [fromIndex, toIndex). The fromIndex is inclusive and the toIndex is
     * exclusive.
     *
     * @param array the array
     * @param fromIndex the starting index
     * @param toIndex the end index
     * @return a new array with the values in the specified range removed from it
     */
    public static final float[] removeRange(float[] array, int fromIndex, int toIndex) {
        int aLength = array.length;
        // Same layout as the other overloads. An empty range, with fromIndex equal to toIndex,
        // yields a full copy.
        float[] result = new float[aLength - (toIndex - fromIndex)];

        // Add the beginning
        for (int i = 0; i < fromIndex; i++) {
            result[i] = array[i];
        }
        
        // Add the values after the removed range
        for (int i = toIndex, j = fromIndex; i < aLength; i++, j++) {
             result[j] = array[i];
        }
        
        return result;
    }
    
    /**
     * Removes the values in the given array contained in the range specified
     * by: [fromIndex, toIndex). The fromIndex is inclusive and the toIndex is
     * exclusive.
     *
     * @param array the array
     * @param fromIndex the starting index
     * @param toIndex the end index
     * @return a new array with the values in the specified range removed from it
     */
    public static final int[] removeRange(int[] array, int fromIndex, int toIndex) {
        int aLength = array.length;
        // Example: {10, 20, 30, 40} with [1, 3) gives {10, 40}.
        int[] result = new int[aLength - (toIndex - fromIndex)];

        // Add the beginning
        for (int i = 0; i < fromIndex; i++) {
            result[i] = array[i];
        }
        
        // Add the values after the removed range
        for (int i = toIndex, j = fromIndex; i < aLength; i++, j++) {
             result[j] = array[i];
        }
        
        return result;
    }
    
    /**
     * Removes the values in the given array contained in the range specified
     * by: [fromIndex, toIndex). The fromIndex is inclusive and the toIndex is
     * exclusive.
     *
     * @param array the array
     * @param fromIndex the starting index
     * @param toIndex the end index
     * @return a new array with the values in the specified range removed from it
     */
    public static final long[] removeRange(long[] array, int fromIndex, int toIndex) {
        int aLength = array.length;
        // Result length is array.length - (toIndex - fromIndex). The range must lie within the
        // array.
        long[] result = new long[aLength - (toIndex - fromIndex)];

        // Add the beginning
        for (int i = 0; i < fromIndex; i++) {
            result[i] = array[i];
        }
        
        // Add the values after the removed range
        for (int i = toIndex, j = fromIndex; i < aLength; i++, j++) {
             result[j] = array[i];
        }
        
        return result;
    }
    
    /**
     * Removes the values in the given array contained in the range specified
     * by: [fromIndex, toIndex). The fromIndex is inclusive and the toIndex is
     * exclusive.
     *
     * @param array the array
     * @param fromIndex the starting index
     * @param toIndex the end index
     * @return a new array with the values in the specified range removed from it
     */
    public static final short[] removeRange(short[] array, int fromIndex, int toIndex) {
        int aLength = array.length;
        // Same layout as the other overloads: prefix in place, tail shifted down.
        short[] result = new short[aLength - (toIndex - fromIndex)];

        // Add the beginning
        for (int i = 0; i < fromIndex; i++) {
            result[i] = array[i];
        }
        
        // Add the values after the removed range
        for (int i = toIndex, j = fromIndex; i < aLength; i++, j++) {
             result[j] = array[i];
        }
        
        return result;
    }
    
    /**
     * Removes the values in the given array contained in the range specified
     * by: [fromIndex, toIndex). The fromIndex is inclusive and the toIndex is
     * exclusive.
     *
     * @param array the array
     * @param fromIndex the starting index
     * @param toIndex the end index
     * @return a new array with the values in the specified range removed from it
     */
    public static final boolean[] removeRange(boolean[] array, int fromIndex, int toIndex) {
        int aLength = array.length;
        // Same layout as the other overloads. The range must lie within the array.
        boolean[] result = new boolean[aLength - (toIndex - fromIndex)];

        // Add the beginning
        for (int i = 0; i < fromIndex; i++) {
            result[i] = array[i];
        }
        
        // Add the values after the removed range
        for (int i = toIndex, j = fromIndex; i < aLength; i++, j++) {
             result[j] = array[i];
        }
        
        return result;
    }
    
    /**
     * Removes the values in the given array contained in the range specified
     * by: [fromIndex, toIndex). The fromIndex is inclusive and the toIndex is
     * exclusive.
     *
     * @param type the value's type
     * @param array the array
     * @param fromIndex the starting index
     * @param toIndex the end index
     * @return a new array with the values in the specified range removed from it
     */
    public static final Object[] removeRange(Class type, Object[] array, int fromIndex, int toIndex) {
        int aLength = array.length;
        // The result is a type[] array, so every kept element must be an instance of type, or the
        // stores below throw ArrayStoreException. type must be a reference class, because a
        // primitive class gives an array that fails the cast to Object[].
        Object[] result = (Object[]) Array.newInstance(type, aLength - (toIndex - fromIndex));

        // Add the beginning
        for (int i = 0; i < fromIndex; i++) {
            result[i] = array[i];
        }
        
        // Add the values after the removed range
        for (int i = toIndex, j = fromIndex; i < aLength; i++, j++) {
             // The tail shifts down by toIndex - fromIndex places.
             result[j] = array[i];
        }
        
        return result;
    }
    
    /**
     * Retains the values of the given array that are also contained in the
     * given values.
     *
     * @param array the array
     * @param values the values to retain
     * @return a new array with only the given values retained (same length if no
     * change is made).
     */
    public static final byte[] retainAll(byte[] array, byte[] values) {
        int aLength = array.length;
        int rLength = aLength;
        // The first pass counts kept elements so the result is sized exactly. The second pass must
        // apply the same test.
        for (int i = 0; i < aLength; i++) {
            if (!contains(values, array[i])) {
                rLength--;
            }
        }
        
        // Keeps the order and duplicates of array. Example: {1, 2, 1} retaining {1} gives {1, 1}.
        // Empty values yield an empty array.
        byte[] result = new byte[rLength];
        int index = 0;
        for (int i = 0; i < aLength; i++) {
            byte value = array[i];
            if (contains(values, value)) {
                result[index++] = value;
            }
        }
        return result;
    }
    
    /**
     * Retains the values of the given array that are also contained in the
     * given values.
     *
     * @param array the array
     * @param values the values to retain
     * @return a new array with only the given values retained (same length if no
     * change is made).
     */
    public static final char[] retainAll(char[] array, char[] values) {
        int aLength = array.length;
        int rLength = aLength;
        for (int i = 0; i < aLength; i++) {
            // Counts kept elements first so the result is sized exactly.
            if (!contains(values, array[i])) {
                rLength--;
            }
        }
        
        char[] result = new char[rLength];
        int index = 0;
        for (int i = 0; i < aLength; i++) {
            char value = array[i];
            if (contains(values, value)) {
                result[index++] = value;
            }
        }
        return result;
    }
    
    /**
     * Retains the values of the given array that are also contained in the
     * given values.
     *
     * @param array the array
     * @param values the values to retain
     * @return a new array with only the given values retained (same length if no
     * change is made).
     */
    public static final double[] retainAll(double[] array, double[] values) {
        int aLength = array.length;
        int rLength = aLength;
        for (int i = 0; i < aLength; i++) {
            // Matching uses ==, so NaN elements are never retained.
            if (!contains(values, array[i])) {
                rLength--;
            }
        }
        
        double[] result = new double[rLength];
        int index = 0;
        for (int i = 0; i < aLength; i++) {
            double value = array[i];
            if (contains(values, value)) {
                result[index++] = value;
            }
        }
        return result;
    }
    
    /**
     * Retains the values of the given array that are also contained in the
     * given values.
     *
     * @param array the array
     * @param values the values to retain
     * @return a new array with only the given values retained (same length if no
     * change is made).
     */
    public static final float[] retainAll(float[] array, float[] values) {
        int aLength = array.length;
        int rLength = aLength;
        for (int i = 0; i < aLength; i++) {
            // Matching uses ==, so NaN elements are never retained.
            if (!contains(values, array[i])) {
                rLength--;
            }
        }
        
        float[] result = new float[rLength];
        int index = 0;
        for (int i = 0; i < aLength; i++) {
            float value = array[i];
            if (contains(values, value)) {
                result[index++] = value;
            }
        }
        return result;
    }
    
    /**
     * Retains the values of the given array that are also contained in the
     * given values.
     *
     * @param array the array
     * @param values the values to retain
     * @return a new array with only the given values retained (same length if no
     * change is made).
     */
    public static final int[] retainAll(int[] array, int[] values) {
        int aLength = array.length;
        int rLength = aLength;
        for (int i = 0; i < aLength; i++) {
            // Counts kept elements first. Example: {3, 4, 5} retaining {5, 3} gives {3, 5}, in
            // array's order.
            if (!contains(values, array[i])) {
                rLength--;
            }
        }
        
        int[] result = new int[rLength];
        int index = 0;
        for (int i = 0; i < aLength; i++) {
            int value = array[i];
            if (contains(values, value)) {
                result[index++] = value;
            }
        }
        return result;
    }
    
    /**
     * Retains the values of the given array that are also contained in the
     * given values.
     *
     * @param array the array
     * @param values the values to retain
     * @return a new array with only the given values retained (same length if no
     * change is made).
     */
    public static final long[] retainAll(long[] array, long[] values) {
        int aLength = array.length;
        int rLength = aLength;
        for (int i = 0; i < aLength; i++) {
            // Counts kept elements first so the result is sized exactly.
            if (!contains(values, array[i])) {
                rLength--;
            }
        }
        
        long[] result = new long[rLength];
        int index = 0;
        for (int i = 0; i < aLength; i++) {
            long value = array[i];
            if (contains(values, value)) {
                result[index++] = value;
            }
        }
        return result;
    }
    
    /**
     * Retains the values of the given array that are also contained in the
     * given values.
     *
     * @param array the array
     * @param values the values to retain
     * @return a new array with only the given values retained (same length if no
     * change is made).
     */
    public static final short[] retainAll(short[] array, short[] values) {
        int aLength = array.length;
        int rLength = aLength;
        for (int i = 0; i < aLength; i++) {
            // Counts kept elements first so the result is sized exactly.
            if (!contains(values, array[i])) {
                rLength--;
            }
        }
        
        short[] result = new short[rLength];
        int index = 0;
        for (int i = 0; i < aLength; i++) {
            short value = array[i];
            if (contains(values, value)) {
                result[index++] = value;
            }
        }
        return result;
    }
    
    /**
     * Retains the values of the given array that are also contained in the
     * given values.
     *
     * @param array the array
     * @param values the values to retain
     * @return a new array with only the given values retained (same length if no
     * change is made).
     */
    public static final boolean[] retainAll(boolean[] array, boolean[] values) {
        int aLength = array.length;
        int rLength = aLength;
        for (int i = 0; i < aLength; i++) {
            // Counts kept elements first so the result is sized exactly.
            if (!contains(values, array[i])) {
                rLength--;
            }
        }
        
        boolean[] result = new boolean[rLength];
        int index = 0;
        for (int i = 0; i < aLength; i++) {
            boolean value = array[i];
            if (contains(values, value)) {
                result[index++] = value;
            }
        }
        return result;
    }
    
    /**
     * Retains the values of the given array that are also contained in the
     * given values.
     *
     * @param type the value's type
     * @param array the array
     * @param values the values to retain
     * @return a new array with only the given values retained (same length if no
     * change is made).
     */
    public static final Object[] retainAll(Class type, Object[] array, Object[] values) {
        int aLength = array.length;
        int rLength = aLength;
        for (int i = 0; i < aLength; i++) {
            // Matching follows indexOf(Object[], Object): equals, with null matched by reference.
            // The result component type comes from type.
            if (!contains(values, array[i])) {
                rLength--;
            }
        }
        
        Object[] result = (Object[]) Array.newInstance(type, rLength);
        int index = 0;
        for (int i = 0; i < aLength; i++) {
            Object value = array[i];
            if (contains(values, value)) {
                result[index++] = value;
            }
        }
        return result;
    }
    
    /**
     * Returns a copy of the values of the given array in the range
     * [fromIndex, toIndex).
     *
     * @param array the array
     * @param fromIndex inclusive start position of the subarray
     * @param toIndex exclusive end position of the subarray
     * @return a new array
     */
    public static final byte[] subArray(byte[] array, int fromIndex, int toIndex) {
        // The copy holds toIndex - fromIndex elements. Example: [2, 5) copies elements 2, 3 and 4.
        // A reversed range throws NegativeArraySizeException. A range outside the array makes
        // arraycopy throw IndexOutOfBoundsException.
        int length = toIndex - fromIndex;
        byte[] newA = new byte[length];
        
        System.arraycopy(array, fromIndex, newA, 0, length);

        return newA;
    }
    
    /**
     * Returns a copy of the values of the given array in the range
     * [fromIndex, toIndex).
     *
     * @param array the array
     * @param fromIndex inclusive start position of the subarray
     * @param toIndex exclusive end position of the subarray
     * @return a new array
     */
    public static final char[] subArray(char[] array, int fromIndex, int toIndex) {
        // Same range rules as the other overloads: 0 <= fromIndex <= toIndex <= array.length. An
        // empty range yields an empty array.
        int length = toIndex - fromIndex;
        char[] newA = new char[length];

        System.arraycopy(array, fromIndex, newA, 0, length);

        return newA;
    }
    
    /**
     * Returns a copy of the values of the given array in the range
     * [fromIndex, toIndex).
     *
     * @param array the array
     * @param fromIndex inclusive start position of the subarray
     * @param toIndex exclusive end position of the subarray
     * @return a new array
     */
    public static final double[] subArray(double[] array, int fromIndex, int toIndex) {
        // Same range rules as the other overloads: 0 <= fromIndex <= toIndex <= array.length.
        int length = toIndex - fromIndex;
        double[] newA = new double[length];

        System.arraycopy(array, fromIndex, newA, 0, length);

        return newA;
    }
    
    /**
     * Returns a copy of the values of the given array in the range
     * [fromIndex, toIndex).
     *
     * @param array the array
     * @param fromIndex inclusive start position of the subarray
     * @param toIndex exclusive end position of the subarray
     * @return a new array
     */
    public static final float[] subArray(float[] array, int fromIndex, int toIndex) {
        // Same range rules as the other overloads: 0 <= fromIndex <= toIndex <= array.length.
        int length = toIndex - fromIndex;
        float[] newA = new float[length];

        System.arraycopy(array, fromIndex, newA, 0, length);
        
        return newA;
    }
    
    /**
     * Returns a copy of the values of the given array in the range
     * [fromIndex, toIndex).
     *
     * @param array the array
     * @param fromIndex inclusive start position of the subarray
     * @param toIndex exclusive end position of the subarray
     * @return a new array
     */
    public static final int[] subArray(int[] array, int fromIndex, int toIndex) {
        // Example: {5, 6, 7, 8} with [1, 3) gives {6, 7}.
        int length = toIndex - fromIndex;
        int[] newA = new int[length];
        
        System.arraycopy(array, fromIndex, newA, 0, length);
        
        return newA;
    }
    
    /**
     * Returns a copy of the values of the given array in the range
     * [fromIndex, toIndex).
     *
     * @param array the array
     * @param fromIndex inclusive start position of the subarray
     * @param toIndex exclusive end position of the subarray
     * @return a new array
     */
    public static final long[] subArray(long[] array, int fromIndex, int toIndex) {
        // Same range rules as the other overloads: 0 <= fromIndex <= toIndex <= array.length.
        int length = toIndex - fromIndex;
        long[] newA = new long[length];

        System.arraycopy(array, fromIndex, newA, 0, length);
        
        return newA;
    }
    
    /**
     * Returns a copy of the values of the given array in the range
     * [fromIndex, toIndex).
     *
     * @param array the array
     * @param fromIndex inclusive start position of the subarray
     * @param toIndex exclusive end position of the subarray
     * @return a new array
     */
    public static final short[] subArray(short[] array, int fromIndex, int toIndex) {
        // Same range rules as the other overloads: 0 <= fromIndex <= toIndex <= array.length.
        int length = toIndex - fromIndex;
        short[] newA = new short[length];

        System.arraycopy(array, fromIndex, newA, 0, length);
        
        return newA;
    }
    
    /**
     * Returns a copy of the values of the given array in the range
     * [fromIndex, toIndex).
     *
     * @param array the array
     * @param fromIndex inclusive start position of the subarray
     * @param toIndex exclusive end position of the subarray
     * @return a new array
     */
    public static final boolean[] subArray(boolean[] array, int fromIndex, int toIndex) {
        // Same range rules as the other overloads: 0 <= fromIndex <= toIndex <= array.length.
        int length = toIndex - fromIndex;
        boolean[] newA = new boolean[length];

        System.arraycopy(array, fromIndex, newA, 0, length);
        
        return newA;
    }
    
    /**
     * Returns a copy of the values of the given array in the range
     * [fromIndex, toIndex).
     *
     * @param type the value's type
     * @param array the array
     * @param fromIndex inclusive start position of the subarray
     * @param toIndex exclusive end position of the subarray
     * @return a new array
     */
    public static final Object[] subArray(Class type, Object[] array, int fromIndex, int toIndex) {
        int length = toIndex - fromIndex;
        // The copy's component type comes from type. Copied elements that are not instances of it
        // make arraycopy throw ArrayStoreException.
        Object[] newA = (Object[]) Array.newInstance(type, length);

        System.arraycopy(array, fromIndex, newA, 0, length);
        
        return newA;
    }
    
    /**
     * Returns a comma separated String representation of the given array.
     *
     * Example:
     * [1, 0, 0]
     *
     * @param array the array to process
     * @return a comma separated String representation of the given array
     */
    public static final String toString(byte[] array) {
        int aLength = array.length;
        // 32 is only the starting capacity, and the buffer grows as needed. An empty array prints
        // "[]".
        StringBuffer result = new StringBuffer(32);

        result.append("[");
        for (int i = 0; i < aLength; i++) {
            // The separator goes before every element but the first, so there is no trailing
            // comma.
            if (i > 0) {
                result.append(", ");
            }
            // Bytes widen to int and print as signed decimals. Example: a byte of -1 prints "-1".
            result.append(array[i]);
        }
        result.append("]");

        return result.toString();
    }

    /**
     * Returns a comma separated String representation of the given array.
     *
     * Example:
     * [1, 0, 0]
     *
     * @param array the array to process
     * @return a comma separated String representation of the given array
     */
    public static final String toString(char[] array) {
        int aLength = array.length;
        StringBuffer result = new StringBuffer(32);

        result.append("[");
        for (int i = 0; i < aLength; i++) {
            if (i > 0) {
                result.append(", ");
            }
            // The char overload of append writes the character itself, not its code. Example:
            // {'a', 'b'} prints "[a, b]".
            result.append(array[i]);
        }
        result.append("]");

        return result.toString();
    }

    /**
     * Returns a comma separated String representation of the given array.
     *
     * Example:
     * [1, 0, 0]
     *
     * @param array the array to process
     * @return a comma separated String representation of the given array
     */
    public static final String toString(double[] array) {
        int aLength = array.length;
        StringBuffer result = new StringBuffer(32);

        result.append("[");
        for (int i = 0; i < aLength; i++) {
            if (i > 0) {
                result.append(", ");
            }
            // Each element prints in Double.toString form. Example: 1 prints "1.0".
            result.append(array[i]);
        }
        result.append("]");

        return result.toString();
    }

    /**
     * Returns a comma separated String representation of the given array.
     *
     * Example:
     * [1, 0, 0]
     *
     * @param array the array to process
     * @return a comma separated String representation of the given array
     */
    public static final String toString(float[] array) {
        int aLength = array.length;
        StringBuffer result = new StringBuffer(32);

        result.append("[");
        for (int i = 0; i < aLength; i++) {
            if (i > 0) {
                result.append(", ");
            }
            result.append(array[i]);
        }
        result.append("]");

        return result.toString();
    }

    /**
     * Returns a comma separated String representation of the given array.
     *
     * Example:
     * [1, 0, 0]
     *
     * @param array the array to process
     * @return a comma separated String representation of the given array
     */
    public static final String toString(int[] array) {
        int aLength = array.length;
        StringBuffer result = new StringBuffer(32);

        result.append("[");
        for (int i = 0; i < aLength; i++) {
            if (i > 0) {
                result.append(", ");
            }
            result.append(array[i]);
        }
        result.append("]");

        return result.toString();
    }

    /**
     * Returns a comma separated String representation of the given array.
     *
     * Example:
     * [1, 0, 0]
     *
     * @param array the array to process
     * @return a comma separated String representation of the given array
     */
    public static final String toString(long[] array) {
        int aLength = array.length;
        StringBuffer result = new StringBuffer(32);

        result.append("[");
        for (int i = 0; i < aLength; i++) {
            if (i > 0) {
                result.append(", ");
            }
            result.append(array[i]);
        }
        result.append("]");

        return result.toString();
    }

    /**
     * Returns a comma separated String representation of the given array.
     *
     * Example:
     * [1, 0, 0]
     *
     * @param array the array to process
     * @return a comma separated String representation of the given array
     */
    public static final String toString(Object[] array) {
        int aLength = array.length;
        StringBuffer result = new StringBuffer(32);

        result.append("[");
        for (int i = 0; i < aLength; i++) {
            if (i > 0) {
                result.append(", ");
            }
            // A null element prints "null". A nested array prints its default Object.toString, not
            // its contents.
            result.append(array[i]);
        }
        result.append("]");

        return result.toString();
    }

    /**
     * Returns a comma separated String representation of the given array.
     *
     * Example:
     * [1, 0, 0]
     *
     * @param array the array to process
     * @return a comma separated String representation of the given array
     */
    public static final String toString(short[] array) {
        int aLength = array.length;
        StringBuffer result = new StringBuffer(32);

        result.append("[");
        for (int i = 0; i < aLength; i++) {
            if (i > 0) {
                result.append(", ");
            }
            result.append(array[i]);
        }
        result.append("]");

        return result.toString();
    }

    /**
     * Returns a comma separated String representation of the given array.
     *
     * Example:
     * [1, 0, 0]
     *
     * @param array the array to process
     * @return a comma separated String representation of the given array
     */
    public static final String toString(boolean[] array) {
        int aLength = array.length;
        StringBuffer result = new StringBuffer(32);

        result.append("[");
        for (int i = 0; i < aLength; i++) {
            if (i > 0) {
                result.append(", ");
            }
            result.append(array[i]);
        }
        result.append("]");

        return result.toString();
    }
}
