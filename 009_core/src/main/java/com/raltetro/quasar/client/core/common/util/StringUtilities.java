package com.raltetro.quasar.client.core.common.util;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Static string helpers; the private constructor prevents instances.
 */
public class StringUtilities {

	/**
	 * Used by readList, getWordEndIndex and getWordStartIndex when the separators argument is
	 * null.
	 */
	public static final String DEFAULT_SEPARATORS = " \t\n\r\f";

	public final static int LEFT_ALIGNMENT = 0;
	public final static int RIGHT_ALIGNMENT = 1;

	/**
	 * Throws IllegalArgumentException when str is null or longer than len; otherwise the result is
	 * padded with spaces to exactly len.
	 */
	public static String checkLength(final String str, final int len, final String argname) {
		if (str == null) {
			throw new IllegalArgumentException("The argument \"" + argname + "\" must not be null");
		}
		if (str.length() > len) {
			throw new IllegalArgumentException("The argument \"" + argname + "\" must not be null");
		}
		return fillToFixed(str, len);
	}

	/**
	 * Fills the given int number toward a fixed width with leading zeros. A leading sign is according to convention
	 * shifted at the front.
	 * 
	 * @param number
	 *            The Number to Fill
	 * @param length
	 *            The Requested Length
	 * @return Filled String with (incl. leading sign) a length of <code>length</code>
	 */
	public static String fillToFixed(int number, int length) {
		boolean msign = number < 0;
		if (msign) {
			number = -number;
			length--;
		}
		String str;
		if (length <= 0) {
			str = "";
		} else {
			str = fillToFixed(Integer.toString(number), length, '0', RIGHT_ALIGNMENT);
		}
		if (msign) {
			str = "-" + str;
		}
		return str;
	}

	/**
	 * Fills the given long number toward a fixed width with leading zeros. A leading sign is according to convention
	 * shifted at the front.
	 * 
	 * @param number
	 *            The Number to Fill
	 * @param length
	 *            The Requested Length
	 * @return Filled String with (incl. leading sign) a length of <code>length</code>
	 */
	public static String fillToFixed(long number, int length) {
		boolean msign = number < 0;
		if (msign) {
			number = -number;
			length--;
		}
		String str;
		if (length <= 0) {
			str = "";
		} else {
			str = fillToFixed(Long.toString(number), length, '0', RIGHT_ALIGNMENT);
		}
		if (msign) {
			str = "-" + str;
		}
		return str;
	}

	/**
	 * Fills the given String to a fixed width with whitespaces at the end.
	 * 
	 * @param str
	 * @param length
	 *            The Requested Length
	 * @return Filled String with a length of <code>length</code>
	 */
	public static String fillToFixed(final String str, final int len) {
		return fillToFixed(str, len, ' ', LEFT_ALIGNMENT);
	}

	/**
	 * Fills the given String to a fixed width with the given char at the given alignment.
	 * 
	 * @param str
	 * @param length
	 *            The Requested Length
	 * @param fillchar
	 *            The Character to use for filling.
	 * @param alignment
	 *            The Alignment.
	 * @return Filled String with a length of <code>length</code>
	 */
	public static String fillToFixed(String str, final int len, final char fillchar, final int alignment) {
		if (str == null) {
			str = "";
		}
		switch (alignment) {
		case LEFT_ALIGNMENT: {
			if (str.length() >= len) {
				return str.substring(0, len);
			}
			final char ca[] = new char[len - str.length()];
			for (int i = 0; i < ca.length; i++) {
				ca[i] = fillchar;
			}
			return str + new String(ca);
		}
		case RIGHT_ALIGNMENT: {
			if (str.length() >= len) {
				return str.substring(str.length() - len);
			}
			final char ca[] = new char[len - str.length()];
			for (int i = 0; i < ca.length; i++) {
				ca[i] = fillchar;
			}
			return new String(ca) + str;
		}
		default:
			return null;
		}
	}

	public static String fillToFixed(final String str, final int len, final int alignment) {
		return fillToFixed(str, len, ' ', alignment);
	}

	/**
	 * Negative numbers give the full two's-complement hex from Integer.toHexString, so -1 with
	 * length 4 gives "ffff".
	 */
	public static String fillToFixedHex(final int number, final int length) {
		return fillToFixed(Integer.toHexString(number), length, '0', RIGHT_ALIGNMENT);
	}

	public static String fillToFixedHex(final long number, final int length) {
		return fillToFixed(Long.toHexString(number), length, '0', RIGHT_ALIGNMENT);
	}

	/**
	 * Chars up to and including ' ' count as whitespace, as in String.trim. The same instance is
	 * returned when nothing is removed.
	 */
	public static String trim(final String string, final boolean start, final boolean end) {
		int len = string.length();
		int st = 0;
		final int off = 0;
		if (start) {
			while ((st < len) && (string.charAt(off + st) <= ' ')) {
				st++;
			}
		}
		if (end) {
			while ((st < len) && (string.charAt(off + len - 1) <= ' ')) {
				len--;
			}
		}
		return st <= 0 && len >= string.length() ? string : string.substring(st, len);
	}

