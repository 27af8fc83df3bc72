package com.raltetro.quasar.client.swing.ui.text;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text document that accepts input only where it fits the date pattern, position by position.
 * Separators are inserted automatically. Once the text is complete, it is parsed into the date.
 */
public class DateFilterDocument extends PlainDocument {
  /**
   * serialVersionUID
   */
  private static final long serialVersionUID = 8489587260237330014L;
  

  private boolean doBeep = true;
  private SimpleDateFormat dateFormat = new SimpleDateFormat();
  /**
   * Holds the current time until a complete text parses successfully.
   */
  private Date fieldDate = new Date();

  /**
   * default construction
   */
  public DateFilterDocument() {
    // The cast assumes the default date instance is a SimpleDateFormat; otherwise it throws
    // ClassCastException.
    this((SimpleDateFormat) SimpleDateFormat.getDateInstance());
  }

  /**
   * construct with date format
   * @param style see {@link SimpleDateFormat}
   * @param locale used {@link Locale}
   */
  public DateFilterDocument(int style, Locale locale) {
    this((SimpleDateFormat) SimpleDateFormat.getDateInstance(style, locale));
  }

  /**
   * construct with date format
   * @param aFormat to use
   */
  public DateFilterDocument(String aFormat) {
    setFormat(aFormat);
  }

  /**
   * construct with date format in a special locale
   * @param aFormat to use
   * @param locale used {@link Locale}
   */
  public DateFilterDocument(String aFormat, Locale locale) {
    setFormat(aFormat, locale);
  }

  /**
   * construct with date format as {@link SimpleDateFormat}
   * @param aFormat to use
   */
  public DateFilterDocument(SimpleDateFormat aFormat) {
    setDateFormat(aFormat);
  }

  /**
   * should a beep sound when an invalid character is entered
   * @return true if beep shall sound
   */
  public boolean isDoBeep() {
    return doBeep;
  }

  /**
   * should a beep sound when an invalid character is entered
   * @param doBeep if beep shall sound
   */
  public void setDoBeep(boolean doBeep) {
    this.doBeep = doBeep;
  }

  /**
   * the date currently assigned
   * @return the date
   */
  public Date getDate() {
    return fieldDate;
  }

  /**
   * the defined {@link SimpleDateFormat}
   * @return the format
   */
  public SimpleDateFormat getDateFormat() {
    return dateFormat;
  }

  /**
   * the pattern of the defined {@link SimpleDateFormat}
   * @return the pattern
   */
  public String getFormat() {
    return getDateFormat().toPattern();
  }

  /**
   * if the string does not contradict insert the string
   * @param offset where to insert
   * @param str to insert
   * @param attr attributes of inserted text
   * @throws BadLocationException when location is not correct
   */
  public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
    if (str == null || str.length() == 0) return;

    // With an empty pattern, every insertion is ignored without a beep.
    if (this.getFormat() == null || this.getFormat().length() == 0) return;

    // Text maps to the pattern character by character, so the pattern length is the maximum text
    // length. For "dd.MM.yyyy" that is 10.
    if (offset >= this.getFormat().length()) {
      if (isDoBeep()) {
        Toolkit.getDefaultToolkit().beep();
      }
      return;
    }

    // Only the first character of str is checked against the pattern. The rest is limited only by
    // the total length test below.
    char aChar = str.charAt(0);
    char fChar = getFormat().charAt(offset);

    /* if the inserted character is a digit exactly when the
     * expected position is not a pattern letter - beep
     */
    if (Character.isDigit(aChar) != Character.isLetter(fChar)) {
      if (isDoBeep()) {
        Toolkit.getDefaultToolkit().beep();
      }
      return;
    }

    /* if the position expects a non-character - beep
     * this is mainly for date format symbols like . (dot)
     * since aChar would also match
     */
    if (!Character.isLetterOrDigit(fChar)) {
      if (isDoBeep()) {
        Toolkit.getDefaultToolkit().beep();
      }
      return;
    }

    /* if the text after insertion would be bigger than
     * the format string - beep
     */

