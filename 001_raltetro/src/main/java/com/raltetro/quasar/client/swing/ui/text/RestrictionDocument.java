package com.raltetro.quasar.client.swing.ui.text;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Restricts the input to a number of characters or a specific character
 * alphabet.
 *
 */
public class RestrictionDocument extends PlainDocument {
  public static final String DIGIT_PATTERN = "0123456789";

  public static final String ASCII_UPPER_LETTER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

  public static final String ASCII_LOWER_LETTER = "abcdefghijklmnopqrstuvwxyz";

  public static final String ASCII_LETTER_NOSPACE_PATTERN = ASCII_UPPER_LETTER
    + ASCII_LOWER_LETTER;

  /**
   * The leading space allows blanks. ASCII_LETTER_NOSPACE_PATTERN rejects them.
   */
  public static final String ASCII_LETTER_PATTERN = " " + ASCII_UPPER_LETTER
    + ASCII_LOWER_LETTER;

  /**
   * Contains the space and ASCII letters of ASCII_LETTER_PATTERN plus further characters. A
   * character passes if it occurs anywhere in this string.
   */
  public static final String LETTER_PATTERN =
    " "
      + ASCII_UPPER_LETTER
      + ASCII_LOWER_LETTER
      + "\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd"
      + "\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd"
      + "\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd"
      + "\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd"
      + "\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd"
      + "\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd"
      + "\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd"
      + "\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd"
      + "\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd"
      + "\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd"
      + "\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd"
      + "\uff21\uff22\uff23\uff24\uff25\uff26\uff27\uff28\uff29\uff2a\uff2b\uff2c\uff2d\uff2e\uff2f\uff30\uff31\uff32\uff33\uff34\uff35\uff36\uff37\uff38\uff39\uff3a"
      + "\uff41\uff42\uff43\uff44\uff45\uff46\uff47\uff48\uff49\uff4a\uff4b\uff4c\uff4d\uff4e\uff4f\uff50\uff51\uff52\uff53\uff54\uff55\uff56\uff57\uff58\uff59\uff5a";

  public static final String DIGIT_LETTER_PATTERN = DIGIT_PATTERN
    + LETTER_PATTERN;

  /**
   * Only membership is checked, so "1-+.,2" passes. The number format is not verified.
   */
  public static final String NUMBER_PATTERN = DIGIT_PATTERN + "+-.,";

  /**
   * Includes the space through ASCII_LETTER_PATTERN.
   */
  public static final String FOREIGN_KEY_PATTERN = DIGIT_PATTERN
    + ASCII_LETTER_PATTERN + ".<+*-/_>#";

  private static final long serialVersionUID = 8380663975112878847L;

  /**
   * No case changes.
   */
  public static final int CASEMODE_ORIGINAL = 0;

  /**
   * Changes all characters to uppercase.
   */
  public static final int CASEMODE_UPPER = 1;

  /**
   * Changes all characters to lowercase
   */
  public static final int CASEMODE_LOWER = 2;

  // Indicate the total length of the character sequence is not restricted
  public static final int UNRESTRICTED_TOTAL_LENGTH = 0;

  // Indicate the length of individual lines is not restricted
  public static final int UNRESTRICTED_LINE_LENGTH = 0;

  // Indicate the number of line breaks is not restricted
  public static final int UNRESTRICTED_LINE_NUMBER = 0;

  // The maximum number of lines.
  private int maxLineNumber;

  // The maximum length of each line.
  private int maxLineLength;

  // The maximum total length of all line combined.
  private int maxLength;

  // Character which should be counted in the restriction.
  private String countCharacterPattern;

  // The allowed character alphabet.
  private String characterPattern;

  // The case change mode.
  private int caseMode;

  // Indicates whether to generate a beep sound on an error.
  private boolean beepOnError = true;

  // List of FixedLengthListener Objects registered with the document
  private FixedLengthListener[] fixedLengthListeners;

  /**
   * Creates a RestrictionDocument with a UNRESTRICTED_TOTAL_LENGTH maximum
   * length, and no character alphabet restriction.
   */
  public RestrictionDocument() {
    this(UNRESTRICTED_TOTAL_LENGTH);
  }