	/**
	 * Finds the next Token Position in the given string, starting from the given index. In Contrast to StringTokenizer,
	 * this functions skips quoted parts (e.g. brackets)
	 * 
	 * @param str
	 *            The String to search
	 * @param idx
	 *            The Index Position to start searching. Returns -1 trivially if the index is beyond the strings length.
	 * @param delemiters
	 *            The Delimiters
	 * @param quotechar
	 *            The Character used for Quoting
	 * @param escchar
	 *            The Character used for quoted escapes.
	 * @param openbraces
	 *            The Characters used as open braces/brackets, which give there following characters a +=1 "level"
	 * @param closebraces
	 *            The Characters used as close braces/brackets, which give there following characters a -=1 "level"
	 * @return The Index of the next delimiter, the index past it if the delimiter is at <code>idx</code>, or the
	 *         length of the string if no delimiter is found
	 */
	public static int nextTokenPos(final String str, final int idx, final String delemiters, final char quotechar, final char escchar, final String openbraces, final String closebraces) {
		if (idx < 0 || idx >= str.length()) {
			return -1;
		}
		int level = 0;
		boolean isquote = false;
		boolean isesc = false;
		for (int i = idx; i < str.length(); i++) {
			final char ch = str.charAt(i);
			if (!isquote && !isesc) {
				if (level == 0) {
					for (int j = 0; j < delemiters.length(); j++) {
						if (ch == delemiters.charAt(j)) {
							// A delimiter at the start index returns the index past it, so
							// repeated calls step over it instead of returning the same position.
							return i == idx ? i + 1 : i;
						}
					}
				}
				// Braces are counted after the delimiter test, so a close brace that lowers the
				// level to 0 lets the next char be a delimiter.
				for (int j = 0; j < openbraces.length(); j++) {
					if (openbraces.charAt(j) == ch) {
						level++;
						break;
					}
				}
				for (int j = 0; j < closebraces.length(); j++) {
					if (closebraces.charAt(j) == ch) {
						level--;
						break;
					}
				}
			}
			if (!isesc && ch == quotechar) {
				level += (isquote ? -1 : 1);
				isquote = !isquote;
			}
			if (ch == escchar && !isesc) {
				isesc = true;
			} else {
				isesc = false;
			}
		}
		return str.length();
	}

	public static int nextTokenPos(final String str, final int idx, final String delemiters, final String openbraces, final String closebraces) {
		return nextTokenPos(str, idx, delemiters, '\'', '\\', openbraces, closebraces);
	}

	/**
	 * Counts how many times a specified string is contained within another string. Note, zero length <param>
	 * searchString</param> Strings is considered to occur once at each possible position within <param>
	 * wholeString</param>
	 * 
	 */
	public static int occurrencesOf(final String wholeString, final String searchString) {
		int occurrences = 0;
		int index = -1;
		while (index < wholeString.length() && (index = wholeString.indexOf(searchString, index + 1)) >= 0) {
			occurrences++;
		}
		return occurrences;
	}

	public static String quoteString(final String str) {
		return quoteString(str, '\'', '\\', true, true);
	}

	public static String quoteString(final String str, final char qchar, final char escchar) {
		return quoteString(str, qchar, escchar, true, true);
	}

	/**
	 * Each qchar, and each escchar if escape_escchar is set, gets escchar in front. Example: it's
	 * becomes 'it\'s' with the defaults.
	 */
	public static String quoteString(final String str, final char qchar, final char escchar, final boolean start_end_with_qchar, final boolean escape_escchar) {
		final StringBuffer st = new StringBuffer();
		if (start_end_with_qchar) {
			st.append(qchar);
		}
		int j = 0;
		for (int i = 0; i < str.length(); i++) {
			final char ch = str.charAt(i);
			if (ch == qchar || escape_escchar && ch == escchar) {
				st.append(str.substring(j, i));
				st.append(escchar);
				st.append(ch);
				j = i + 1;
			}
		}
		if (j == 0) {
			st.append(str);
		} else {
			st.append(str.substring(j, str.length()));
		}
		if (start_end_with_qchar) {
			st.append(qchar);
		}
		return st.toString();
	}

	/**
	 * Removes all occurrences from a string for a specified character.
	 * 
	 * @param str
	 *            The String from which the character is removed.
	 * @param removeChar
	 *            The character to remove from the string.
	 */
	public static String removeChar(final String str, final char removeChar) {
		final StringBuffer strb = new StringBuffer(str);
		// Deleting from the end keeps the indices of chars not yet visited unchanged.
		for (int i = strb.length() - 1; i > -1; i--) {
			if (strb.charAt(i) == removeChar) {
				strb.deleteCharAt(i);
			}
		}
		return strb.toString();
	}

	/**
	 * Removes all spaces from a string.
	 * 
	 * @param str
	 *            The String from which the spaces are removed from.
	 */
	public static String removeSpaces(final String str) {
		return removeChar(str, ' ');
	}

	public static String unquoteString(final String str) {
		return unquoteString(str, '\'', '\\');
	}

