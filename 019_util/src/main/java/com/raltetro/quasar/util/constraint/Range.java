package com.raltetro.quasar.util.constraint;

import java.util.Comparator;

/**
 * Constraint that specifies a range of values an object must lie in.
 *
 * @see Constraint
 */

public class Range extends Constraint {

    /**
     * Constructs a constraint that tests a value against an inclusive range.
     */

    public Range(final Object from, final Object to) {
        // Both bounds are inclusive by default. from must be non-null because the comparator comes
        // from its class.
        this.mFrom = from;
        this.mTo = to;
        this.mComparator = makeComparator(from.getClass());
    }

    /**
     * Constructs a constraint that tests a value against a range with the given bounds inclusion.
     */

    public Range(final Object from, final Object to, final boolean includeFrom, final boolean includeTo) {
        this.mFrom = from;
        this.mTo = to;
        this.mIncludesFrom = includeFrom;
        this.mIncludesTo = includeTo;
        this.mComparator = makeComparator(from.getClass());
    }

    /**
     * Returns the value to start from.
     *
     * @return <code>Object</code> the value
     */

    final public Object getFrom() {
        return this.mFrom;
    }

    /**
     * Returns the value to end to.
     *
     * @return <code>Object</code> the value
     */

    final public Object getTo() {
        return this.mTo;
    }

    /**
     * Returns true if the range is inclusive on the from side.
     *
     * @return <code>boolean</code> true if inclusive on the from side
     */

    final public boolean includesFrom() {
        return this.mIncludesFrom;
    }

    /**
     * Returns true if the range is inclusive on the to side.
     *
     * @return <code>boolean</code> true if inclusive on the to side
     */

    final public boolean includesTo() {
        return this.mIncludesTo;
    }

    public boolean isValidValue(final Object val) {
        // A null bound counts as open on that side by forcing the comparison result. Example:
        // Range(1, 5, false, true) rejects 1, accepts 5 and rejects 6.
        int result = (null != this.mFrom ? this.mComparator.compare(val, this.mFrom) : 1);
        if (result < 0 || result == 0 && !this.mIncludesFrom)
            return false;

        // With a null upper bound, result -1 always passes the upper check.
        result = (null != this.mTo ? this.mComparator.compare(val, this.mTo) : -1);
        return result < 0 || result == 0 && this.mIncludesTo;
    }

    private final Object mFrom;
    private final Object mTo;
    private final Comparator mComparator;
    private boolean mIncludesFrom = true;
    private boolean mIncludesTo = true;
}