  /**
   * Creates a RestrictionDocument with the specified total length restriction.
   * There is no alphabet restriction.
   *
   * @param max_length
   *            The maximum allowed total length. Use UNRESTRICTED_TOTAL_LENGTH
   *            to indicate no restriction.
   */
  public RestrictionDocument(int max_length) {
    // A value of 0 turns a limit off, so this disables all three.
    this(max_length, UNRESTRICTED_LINE_NUMBER, UNRESTRICTED_LINE_LENGTH);
  }

  /**
   * Creates a RestrictionDocument of a given length, and which only allows
   * characters of the given validCharacters.
   *
   * @param max_length
   *            The maximum allowed total length. Use UNRESTRICTED_TOTAL_LENGTH
   *            to indicate no restriction.
   * @param validCharacters
   *            The character alphabet to indicate the allowed characters i.e.
   *            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".
   *            Pass null to allow all characters.
   */
  public RestrictionDocument(int max_length, String validCharacters) {
    this(max_length, UNRESTRICTED_LINE_NUMBER, UNRESTRICTED_LINE_LENGTH);
    setValidCharacters(validCharacters);
  }

  /**
   * Creates a RestrictionDocument of a given length, and which only allows
   * characters of the given validCharacters.
   *
   * @param max_length
   *            The maximum allowed total length. Use UNRESTRICTED_TOTAL_LENGTH
   *            to indicate no restriction.
   * @param validCharacters
   *            The character alphabet to indicate the allowed characters i.e.
   *            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".
   *            Pass null to allow all characters.
   * @param caseMode
   *            The case change mode. Must be either CASEMODE_ORIGINAL,
   *            CASEMODE_UPPER or CASEMODE_LOWER.
   */
  public RestrictionDocument(int max_length, String validCharacters,
    int caseMode) {
    this(max_length, validCharacters);
    // Case conversion only happens while an alphabet is set. With a null alphabet the mode has no
    // effect on inserted text.
    setCaseMode(caseMode);
  }

  /**
   * Creates a RestrictionDocument which only allows a specific line number, a
   * specific total length and a specific length for each line.
   * <p>
   * Line breaks are counted as one character for the total length.
   *
   * @param max_length
   *            The maximum allowed total length. Use UNRESTRICTED_TOTAL_LENGTH
   *            to indicate no restriction.
   * @param max_line_number
   *            The maximum allowed number of lines. Use
   *            UNRESTRICTED_LINE_NUMBER to indicate no restriction.
   * @param max_line_length
   *            The maximum allowed length of each line. Use
   *            UNRESTRICTED_LINE_LENGTH to indicate no restriction.
   */
  public RestrictionDocument(int max_length, int max_line_number,
    int max_line_length) {
    maxLength = max_length;
    maxLineNumber = max_line_number;
    maxLineLength = max_line_length;

    beepOnError = true;
  }

  /**
   * Creates a RestrictionDocument which only allows a specific line number, a
   * specific total length and a specific length for each line.
   * <p>
   * Line breaks are counted as one character for the total length.
   *
   * @param max_length
   *            The maximum allowed total length. Use UNRESTRICTED_TOTAL_LENGTH
   *            to indicate no restriction.
   * @param max_line_number
   *            The maximum allowed number of lines. Use
   *            UNRESTRICTED_LINE_NUMBER to indicate no restriction.
   * @param max_line_length
   *            The maximum allowed length of each line. Use
   *            UNRESTRICTED_LINE_LENGTH to indicate no restriction.
   * @param validCharacters
   *            The character alphabet to indicate the allowed characters i.e.
   *            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".
   *            Pass null to allow all characters.
   */
  public RestrictionDocument(int max_length, int max_line_number,
    int max_line_length, String validCharacters) {
    this(max_length, max_line_number, max_line_length);
    setValidCharacters(validCharacters);
  }

  /** Controls beep indication of invalid inputs. */
  public void setBeepOnError(boolean beepOnError) {
    this.beepOnError = beepOnError;
  }

  /** Returns whether to beep on restriction errors. */
  public boolean isBeepOnError() {
    return beepOnError;
  }

  // Accessors -----------------------------------------------------

  /**
   * Returns the characters which are counted.
   */
  public String getCountCharacters() {
    return countCharacterPattern;
  }

  /**
   * Returns the character alphabet.
   */
  public String getValidCharacters() {
    return characterPattern;
  }