	public static String unquoteString(final String str, final char qchar, final char escchar) {
		final StringBuffer st = new StringBuffer();
		boolean isquoted = false;
		boolean isescape = false;
		int j = 0;
		for (int i = 0; i < str.length(); i++) {
			final char ch = str.charAt(i);
			if (isquoted) {
				if (!isescape) {
					if (ch == qchar) {
						isquoted = false;
						st.append(str.substring(j, i));
						j = i + 1;
					}
				} else {
					st.append(str.substring(j, i - 1));
					st.append(ch);
					j = i + 1;
				}
				isescape = !isescape && ch == escchar;
			} else {
				if (ch == qchar) {
					isquoted = true;
					j++;
				}
			}
		}
		if (j < str.length()) {
			st.append(str.substring(j, str.length()));
		}
		return st.toString();
	}

	/**
	 * Only the part after the last dot is kept; nested classes keep their "$" part.
	 */
	public static String getClassName(Class cls) {
		String cln = cls.getName();
		int idx = cln.lastIndexOf('.');
		if (idx < 0) {
			return cln;
		}
		return cln.substring(idx + 1);
	}

	public static String getHTMLLabelString(String label_text) {
		StringBuffer str = new StringBuffer();
		str.append("<html><font face=\"SansSerif\" size=\"-1\">");
		// StringTokenizer drops empty tokens, so blank lines collapse and leading or trailing
		// newlines add no <br>.
		StringTokenizer s = new StringTokenizer(label_text, "\n");
		while (s.hasMoreTokens()) {
			str.append(s.nextToken());
			if (s.hasMoreTokens()) {
				str.append("<br>");
			}
		}
		str.append("</font></html>");
		return str.toString();
	}

	/** wraps a given string after max_char_count characters by inserting a "\n"*/
	public static String wrapString(String input_string, int max_char_count, boolean wrapStyleWord,
			boolean keepOriginalLineWraps) {

		StringBuffer result = new StringBuffer();

		if (keepOriginalLineWraps) { // treat each line separately to preserve the original line wraps

			// Empty lines are dropped by StringTokenizer, so blank lines in the input vanish.
			StringTokenizer s = new StringTokenizer(input_string, "\n");

			while (s.hasMoreTokens()) {
				result.append(wrapString(s.nextToken(), max_char_count, wrapStyleWord));
				if (s.hasMoreTokens()) {
					result.append("\n");
				}
			}

		} else { // transform string as a block, i.e. including newlines
			result.append(wrapString(input_string, max_char_count, wrapStyleWord));
		}

		return result.toString();

	}

	/** wrapping string using wrapping style defined by wrapStyleWord */
	private static String wrapString(String string, int max_char_count, boolean wrapStyleWord) {
		if (wrapStyleWord) {
			return wrapStringWordStyle(string, max_char_count);
		} else {
			return wrapString(string, max_char_count);
		}
	}

	/** character based wrapping */
	private static String wrapString(String input_string, int max_char_count) {

		StringBuffer result = new StringBuffer();
		input_string = input_string.replace('\n', ' ');

		for (int ii = 1; ii <= input_string.length(); ii++) {
			result.append(input_string.charAt(ii - 1));
			if ((ii % max_char_count) == 0 && ii != input_string.length()) {
				result.append("\n");
			}
		}

		return result.toString();

	}

	/** word based wrapping */
	private static String wrapStringWordStyle(String input_string, int max_char_count) {

		StringBuffer result = new StringBuffer();

		int current_char_count = 0;
		StringTokenizer s = new StringTokenizer(input_string);

		while (s.hasMoreTokens()) {

			String currentToken = s.nextToken();
			current_char_count += currentToken.length();

			if (current_char_count <= max_char_count) { // word fits in current line
				result.append(currentToken);
				result.append(' ');
				current_char_count++;
			} else if (currentToken.length() > max_char_count) {
				//word doesn't fit and it's longer than a line -> use char based break
				String temp_token = wrapString(currentToken, max_char_count);
				result.append(temp_token);
				result.append(' ');
				current_char_count = temp_token.length() - temp_token.lastIndexOf("\n") - 1;
			} else { // word doesn't fit -> wrap
				result.append('\n');
				result.append(currentToken);
				result.append(' ');
				current_char_count = currentToken.length();
			}
		}

		return result.toString();

	}

	/**
	 * Extracts the Revision from an CVS Revision String. A CVS Revision String looks like
	 * "$Revision: aaxxx $". This function returns the revision number "aaxxx" as a String.
	 */
	public static String extractCVSRevision(String revision) {
		StringBuffer str = new StringBuffer();
		boolean in = revision.startsWith("$");
		StringTokenizer tok = new StringTokenizer(revision, "$");
		while (tok.hasMoreTokens()) {
			String name = tok.nextToken().trim();
			if (in) {
				if (name.startsWith("Revision:")) {
					str.append(name.substring(9).trim());
				}
			} else {
				str.append(name);
			}
			in = !in;
		}
		return str.toString();
	}

