package com.raltetro.quasar.util.constraint;

import com.raltetro.quasar.util.Assertion;

/**
 * Constraint that specifies a fixed list of values an object must match.
 *
 * @see Constraint
 */

public class Enumeration extends Constraint {

    /**
     * Constructs a constraint that tests against a fixed list of values.
     */

    public Enumeration(Object[] values) {
        // The array is kept as given, not copied. Later changes to it change this constraint, and
        // getValues returns the same array.
        Assertion.checkNotNull(values, "values");
        mValues = values;
    }

    final public Object[] getValues() {
        return mValues;
    }

    /**
     * equals is called on each stored entry, so entries must not be null. A null aValue just never
     * matches.
     */
    public boolean isValidValue(final Object aValue) {
        for (int i = 0, vLength = mValues.length; i < mValues.length; i++)
            if (mValues[i].equals(aValue))
                return true;

        return false;
    }

    private final Object[] mValues;
}