  /**
   * Sets the characters to be counted when restricting the length.
   */
  public void setCountCharacters(String countCharacters) {
    countCharacterPattern = countCharacters;
  }

  /**
   * Sets the valid character alphabet.
   */
  public void setValidCharacters(String validCharacters) {
    characterPattern = validCharacters;
  }

  /**
   * Returns the case change mode.
   *
   * @return the case change mode. Guaranteed to be either CASEMODE_ORIGINAL,
   *         CASEMODE_UPPER or CASEMODE_LOWER.
   */
  public int getCaseMode() {
    return caseMode;
  }

  /**
   * Sets the case change mode.
   *
   * @param caseMode
   *            the case change mode to set. Must be either
   *            CASEMODE_ORIGINAL, CASEMODE_UPPER or CASEMODE_LOWER.
   */
  public void setCaseMode(int caseMode) {
    switch (caseMode) {
    case CASEMODE_ORIGINAL:
    case CASEMODE_UPPER:
    case CASEMODE_LOWER:
      this.caseMode = caseMode;
      break;
    default:
      throw new IllegalArgumentException("Illegal case mode set.");
    }
  }

  /**
   * Gets the maximal total length of this document.
   *
   * @return The maximum allowed total length. UNRESTRICTED_TOTAL_LENGTH
   *         indicates no restriction.
   */
  public int getMaxLength() {
    return maxLength;
  }

  /**
   * Gets the maximal length for each line.
   *
   * @return max length for each line
   */
  public int getMaxLineLength() {
    return maxLineLength;
  }

  /**
   * Gets the maximal number of lines in this document.
   *
   * @return max number of lines
   */
  public int getMaxLineNumber() {
    return maxLineNumber;
  }

  /**
   * Sets the maximal length for this document.
   *
   * @param new_max_length The maximum allowed total length. Use
   *         UNRESTRICTED_TOTAL_LENGTH to indicate no restriction.
   */
  public void setMaxLength(int new_max_length) {
    maxLength = new_max_length;
  }

  /**
   * Sets the maximal length for each line.
   */
  public void setMaxLineLength(int lineLength) {
    maxLineLength = lineLength;
  }

  /**
   * Sets the maximal number of lines in this document.
   */
  public void setMaxLineNumber(int lineNumber) {
    maxLineNumber = lineNumber;
  }

  /**
   * Calculates the length of the given string to be used for calculating the
   * total length of the restriction document.
   *
   * @param s
   *            inserted string
   * @return the correct length of the string to be used for calculating the
   *         total
   */
  protected int getCountLength(String s) {
    // With no count characters set, every character counts, line breaks included. Otherwise only
    // characters of that set count, e.g. "12-34" counts 4 for DIGIT_PATTERN.
    int length = s.length();
    if (getCountCharacters() != null) {
      StringBuffer buffer = new StringBuffer();
      filterText(s, getCountCharacters(), CASEMODE_ORIGINAL, buffer);
      length = buffer.length();
    }
    return length;
  }

  /**
   * Returns the counted length of the whole document, which can be dependent on
   * {@link #getCountCharacters() count characters}.
   *
   **/
  public int getFilteredLength() {
    try {
      // The range is the whole document, so the exception is not expected here.
      return getCountLength(getText(0, getLength()));
    } catch (BadLocationException e) {
      // Should never occur
      return 0;
    }
  }