	/**
	 * Extracts the First Few Words from the given Text, making sure, that the length of the result does not exceed the
	 * specified <code>max_length</code>. If the Text does not exceed this length, it will be returned unchanged.
	 * 
	 * @param text
	 *            The Text to extract words from.
	 * @param max_length
	 *            The maximum length of the returned String.
	 * @param use_first_line_only
	 *            If set, only the first line of the text is used.
	 * @param append_if_cutted
	 *            The String to append if the text is cut. If <code>null</code>, no String is appended.
	 * @throws IllegalArgumentException
	 *             If the parameter <code>text</code> is <code>null</code>.
	 */
	public static String extractFirstFewWords(String text, int max_length, boolean use_first_line_only, String append_if_cutted) {

		if (text == null) {
			throw new IllegalArgumentException("The text to extract words from must not be null");
		}
		boolean cutted = false;
		if (use_first_line_only) {
			int idx = text.indexOf('\n');
			if (idx >= 0) {
				text = text.substring(0, idx).trim();
				cutted = true;
			}
		} else {
			text = text.replace('\n', ' ');
		}
		if (text.length() > max_length) {
			int cut = max_length;
			if (append_if_cutted != null) {
				cut -= append_if_cutted.length();
			}
			while (cut > 0 && text.charAt(cut) > ' ') {
				cut--;
			}
			if (cut > 0) {
				text = text.substring(0, cut).trim();
			} else {
				cut = max_length;
				if (append_if_cutted != null) {
					cut -= append_if_cutted.length();
				}
				text = text.substring(0, cut);
			}
			cutted = true;
		}
		if (cutted && append_if_cutted != null) {
			text = text + append_if_cutted;
		}
		return text;
	}

	/**
	 * Cuts the given text to a length less or equal to <code>max_length</code> using an optional marker in the middle.
	 * 
	 * @param max_length
	 *            The new length of the cutted text.
	 * @param cutted_marker
	 *            The marker to use to denote the cenral cut-off. May be empty.
	 */
	public static String cutString(String text, int max_length, String cutted_marker) {
		if (text.length() <= max_length) {
			return text;
		}
		int mlen = max_length - cutted_marker.length();
		int cut = text.substring(0, mlen).lastIndexOf(' ');
		StringBuffer result = new StringBuffer();

		// With no space past the two-thirds point, the head is cut hard there, and a tail segment
		// ending at the next space is added only if its computed start is positive.
		if (cut < (mlen * 2) / 3) {
			cut = (mlen * 2) / 3;
			result.append(text.substring(0, cut));
			result.append(cutted_marker);
			int edx = text.indexOf(' ', cut);
			if (edx < 0) {
				result.append(text.substring(text.length() - mlen + cut));
			} else {
				int idx = edx - mlen - cutted_marker.length() + cut;
				if (idx > 0 && idx < edx) {
					result.append(text.substring(idx, edx));
					result.append(cutted_marker);
				}
			}
		} else {
			result.append(text.substring(0, cut));
			result.append(cutted_marker);
		}
		return result.toString();
	}

	/**
	 * letter_case below 0 lowers, above 0 raises and 0 keeps each char. A positive
	 * leading_separator prepends the separator. Any nonzero value suppresses the separator before
	 * a leading capital. Example: "myFieldName", -1, "_", 0 gives "my_field_name", and "MyName"
	 * with -1 gives "my_name".
	 */
	public static String convertCamelCaseName(final String name, int letter_case, final String separator, int leading_separator) {
		if (name == null) {
			return null;
		}
		final StringBuffer str = new StringBuffer();
		boolean sep = leading_separator != 0;
		if (leading_separator > 0) {
			str.append(separator);
		}
		for (int i = 0; i < name.length(); i++) {
			if (Character.isUpperCase(name.charAt(i)) && !sep) {
				str.append(separator);
				sep = true;
			} else {
				sep = false;
			}
			if (letter_case < 0) {
				str.append(Character.toLowerCase(name.charAt(i)));
			} else if (letter_case > 0) {
				str.append(Character.toUpperCase(name.charAt(i)));
			} else {
				str.append(name.charAt(i));
			}
		}
		return str.toString();
	}