    String currentText = getText(0, getLength());
    // The whole text may never grow longer than the pattern.
    if (currentText.length() + str.length() > getFormat().length()) {
      if (isDoBeep()) {
        Toolkit.getDefaultToolkit().beep();
      }
      return;
    }

    // Insert the string into the document
    super.insertString(offset, str, attr);
    // offset now points just past the inserted text.
    offset += str.length();

    /* if the new string ends before the end of the format
     * insert the next non-digit character automatically
     */
    if (offset < getFormat().length()) {
      char bChar = getFormat().charAt(offset);
      if (!Character.isLetterOrDigit(bChar)) {
        // When text follows, a separator already at offset is not doubled.
        // Otherwise the separator is appended. Typing "1" then "2" under
        // "dd.MM.yyyy" gives "12.".
        if (offset < getLength()) {
          if (getText(offset, 1).charAt(0) != bChar) {
            super.insertString(offset, "" + bChar, attr);
          }
        }
        else {
          super.insertString(offset, "" + bChar, attr);
        }
      }
    }
    else if (offset == getFormat().length()) {
      ParsePosition pos = new ParsePosition(0);
      Date visited = getDateFormat().parse(getText(0, offset), pos);
      // parse with a ParsePosition returns null rather than throwing. On failure the previous date
      // is kept.
      if (visited == null) return;
      setDate(visited);
    }
  }
  /* (non-Javadoc)
   * @see javax.swing.text.AbstractDocument#remove(int, int)
   */

  public void remove(int offset, int len) throws BadLocationException {
    if (this.getFormat() == null || this.getFormat().length() == 0) return;

    // Remove char 
    super.remove(offset, len);

    // Removals past the pattern end need no separator handling.
    if (offset >= getFormat().length()) return;

    char bChar = getFormat().charAt(offset);

    // Deleting at a separator position also deletes the character before it. Removing the '.' from
    // "12." leaves "1".
    if (!Character.isLetterOrDigit(bChar)) {
      offset--;
      super.remove(offset, 1);
    }
  }

  /**
   * Set the date for the field (parsed as {@link Date}) 
   * @param date to set
   */
  public void setDate(Date date) {
    // The date is never cleared by edits that shorten the text.
    fieldDate = date;
  }

  /**
   * Set the {@link SimpleDateFormat} for the filter
   * @param dateFormat to set
   */
  public void setDateFormat(SimpleDateFormat dateFormat) {
    // Existing text is not checked again against the new format.
    this.dateFormat = dateFormat;
  }

  /**
   * Set the {@link SimpleDateFormat}-pattern for the filter
   * @param format to set
   */
  public void setFormat(String format) {
    setDateFormat(new SimpleDateFormat(format));
  }

  /**
   * Set the {@link SimpleDateFormat}-pattern for the filter in a special locale
   * @param format to set
   * @param locale used {@link Locale}
   */
  public void setFormat(String format, Locale locale) {
    setDateFormat(new SimpleDateFormat(format, locale));
  }

  /**
   * main
   */
  public static void main(String[] args) {

    final JFrame frame = new JFrame("DateFieldFilter");
    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());

    final DateFilterDocument dateFieldFilter = new DateFilterDocument();
    final JTextField dateField = new JTextField();
    dateField.setDocument(dateFieldFilter);
    dateField.setMinimumSize(new Dimension(200, 20));
    dateField.setPreferredSize(new Dimension(200, 20));

    final JTextField formatPatternField = new JTextField();
    formatPatternField.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The field is cleared before the pattern changes, because the old text is never checked
        // against the new one.
        dateField.setText("");
        dateFieldFilter.setFormat(formatPatternField.getText());
      }
    });
    formatPatternField.setText(dateFieldFilter.getFormat());
    formatPatternField.setMinimumSize(new Dimension(200, 20));
    formatPatternField.setPreferredSize(new Dimension(200, 20));

    panel.add(formatPatternField, BorderLayout.WEST);
    panel.add(dateField, BorderLayout.EAST);

    frame.getContentPane().add(panel);
    frame.pack();
    frame.setVisible(true);
  }

}