  /**
   * Inserts a String into document.
   *
   * @param offset
   *            Offset where to insert the string
   * @param s
   *            String to insert
   * @param attributeSet
   *            Attributes for inserted string
   * @exception BadLocationException
   *                the given insert position is not a valid position within the
   *                document
   */
  @Override
  public void insertString(int offset, String s, AttributeSet attributeSet)
    throws BadLocationException {
    // If null... who are we to argue?
    if ((s == null) || (s.length() <= 0)) {
      // Returns before any check, so an empty insert never beeps or notifies listeners.
      return;
    }

    StringBuffer buffer = new StringBuffer();
    StringBuffer cut_off = new StringBuffer();
    boolean error = false;

    // First, check if the inserted string fits the character pattern
    if (getValidCharacters() != null) {
      // Process the string according to the case mode.
      error = !filterText(s, getValidCharacters(), getCaseMode(), buffer);
      // Rejected characters are dropped, not replaced. Accepted ones are already converted to the
      // case mode.
      s = buffer.toString();
    }

    // The stages run in a fixed order: alphabet, total length, line count, line length. Each works
    // on the output of the one before, so the length limits only measure characters that survived
    // the alphabet and case conversion.
    if (getMaxLength() != UNRESTRICTED_TOTAL_LENGTH) {
      buffer = new StringBuffer();
      // The trim call comes before "|| error" so it always runs even when an earlier stage already
      // set error.
      error = trimToMaximumLength(s, buffer, cut_off) || error;
      s = buffer.toString();
    }

    if (getMaxLineNumber() != UNRESTRICTED_LINE_NUMBER) {
      buffer = new StringBuffer();
      // Text dropped here and in the line length stage is not added to cut_off, so listeners only
      // hear about overflow of the total length.
      error = trimToMaximumLineNumber(s, buffer) || error;
      s = buffer.toString();
    }

    if (getMaxLineLength() != UNRESTRICTED_LINE_LENGTH) {
      buffer = new StringBuffer();
      error = trimToMaximumLineLength(offset, s, buffer) || error;
      s = buffer.toString();
    }

    super.insertString(offset, s, attributeSet);

    // Now beep if we have been asked to.
    // But only if the doc witnessed some illegal insertions
    if (error && isBeepOnError()) {
      Toolkit.getDefaultToolkit().beep();
    }

    // Listeners are called after the insertion, so the document already holds the kept part.
    if (cut_off.length() > 0) {
      fireCutOff(cut_off.toString());
    }
  }

  // Counts the number of occurrences of a substring in an String.
  //
  // @param wholeString String to be searched.
  // @param searchString String to be counted.
  // @returns int The number of occurrences of a substring.
  protected static int occurrencesOf(String wholeString, String searchString) {
    int occurrences = 0;
    int index = -1;

    // Searching again from index+1 counts overlapping matches, e.g. "aa" occurs twice in "aaa".
    while ((index = wholeString.indexOf(searchString, index + 1)) >= 0) {
      occurrences++;
    }

    return occurrences;
  }

  /**
   * Keeps the longest prefix of the insert whose counted length fits next to the counted length of
   * the whole document, wherever the offset is. The kept part goes to result and the rest to
   * cut_off. Returns true when anything was cut.
   */
  private boolean trimToMaximumLength(String insert_string,
    StringBuffer result, StringBuffer cut_off) throws BadLocationException {
    boolean error = false;

    String filtered_insert_string = insert_string;
    if (getCountCharacters() != null) {
      StringBuffer buffer = new StringBuffer();
      filterText(insert_string, getCountCharacters(), CASEMODE_ORIGINAL, buffer);
      filtered_insert_string = buffer.toString();
    }

    // Second, trim the string to fit into the maximum length
    int existingLength = getCountLength(getText(0, getLength()));

    if ((existingLength + filtered_insert_string.length()) > getMaxLength()) {
      error = true;

      // Where do we have to cut off the string?
      int i = 0;
      // For each counted character that still fits, this advances i just past it in the unfiltered
      // string. Example: count characters DIGIT_PATTERN, max 4, document "12", insert "3-4-5". The
      // filtered text is "345", the room is 2, so "3-4" is kept and "-5" is cut off.
      for (int j = 0; j < (getMaxLength() - existingLength); j++) {
        // This ends because the filtered characters appear in insert_string in the same order. If
        // the document already meets or exceeds the limit, the loop never runs, i stays 0 and the
        // whole insert is cut off.
        while (insert_string.charAt(i) != filtered_insert_string.charAt(j)) {
          i++;
        }
        i++;
      }

      // We reached the border of chars that fit, lets take a substring.
      result.append(insert_string.substring(0, i));
      cut_off.append(insert_string.substring(i));
    } else {
      result.append(insert_string);
    }

    return error;
  }