	/**
	 * Each %XY becomes one char with code 0xXY, so %20 gives a space. Non-hex digits throw
	 * NumberFormatException.
	 */
	public static String unquoteURLName(String escaped_path) {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < escaped_path.length(); i++) {
			if (escaped_path.charAt(i) == '%') {
				i++;
				int ch = hexCharToInt(escaped_path.charAt(i));
				i++;
				ch = (ch << 4) + hexCharToInt(escaped_path.charAt(i));
				result.append((char) ch);
			} else {
				result.append(escaped_path.charAt(i));
			}
		}
		return result.toString();
	}

	private static final String HEX_CHARACTERS_LOWERCASE = "0123456789abcdef";

	/**
	 * Case-insensitive; returns 0 to 15.
	 */
	public static int hexCharToInt(char hex_char) {
		hex_char = Character.toLowerCase(hex_char);
		for (int i = 0; i < HEX_CHARACTERS_LOWERCASE.length(); i++) {
			if (HEX_CHARACTERS_LOWERCASE.charAt(i) == hex_char) {
				return i;
			}
		}
		throw new NumberFormatException("The given char is no valid hexadecimal character.");
	}

	/**
	 * Null string gives null, null search gives the string unchanged and null replace deletes
	 * matches. Matches do not overlap and go left to right: "aaa" with "aa" to "b" gives "ba".
	 */
	public static String replace(final String string, final String search, final String replace) {
		if (string == null) {
			return null;
		}
		if (search == null) {
			return string;
		}
		final String rep = replace == null ? "" : replace;
		int idx = 0;
		int oidx = 0;
		final StringBuffer str = new StringBuffer();
		do {
			idx = string.indexOf(search, idx);
			if (idx >= 0) {
				str.append(string.substring(oidx, idx));
				str.append(rep);
				oidx = idx + search.length();
				idx = oidx;
			}
		} while (idx > 0 && idx < string.length());
		if (oidx < string.length()) {
			str.append(string.substring(oidx));
		}
		return str.toString();
	}

	/**
	 * Every line but the first is prefixed; the first line is prefixed only with ident_first.
	 * Empty lines are dropped.
	 */
	public static String ident(final String source, final String ident, boolean ident_first) {
		if (source == null || ident == null) {
			return source;
		}
		final StringBuffer ids = new StringBuffer();
		boolean id = ident_first;
		final StringTokenizer st = new StringTokenizer(source, "\n");
		while (st.hasMoreTokens()) {
			if (id) {
				ids.append(ident);
			}
			ids.append(st.nextToken());
			if (st.hasMoreTokens()) {
				ids.append("\n");
			}
			id = true;
		}
		return ids.toString();
	}

	/**
	 * Splits up the given String into single substrings using characters as list separators. Separator chars are dropped
	 * out of the the result.
	 * 
	 * @param string
	 *            The String to split up.
	 * @param seperators
	 *            The seperator characters for the list elements. If null, a default set of seperators is used.
	 * @return An Array with the substrings listed in the <code>string</code> or null if <code>string</code> was null.
	 */
	public static String[] readList(final String string, String seperators) {
		if (string == null) {
			return null;
		}
		if (seperators == null) {
			seperators = DEFAULT_SEPARATORS;
		}
		final List list = new ArrayList();
		int oi = 0;
		for (int i = 0; i < string.length(); i++) {
			if (seperators.indexOf(string.charAt(i)) >= 0) {
				if (i > oi) {
					list.add(string.substring(oi, i));
				}
				oi = i + 1;
			}
		}
		if (string.length() > oi) {
			list.add(string.substring(oi));
		}
		return (String[]) list.toArray(new String[list.size()]);
	}

	/**
	 * Searches for the next word of the Input string, starting at the offset <code>offset</code>. This function may
	 * search backwards too to find the next word.
	 * 
	 * @param string
	 *            The string to search a word in.
	 * @param offset
	 *            The offset in the string at which to start searching for.
	 * @param seperators
	 *            The separators to use for searching the string or null for a default set of seperator characters.
	 * @param forward
	 *            If set, the function searches forward to the next word, otherwise it searches backward to find the
	 *            previous word.
	 * @return The Index in the String.
	 */
	public static int getWordEndIndex(final String string, final int offset, String seperators, boolean forward) {
		if (string == null) {
			return 0;
		}
		if (seperators == null) {
			seperators = DEFAULT_SEPARATORS;
		}
		final int incr = forward ? 1 : -1;
		for (int i = offset; i < string.length() && i >= 0; i += incr) {
			if (seperators.indexOf(string.charAt(i)) >= 0) {
				return i;
			}
		}
		return string.length();
	}

	/**
	 * Searches for the start index of the next word. This function searches in the given <param>string</param>,
	 * starting at <param>offset</param> and searches for the next word, using non separator letters as beginning of the
	 * word. That is, the function searches in state of being in a word. To find a real next word, than the spaces must
	 * be skipped by using the function <code>int getWordEndIndex(string,offset,seperators,forward)</code>.
	 */
	public static int getWordStartIndex(final String string, final int offset, String seperators, final boolean forward) {
		if (string == null) {
			return 0;
		}
		if (seperators == null) {
			seperators = DEFAULT_SEPARATORS;
		}
		final int incr = forward ? 1 : -1;
		for (int i = offset; i < string.length() && i >= 0; i += incr) {
			if (seperators.indexOf(string.charAt(i)) < 0) {
				return i;
			}
		}
		return string.length();
	}

	/**
	 * Reads a list of separated name=value pairs contained in the given string and optionally a default string
	 * value. The name=value pairs and the default value may be quoted. If the optional, unnamed
	 * value is no name=value value pair, it is returned as the return value of this function.
	 * 
	 * @param string
	 *            The String to analyze.
	 * @param param_eq
	 *            The Name and value seperator (e.g. "=")
	 * @param param_seps
	 *            The seperators for the different parameters.
	 * @param quote_char
	 *            The Character used for quoting names and values. Within a quoted section, the escape character (see
	 *            below) must be used to escape the end of the quoted section.
	 * @param quote_esc
	 *            The Character used for escaping within quoted sections.
	 * @param params
	 *            The Map for the returned parameters. The name=value-pair are added to this Map.
	 * @return Returns the un-named return string which did not contain the name=value seperator outside quoted sections.
	 */
	public static String readNameValueParameters(final String string, final char param_eq, String param_seps, final char quote_char, final char quote_esc, final Map params) {
		int idx = 0;
		String defva = null;
		do {
			final int idxe = findOutsideQuotes(string, idx, String.valueOf(param_eq), quote_char, quote_esc);
			if (idxe >= 0) {
				final String name = string.substring(idx, idxe).trim();
				int idxv = findOutsideQuotes(string, idxe + 1, param_seps, quote_char, quote_esc);
				if (idxv < 0) {
					idxv = string.length();
				}
				final String value = unquoteString(string.substring(idxe + 1, idxv), quote_char, quote_esc);
				params.put(name, value);
				idx = idxv + 1;
			} else {
				defva = unquoteString(string.substring(idx), quote_char, quote_esc);
				if (defva.length() < 1) {
					defva = null;
				}
				idx = string.length();
			}
		} while (idx < string.length());
		return defva;
	}

	/**
	 * Finds the first (or next) character in the given string outside quoted sections. A character is interpreted to be
	 * within a quoted section if it lies between the starting and ending quote character. The <code>quote_char</code>
	 * within a quoted section may be escaped by <code>quote_esc</code> so that it does not end the quoted section.
	 * 
	 * @param string
	 *            The String to find characters in.
	 * @param index
	 *            The Index at which to start searching.
	 * @param stop_chars
	 *            If one of this characters if found outside a quoted section, the search is stopped.
	 * @param quote_char
	 *            The quote character to use.
	 * @param quote_esc
	 *            The escape character to use.
	 * @return The Index of the next stop char outside quoted sections or -1 if no stop char is found.
	 */
	public static int findOutsideQuotes(final String string, final int index, String stop_chars, final char quote_char, final char quote_esc) {
		boolean isquoted = false;
		boolean isescape = false;
		for (int i = index; i < string.length(); i++) {
			final char ch = string.charAt(i);
			if (isquoted) {
				if (!isescape && ch == quote_char) {
					isquoted = false;
				}
				isescape = ch == quote_esc;
			} else {
				if (ch == quote_char) {
					isquoted = true;
					continue;
				}
				if (stop_chars.indexOf(ch) >= 0) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Finds the first (or next) character in the given string outside a brace quoted section. The search is stopped and
	 * the position in the string is returned, when a stop char is found at a brace depth of zero or less.
	 * 
	 * @param string
	 *            The String to find characters in.
	 * @param index
	 *            The Index at which to start searching. If a negative index is specified, -1 is returned.
	 * @param stop_chars
	 *            If one of this characters if found outside a quoted section, the search is stopped.
	 * @param brace_in_char
	 *            The Character used for incrementing the brace depth.
	 * @param brace_out_char
	 *            The Character used for decrementing the brace depth.
	 * @param quote_esc
	 *            The escape character to use.
	 * @return The Index of the next stop char outside braces or -1 if no stop char is found.
	 */
	public static int findOutsideBraces(final String string, final int index, final String stop_chars, final char brace_in_char, final char brace_out_char, final char quote_esc) {
		if (index < 0) {
			return -1;
		}
		int brace_depth = 0;
		boolean isescape = false;
		for (int i = index; i < string.length(); i++) {
			final char ch = string.charAt(i);
			if (!isescape) {
				if (ch == brace_out_char) {
					brace_depth--;
				} else if (ch == brace_in_char) {
					brace_depth++;
				}
			}
			isescape = ch == quote_esc;
			if (brace_depth <= 0 && stop_chars.indexOf(ch) >= 0) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Replaces the given variables with the associated replacement Strings in the given String.
	 * 
	 * @param string
	 *            String to do the replace in.
	 * @param quote_start
	 *            The String to using as quote start. This string is compared at the beginning of the parameter, if this
	 *            is a valid replace pattern. May be null.
	 * @param quote_end
	 *            The String to use as quote end for a pattern to be valid. If null, no end quote is used. May be null.
	 * @param variables
	 *            The Array of variable strings in the same ordering as the according replacements. The variable Strings
	 *            must not be null or empty.
	 * @param replacements
	 *            The Array of replacement Strings in the same ordering as the associated variable. The replacements
	 *            must not be null.
	 * @param leave_quotes
	 *            If set, the quotation is left in the string.
	 */
	public static String replaceAll(final String string, final String quote_start, final String quote_end, final String[] variables, final String[] replacements, final boolean leave_quotes) {
		if (string == null) {
			return null;
		}
		if (variables == null) {
			return string;
		}
		if (replacements == null) {
			throw new IllegalArgumentException("The replacements for the variables must not be null");
		}
		if (replacements.length != variables.length) {
			throw new IllegalArgumentException("The replacements for the variables must match the variables (Length is different).");
		}
		final StringBuffer str = new StringBuffer();
		final String[] lvar = new String[variables.length];
		for (int i = 0; i < lvar.length; i++) {
			if (variables[i] == null) {
				throw new IllegalArgumentException("The " + Integer.toString(i) + "th variable to replace cannot be null.");
			}
			if (variables[i].length() <= 0) {
				throw new IllegalArgumentException("The " + Integer.toString(i) + "th variable to replace cannot be empty.");
			}
			lvar[i] = (quote_start != null ? quote_start : "") + variables[i] + (quote_end != null ? quote_end : "");
		}
		for (int i = 0; i < string.length(); i++) {
			boolean found_replace = false;
			for (int j = 0; j < lvar.length; j++) {
				if (string.startsWith(lvar[j], i)) {
					found_replace = true;
					if (leave_quotes && quote_start != null) {
						str.append(quote_start);
					}
					str.append(replacements[j] == null ? "" : replacements[j]);
					if (leave_quotes && quote_end != null) {
						str.append(quote_end);
					}
					i += lvar[j].length() - 1;
					break;
				}
			}
			if (!found_replace) {
				str.append(string.charAt(i));
			}
		}
		return str.toString();
	}

	/**
	 * Finds the next variable in the given string beginning from a specified start index. The variable positions are
	 * returned as an int Array, the variable name is put into <code>variable_name</code>.
	 * 
	 * @param string
	 *            The String to find the next variable in.
	 * @param start_index
	 *            The Start Index to search the next variable from.
	 * @param variable_prefix
	 *            The Prefix of the Variable.
	 * @param variable_postfix
	 *            The Postifx of the Variable.
	 * @param param_separators
	 *            The parameter Separators ending the variable name.
	 * @param variable_name
	 *            Array of at least 1-dimension in which the variable name is put. The content may be null, if no
	 *            variable name was found.
	 * @return int Array with the start index (inclusive) of the prefix, the index after the variable name and the
	 *         index after the postfix of the variable in the given string.
	 */
	public static int[] findNextVariable(final String string, final int start_index, final String variable_prefix, final String variable_postfix, final String param_separators, final String[] variable_name) {
		final int[] retidx = new int[] {
				-1,
				-1,
				-1
		};
		int idx = start_index;
		final int len = string.length();
		while (true) {
			idx = string.indexOf(variable_prefix, idx);
			if (idx < 0) {
				return retidx;
			}
			retidx[0] = idx;
			idx += variable_prefix.length();
			final int idxpe = string.indexOf(variable_postfix, idx);
			// A postfix missing, or found right at the name start, skips this prefix and searches
			// again after it.
			if (idxpe <= idx) {
				continue;
			}
			retidx[2] = idxpe + variable_postfix.length();
			int idxv = idx;
			while (idxv < len && idxv < idxpe && param_separators.indexOf(string.charAt(idxv)) < 0) {
				idxv++;
			}
			retidx[1] = idxv;
			variable_name[0] = string.substring(idx, idxv).trim();
			break;
		}
		return retidx;
	}

	/**
	 * Analyzes the given string for variables enclosed in "{" and "}" and formats them using the given arguments. The
	 * formatting is done by using the
	 * <code>arguments</code> Map, which must provide variable names and values as a Name/Value HashMap.
	 * 
	 * @param pattern
	 *            The Pattern to use for Formatting.
	 * @param arguments
	 *            The variable name/value Map to use when looking up the value of an variable.
	 */
	public static String mformat(final String pattern, final Map arguments) {
		if (pattern == null) {
			throw new IllegalArgumentException("Cannot format a null pattern.");
		}
		if (arguments == null || arguments.size() < 1) {
			return pattern;
		}
		final StringBuffer str = new StringBuffer();
		final StringBuffer pstr = new StringBuffer();
		final HashMap numbers = new HashMap();
		final String[] variable = new String[1];
		int[] idx = new int[] {
				0,
				0,
				0
		};
		int pn = 0;
		int lidx = 0;
		do {
			// Each flush formats the collected segment with MessageFormat, clears the
			// name-to-number map and restarts numbering at 0. So after the ninth distinct
			// variable, a name seen before the flush gets a fresh number in the next segment.
			idx = findNextVariable(pattern, lidx, "{", "}", "\t\n\r ,", variable);
			// Replaces the end index with the position after the matching close brace, so nested
			// braces in the format suffix stay inside this placeholder. With no variable found,
			// idx[0] is -1 and this yields 0.
			idx[2] = findOutsideBraces(pattern, idx[0], "}", '{', '}', '\\') + 1;
			if (idx[0] >= 0) {
				pstr.append(pattern.substring(lidx, idx[0]));
				lidx = idx[2];
				Integer num = (Integer) numbers.get(variable[0]);
				if (num == null) {
					num = new Integer(pn++);
					numbers.put(variable[0], num);
				}
				pstr.append("{");
				pstr.append(num.toString());
				// The text after the name, up to and including the closing brace (for example
				// ",number}"), is run through mformat recursively, so named variables nested
				// inside it are numbered too.
				pstr.append(mformat(pattern.substring(idx[1], idx[2]), arguments));
				if (pn == 9) {
					final Object[] args = new Object[numbers.size()];
					Iterator i = numbers.keySet().iterator();
					while (i.hasNext()) {
						final String var = (String) i.next();
						num = (Integer) numbers.get(var);
						args[num.intValue()] = arguments.get(var);
					}
					str.append(MessageFormat.format(pstr.toString(), args));
					numbers.clear();
					pn = 0;
					pstr.setLength(0);
				}
			}
		} while (idx[0] >= 0);
		if (lidx < pattern.length()) {
			pstr.append(pattern.substring(lidx));
		}
		final Object[] args = new Object[numbers.size()];
		final Iterator i = numbers.keySet().iterator();
		while (i.hasNext()) {
			final String var = (String) i.next();
			final Integer num = (Integer) numbers.get(var);
			args[num.intValue()] = arguments.get(var);
		}
		str.append(MessageFormat.format(pstr.toString(), args));
		return str.toString();
	}

	public static String mformat(String pattern, HashMap arguments) {
		return mformat(pattern, (Map) arguments);
	}

	/**
	 * A repeated name keeps only the later argument, since the map holds one value per name.
	 */
	public static String mformat(String pattern, String name1, Object argument1) {
		if (name1 == null) {
			throw new IllegalArgumentException("The 1st variable name cannot be null.");
		}
		final HashMap args = new HashMap();
		args.put(name1, argument1);
		return mformat(pattern, args);
	}

	public static String mformat(String pattern, String name1, Object argument1, String name2, Object argument2) {
		if (name1 == null) {
			throw new IllegalArgumentException("The 1st variable name cannot be null.");
		}
		if (name2 == null) {
			throw new IllegalArgumentException("The 2nd variable name cannot be null.");
		}
		final HashMap args = new HashMap();
		args.put(name1, argument1);
		args.put(name2, argument2);
		return mformat(pattern, args);
	}

	public static String mformat(String pattern, String name1, Object argument1, String name2, Object argument2, String name3, Object argument3) {
		if (name1 == null) {
			throw new IllegalArgumentException("The 1st variable name cannot be null.");
		}
		if (name2 == null) {
			throw new IllegalArgumentException("The 2nd variable name cannot be null.");
		}
		if (name3 == null) {
			throw new IllegalArgumentException("The 3rd variable name cannot be null.");
		}
		final HashMap args = new HashMap();
		args.put(name1, argument1);
		args.put(name2, argument2);
		args.put(name3, argument3);
		return mformat(pattern, args);
	}

	public static String mformat(String pattern, String name1, Object argument1, String name2, Object argument2, String name3, Object argument3, String name4, Object argument4) {
		if (name1 == null) {
			throw new IllegalArgumentException("The 1st variable name cannot be null.");
		}
		if (name2 == null) {
			throw new IllegalArgumentException("The 2nd variable name cannot be null.");
		}
		if (name3 == null) {
			throw new IllegalArgumentException("The 3rd variable name cannot be null.");
		}
		if (name4 == null) {
			throw new IllegalArgumentException("The 4th variable name cannot be null.");
		}
		final HashMap args = new HashMap();
		args.put(name1, argument1);
		args.put(name2, argument2);
		args.put(name3, argument3);
		args.put(name4, argument4);
		return mformat(pattern, args);
	}

	public static String mformat(String pattern, String name1, Object argument1, String name2, Object argument2, String name3, Object argument3, String name4, Object argument4, String name5, Object argument5) {
		if (name1 == null) {
			throw new IllegalArgumentException("The 1st variable name cannot be null.");
		}
		if (name2 == null) {
			throw new IllegalArgumentException("The 2nd variable name cannot be null.");
		}
		if (name3 == null) {
			throw new IllegalArgumentException("The 3rd variable name cannot be null.");
		}
		if (name4 == null) {
			throw new IllegalArgumentException("The 4th variable name cannot be null.");
		}
		if (name5 == null) {
			throw new IllegalArgumentException("The 5th variable name cannot be null.");
		}
		final HashMap args = new HashMap();
		args.put(name1, argument1);
		args.put(name2, argument2);
		args.put(name3, argument3);
		args.put(name4, argument4);
		args.put(name5, argument5);
		return mformat(pattern, args);
	}

	/**
	 * With null arguments the pattern is returned without MessageFormat processing, so apostrophes
	 * and braces stay as written.
	 */
	public static String format(String pattern, Object[] arguments) {
		if (arguments == null) {
			return pattern;
		}
		return MessageFormat.format(pattern, arguments);
	}

	public static String format(String pattern, Object argument1) {
		return format(pattern, new Object[] {
				argument1
		});
	}

	public static String format(String pattern, Object argument1, Object argument2) {
		return format(pattern, new Object[] {
				argument1,
				argument2
		});
	}

	public static String format(String pattern, Object argument1, Object argument2, Object argument3) {
		return format(pattern, new Object[] {
				argument1,
				argument2,
				argument3
		});
	}

	public static String format(String pattern, Object argument1, Object argument2, Object argument3, Object argument4) {
		return format(pattern, new Object[] {
				argument1,
				argument2,
				argument3,
				argument4
		});
	}

	private StringUtilities() {
		// declare appropriate constructor in order to prevent instantiation of the class
	}

}
