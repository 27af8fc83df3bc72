package com.raltetro.quasar.client.swing.ui.text;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** a specialized plaintextdocument which is filtered against a mask: 
 * A character format consists of digits, letters and other symbols which have following meaning:
 *                      <ul>
 *                      <li>each digit position accepts a digit</li> 
 *                      <li>each letter position accepts a letter</li>   
 *                      <li>each other symbol is a separator which is inserted automatically.</li> 
 *                      </ul>
 * <br/> 
 * So a character format 00:00 accepts two digits, a colon and two digits, e.g. a time 18:25 
 * <br/>To receive time values you can use a transformer: 
 * <br/> e.g.<br/>
 * <br/>{@code SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm");} 
 * <br/>{@code timeFormat.parse(getText(0, getLength()));}
 */
public class FormatFilterDocument extends PlainDocument {
  /**
   * serialVersionUID 
   */
  private static final long serialVersionUID = 4405296053440780996L;
  /**
   * should a beep sound when an invalid character is entered
   */
  private boolean doBeep = true;
  /**
   * the character format
   */
  private String fieldFormat = new String();
  /** ISBN for isbn character format
   */
  public static final String ISBN = "0-000-00000-0";
  /** date format
   */
  public static final String DATE = "00.00.0000";
  /**
   * time format
   */
  public static final String TIME = "00:00";
  
  
  /**
   * default construction<br/>
   * use {@link #setFormat(String)} to specify your format
   */
  public FormatFilterDocument() {
    // The format starts empty, so every insert and remove is ignored until setFormat is called.
    ;
  }

  /**
   * specify a format in construction
   * @param aFormat your format
   */
  public FormatFilterDocument(String aFormat) {
    setFormat(aFormat);
  }

  /**
   * Should a beep sound when an invalid character is entered
   * @return <code>true</code> if beep is sound
   */
  public boolean isDoBeep() {
    return doBeep;
  }

  /**
   * Specify if a beep should sound when an invalid character is entered
   * @param doBeep <code>true</code> if beep should sound
   */
  public void setDoBeep(boolean doBeep) {
    this.doBeep = doBeep;
  }

  /**
   * the format used
   * @return format used
   */
  public String getFormat() {
    return fieldFormat;
  }
  
  /* (non-Javadoc)
   * @see javax.swing.text.AbstractDocument#insertString(int, java.lang.String, javax.swing.text.AttributeSet)
   */
  public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
    if (str == null || str.length() == 0) return;

    if (this.getFormat() == null || this.getFormat().length() == 0) return;

    if (offset >= this.getFormat().length()) {
      if (isDoBeep()) {
        Toolkit.getDefaultToolkit().beep();
      }
      return;
    }

    // Longer strings are inserted one character at a time, so each is compared with the format.
    // The total length after insertion is not limited here.
    if (str.length() > 1) {
      for (int i = 0; i < str.length(); i++) {
        char sChar = str.charAt(i);
        if (offset > 0 && offset <= getFormat().length() && !Character.isLetterOrDigit(sChar)
            && getFormat().charAt(offset - 1) == sChar) {
          continue;
        }
        int before = getLength();
        insertString(offset, "" + sChar, attr);
        offset += getLength() - before;
      }
      return;
    }
    char aChar = str.charAt(0);
    // For TIME "00:00": offsets 0, 1, 3 and 4 accept a digit. At offset 2 (':') every character
    // fails the test below.
    char fChar = getFormat().charAt(offset);

    /* if the inserted character and the one expected for this
     * position are neither both digits nor both letters - beep 
     */
    if (  !(Character.isDigit(aChar) && Character.isDigit(fChar)) 
       && !(Character.isLetter(aChar) && Character.isLetter(fChar))) {
      if (isDoBeep()) {
        Toolkit.getDefaultToolkit().beep();
      }
      return;
    }
    // Insert the string into the document
    super.insertString(offset, str, attr);
    // offset now points just past the first inserted character.
    offset++;

    /* if the new string ends before the end of the format
     * insert the next non-digit character automatically 
     */
    if (offset < getFormat().length()) {
      char bChar = getFormat().charAt(offset);
      if (!Character.isLetterOrDigit(bChar)) {
        // When a character follows, an existing separator is kept rather than doubled.
        // Otherwise it is inserted, so typing "1" then "8" under TIME gives "18:".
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
  }

  /* (non-Javadoc)
   * @see javax.swing.text.AbstractDocument#remove(int, int)
   */
  public void remove(int offset, int len) throws BadLocationException {
    // A null or empty format leaves the text untouched.
    if (this.getFormat() == null || this.getFormat().length() == 0) return;

    super.remove(offset, len);

    if (offset >= getFormat().length()) return;

    char bChar = getFormat().charAt(offset);

    // When the removal starts at a separator position, the preceding character goes too. Deleting
    // ':' from "18:" leaves "1".
    if (!Character.isLetterOrDigit(bChar)) {
      offset--;
      super.remove(offset, 1);
    }
  }

  /**
   * Define the format for the filter<br/>
   * <br/>the format may consist of
   * <ul><li>digits</li>
   * <li>letters</li>
   * <li>separator symbols</li>
   * </ul> 
   * @param format to set
   */
  public void setFormat(String format) {
    // Existing text is not checked again. A null format makes inserts and removes no-ops.
    fieldFormat = format;
  }
}