  /**
   * Trims each segment of the insert between line breaks so its line stays within the maximum line
   * length. Line breaks themselves are kept.
   */
  private boolean trimToMaximumLineLength(int offset, String insert_string,
    StringBuffer result) throws BadLocationException {
    boolean error = false;

    // Fourth, ensure the maximum line length of the given string.
    String contents = getText(0, getLength());

    // Searching from offset-1 means a break directly before the offset ends the previous line, so
    // the current line begins at the offset.
    int lineBegin = contents.lastIndexOf('\n', offset - 1);
    if (lineBegin < 0) {
      lineBegin = 0;
    } else {
      lineBegin++;
    }

    int lineEnd = contents.indexOf('\n', offset);
    if (lineEnd < 0) {
      lineEnd = getLength();
    }

    int existingLineLength = getCountLength(contents.substring(lineBegin,
      offset));

    int lineBreak = -1;
    do {
      int lastBreak = lineBreak;
      lineBreak = insert_string.indexOf("\n", lineBreak + 1);

      String line;
      if (lineBreak < 0) {
        line = insert_string.substring(lastBreak + 1);

        // Add the characters that need to be pushed
        existingLineLength += getCountLength(contents.substring(offset, lineEnd));
      } else {
        line = insert_string.substring(lastBreak + 1, lineBreak);
      }

      String filteredLine = line;
      if (getCountCharacters() != null) {
        StringBuffer buffer = new StringBuffer();
        filterText(line, getCountCharacters(), CASEMODE_ORIGINAL, buffer);
        filteredLine = buffer.toString();
      }

      if ((existingLineLength + filteredLine.length()) > getMaxLineLength()) {
        error = true;

        // Where do we have to cut off the string?
        int i = 0;
        // Example: limit 5, line "abc" before and "de" after the offset, insert "xyz". That gives
        // 3+2 already, so the room is 0 and no character of the segment is kept.
        for (int j = 0; j < (getMaxLineLength() - existingLineLength); j++) {
          while (line.charAt(i) != filteredLine.charAt(j)) {
            i++;
          }
          i++;
        }

        // We reached the border of chars that fit, lets take a substring.
        line = line.substring(0, i);
      }

      result.append(line);
      if (lineBreak >= 0) {
        result.append("\n");
      }
      // Every later segment starts after a break. This reset happens before the next iteration
      // adds the text after the offset.
      existingLineLength = 0;
    } while (lineBreak >= 0);

    return error;
  }

  /**
   * Lines are counted by '\n', so N lines allow at most N-1 line breaks in the document. That is
   * why the check uses >=.
   */
  private boolean trimToMaximumLineNumber(String insertString,
    StringBuffer result) throws BadLocationException {
    boolean error = false;

    // Third, ensure the maximum number of line endings.
    String contents = getText(0, getLength());
    int lineNumber = occurrencesOf(contents, "\n");

    if ((insertString.indexOf('\n') >= 0)
      && ((lineNumber + occurrencesOf(insertString, "\n")) >= getMaxLineNumber())) {
      error = true;

      // Where do we have to cut off the string?
      int firstInvalidLineBreak = -1;
      // Example: max 3 lines, document with one '\n', insert "a\nb\nc". The loop stops at the
      // second break of the insert, so "a\nb" is kept and "\nc" is dropped.
      do {
        firstInvalidLineBreak = insertString.indexOf('\n',
          firstInvalidLineBreak + 1);
        lineNumber++;
      } while (lineNumber < getMaxLineNumber());

      // We reached the end of a valid line, lets take a substring.
      result.append(insertString.substring(0, firstInvalidLineBreak));
    } else {
      result.append(insertString);
    }

    return error;
  }

  /**
   * Filters the given text to the target using the pattern and the case mode.
   * Only valid characters will be added.
   * <p>
   * If any character has been rejected by the pattern, this method will
   * return <code>false</code>.
   */
  private final boolean filterText(String text, String pattern, int caseMode,
    StringBuffer target) {
    // A null pattern is allowed and accepts every character.
    if ((text == null) || (target == null)) {
      throw new IllegalArgumentException();
    }

    boolean correct = true;

    char[] c = text.toCharArray();
    for (int i = 0; i < text.length(); i++) {
      if (filterText(c, i, pattern, caseMode)) {
        // c[i] may have been converted in place by the case mode, so the converted character is
        // appended. The text itself stays unchanged because c is a copy.
        target.append(c[i]);
      } else {
        correct = false;
      }
    }

    return correct;
  }

