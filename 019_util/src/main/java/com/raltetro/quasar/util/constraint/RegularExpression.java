package com.raltetro.quasar.util.constraint;

import com.raltetro.quasar.util.Assertion;

import gnu.regexp.RE;
import gnu.regexp.REException;

import java.io.Serializable;

/**
 * Constraint that specifies that an object matches a regular expression.
 *
 * @see Constraint
 */

public class RegularExpression extends Constraint {

    /**
     * The format interface allows you to change the string matched using the regular expression.
     */

    public interface Format extends Serializable {

        /**
         * Whatever format returns is handed unchanged to RE.isMatch.
         */
        public Object format(Object obj);
    }

    /**
     * Basic formatter is the identity, i.e., it returns the object passed to it as is.
     */

    final public static Format SIMPLE_FORMATTER = new Format() {

        public Object format(Object val) {
            return val;
        }
    };

    /**
     * Standard formatter matches against <code>toString()</code>. This is probably the most useful for strings and
     * numeric classes.
     */

    final public static Format STANDARD_FORMATTER = new Format() {

        // A null value throws NullPointerException here.
        public Object format(Object val) {
            return val.toString();
        }
    };

    /**
     * Constructs a constraint that tests matches against a regular expression.
     */

    public RegularExpression(final String regexp) {
        // No syntax flags, matching from position 0, and the value is passed as is. A bad pattern
        // surfaces as a RuntimeException with the REException message only.
        try {
            Assertion.checkNotNull(regexp, "regexp");
            this.regularExpression = new RE(regexp);
            this.mStartPosition = 0;
            this.mFormatter = SIMPLE_FORMATTER;
        } catch (final REException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Constructs a constraint that tests matches against a regular expression.
     */

    public RegularExpression(final String regexp, final boolean ignoreCase, final boolean dotNewline, final boolean multiLine, final int startPosition) {
        this(regexp, ignoreCase, dotNewline, multiLine, startPosition, SIMPLE_FORMATTER);
    }

    /**
     * Construct a regular expression constraint with <code>Format</code> to perform an initial format of the object.
     *
     * @param f a <code>Format</code> value
     */

    public RegularExpression(final String regexp, final boolean ignoreCase, final boolean dotNewline, final boolean multiLine, final int startPosition, final Format f) {
        try {
            Assertion.checkNotNull(regexp, "regexp");
            Assertion.checkNotNull(f, "formatter");
            // Each flag contributes at most once, so the sum combines the selected options.
            int syntax = (ignoreCase ? RE.REG_ICASE : 0) + (dotNewline ? RE.REG_DOT_NEWLINE : 0) + (multiLine ? RE.REG_MULTILINE : 0);
            this.regularExpression = new RE(regexp, syntax);
            this.mStartPosition = startPosition;
            this.mFormatter = f;
        } catch (final REException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public boolean isValidValue(final Object val) {
        // Matching starts at mStartPosition of the formatted value, not at its beginning.
        return this.regularExpression.isMatch(this.mFormatter.format(val), this.mStartPosition);
    }



    private final RE regularExpression;

    private final int mStartPosition;

    private final Format mFormatter;
}
