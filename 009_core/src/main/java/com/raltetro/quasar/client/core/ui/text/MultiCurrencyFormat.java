/*
 * Formats numbers with one wrapped NumberFormat and parses by trying an array of wrapped parsers
 * in order. Each parser starts at index 0 of the source, and a result counts only if it consumes
 * the whole string, so trailing text makes the next parser get a turn. The default constructor
 * uses the shared static array, with the currency instance as the formatter.
 */
package com.raltetro.quasar.client.core.ui.text;

import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;

public class MultiCurrencyFormat extends NumberFormat {
	private static final long serialVersionUID = -1333303727506793433L;
	/**
	 * The currency instance is tried first, so text with a currency symbol parses there, and plain
	 * numbers fall back to the number instance.
	 */
	public static NumberFormat[] DEFAULT_CURRENCY_PARSERS = new NumberFormat[] { NumberFormat.getCurrencyInstance(), NumberFormat.getNumberInstance() };
	private NumberFormat wrappedFormatter;
	private NumberFormat[] wrappedParsers;

	public MultiCurrencyFormat() {
		wrappedParsers = DEFAULT_CURRENCY_PARSERS;
		wrappedFormatter = DEFAULT_CURRENCY_PARSERS[0];
	}

	public MultiCurrencyFormat(NumberFormat wrappedFormatter, NumberFormat[] wrappedParsers) {
		this.wrappedFormatter = wrappedFormatter;
		this.wrappedParsers = wrappedParsers;
	}

	public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos) {
		return wrappedFormatter.format(number, toAppendTo, pos);
	}

	public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos) {
		return wrappedFormatter.format(number, toAppendTo, pos);
	}

	/**
	 * @see NumberFormat#parse(String, ParsePosition)
	 */
	public Number parse(String source, ParsePosition parsePosition) {
		// the first parser that consumes the whole source wins
		for (int i = 0; i < wrappedParsers.length; i++) {
			NumberFormat format = wrappedParsers[i];
			// The caller's start index is ignored; every attempt scans from the beginning of the
			// source.
			ParsePosition pos = new ParsePosition(0);
			Number number = (Number) format.parseObject(source, pos);
			// For "12abc", a parser stopping at index 2 is rejected because 2 is not 5.
			if (number != null && pos.getIndex() == source.length()) {
				if (parsePosition != null) {
					parsePosition.setIndex(pos.getIndex());
				}
				return number;
			}
		}
		// The caller's position is left untouched here, so NumberFormat.parse(String) reports a
		// ParseException.
		return null;
	}
}