  /**
   * Filters the given array at the given offset using the pattern. This method
   * uses the given case mode and modifies the character if necessary (except if
   * the case mode is CASEMODE_ORIGINAL).
   *
   * @return true if the character is allowed by the pattern.
   */
  private final boolean filterText(char[] chars, int offset, String pattern,
    int caseMode) {

    if (pattern != null) {
      // The alphabet is checked before case conversion, so with CASEMODE_UPPER and an
      // uppercase-only alphabet a typed 'a' is rejected rather than converted.
      int idx = pattern.indexOf(chars[offset]);
      if (idx < 0) {
        return false;
      }
    }

    switch (caseMode) {
    case CASEMODE_UPPER:
      chars[offset] = Character.toUpperCase(chars[offset]);
      break;

    case CASEMODE_LOWER:
      chars[offset] = Character.toLowerCase(chars[offset]);
      break;

    default:
      // NOOP
    }

    return true;
  }

  /**
   * Registers a FixedLengthListener object for notifications when the string is
   * truncated.
   *
   * @param listener
   *            The FixedLengthListener
   */
  public void addFixedLenghtListener(FixedLengthListener listener) {
    // Listeners are compared by identity, and the same listener is registered only once.
    if (getFixedLenghtListenerIndex(listener) >= 0) {
      // Do not add a listener multiple times
      return;
    }

    // Create a new array for the listeners and add our method
    // at its end
    if ((fixedLengthListeners == null) || (fixedLengthListeners.length < 1)) {
      // The array is replaced on every add and remove, never changed in place.
      fixedLengthListeners = new FixedLengthListener[] {listener};
    } else {
      FixedLengthListener[] tmp =
        new FixedLengthListener[fixedLengthListeners.length + 1];
      System.arraycopy(fixedLengthListeners, 0, tmp, 0,
        fixedLengthListeners.length);
      tmp[tmp.length - 1] = listener;
      fixedLengthListeners = tmp;
    }
  }

  /**
   * Removes registration of the FixedLengthListener.
   */
  public void removeFixedLenghtListener(FixedLengthListener listener) {
    int i = getFixedLenghtListenerIndex(listener);
    if (i < 0) {
      // The listener was not even added so nothing
      // needs to be removed.
      return;
    }

    // Create a new array for the listeners that does
    // not contain the given listener
    if ((fixedLengthListeners == null) || (fixedLengthListeners.length < 2)) {
      // Removing the last listener leaves null, the same state as never registering one.
      fixedLengthListeners = null;
    } else {
      FixedLengthListener[] tmp =
        new FixedLengthListener[fixedLengthListeners.length - 1];

      // Copy the listeners before the one to be deleted
      if (i > 0) {
        System.arraycopy(fixedLengthListeners, 0, tmp, 0, i);
      }

      // Copy the listeners after the one to be deleted
      if (i < (fixedLengthListeners.length - 1)) {
        System.arraycopy(fixedLengthListeners, i + 1, tmp, i,
          fixedLengthListeners.length - i - 1);
      }

      fixedLengthListeners = tmp;
    }
  }

  /**
   * Returns index of listener or -1 if listener was not found.
   */
  private int getFixedLenghtListenerIndex(FixedLengthListener listener) {
    if (fixedLengthListeners == null) {
      return -1;
    }

    for (int i = 0; i < fixedLengthListeners.length; i++) {
      if (fixedLengthListeners[i] == listener) {
        return i;
      }
    }

    return -1;
  }

  /**
   * Notifies the listeners of a cut off string.
   */
  protected void fireCutOff(String cut_off) {
    if (fixedLengthListeners == null) {
      return; // No listeners registered
    }

    for (int i = 0; i < fixedLengthListeners.length; i++) {
      fixedLengthListeners[i].cutOff(this, cut_off);
    }
  }

  // Inner classes -------------------------------------------------

  /**
   * This interface can be implemented by modules that want to know when the
   * maximum length set on a RestrictionDocument has been reached and characters
   * are truncated.
   */
  public interface FixedLengthListener {
    /**
     * Notification that characters have been truncated from input.
     *
     * @param d
     *            The RestrictionDocument that called this method
     * @param cut_off
     *            The characters which have been cut off
     */
    abstract void cutOff(RestrictionDocument d, String cut_off);
  }
}
