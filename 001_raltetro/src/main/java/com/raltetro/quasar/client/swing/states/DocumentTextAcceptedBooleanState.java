package com.raltetro.quasar.client.swing.states;

import com.raltetro.quasar.client.core.common.Acceptor;
import com.raltetro.quasar.client.core.common.util.ArgumentChecker;
import com.raltetro.quasar.client.core.states.AbstractBooleanState;
import com.raltetro.quasar.client.core.states.BooleanState;

import java.util.regex.Pattern;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * A BooleanState that models the accepted text contained in a Document. The
 * BooleanState is active (true) if the Document text is accepted by the given
 * Acceptor and inactive (false) if not.
 *
 * <p>Notice that two constructors take an Acceptor, while the other two instead take
 * a 'pattern' argument of type String. The latter type causes a PatternMatchAcceptor
 * to be created, which compares the Document text to the given pattern using Pattern.
 */
public class DocumentTextAcceptedBooleanState extends AbstractBooleanState implements BooleanState, DocumentListener {

  /**
   * The observed Document.
   */
  private Document document;

  /**
   * The Acceptor used to validate the Document text.
   */
  private Acceptor acceptor;

  /**
   * Creates a DocumentTextAcceptedBooleanState modeling the given Document, using
   * the given pattern String. A PatternMatchAcceptor is used to validate the Document.
   *
   * @param  document  the Document to be observed.
   * @param  pattern   the pattern text used to validate the Document.
   */
  public DocumentTextAcceptedBooleanState(Document document, String pattern) {
    // A null pattern fails in PatternMatchAcceptor, and an invalid one throws
    // PatternSyntaxException from Pattern.compile, both before document is checked.
    this(document, new PatternMatchAcceptor(pattern));
  }

  /**
   * Creates a DocumentTextAcceptedBooleanState modeling the given Document, using
   * the given Acceptor.
   *
   * @param  document  the Document to be observed.
   * @param  acceptor  the Acceptor used to validate the Document text.
   *
   * @throws  IllegalArgumentException  if either acceptor or document is null.
   */
  public DocumentTextAcceptedBooleanState(Document document, Acceptor acceptor) {
    // Both arguments are checked before any field is set; with both null, the acceptor check fails
    // first.
    ArgumentChecker.checkNotNull(acceptor, "acceptor");
    ArgumentChecker.checkNotNull(document, "document");

    this.acceptor = acceptor;
    this.document = document;

    // Seeds the value from the current text before listening, so the state is correct before any
    // edit.
    setValue(checkAcceptance());

    document.addDocumentListener(this);
  }

  /**
   * Creates a DocumentTextAcceptedBooleanState modeling the given Document, using
   * the given pattern String, and having the given name. A PatternMatchAcceptor is
   * used to validate the Document.
   *
   * @param  document  the Document to be observed.
   * @param  pattern   the pattern text used to validate the Document.
   * @param  name      the desired name.
   */
  public DocumentTextAcceptedBooleanState(Document document, String pattern, String name) {
    this(document, new PatternMatchAcceptor(pattern), name);
  }

  /**
   * Creates a DocumentTextAcceptedBooleanState modeling the given Document, using
   * the given Acceptor, and having the given name.
   *
   * @param  document  the Document to be observed.
   * @param  acceptor  the Acceptor used to validate the Document text.
   * @param  name      the desired name.
   *
   * @throws  IllegalArgumentException  if either acceptor or document is null.
   */
  public DocumentTextAcceptedBooleanState(Document document, Acceptor acceptor, String name) {
    super(name);

    ArgumentChecker.checkNotNull(acceptor, "acceptor");
    ArgumentChecker.checkNotNull(document, "document");

    this.acceptor = acceptor;
    this.document = document;

    setValue(checkAcceptance());

    document.addDocumentListener(this);
  }

  /**
   * Invoked when the observed Document changes.
   *
   * @param  e  the DocumentEvent.
   */
  public void insertUpdate(DocumentEvent e) {
    setValue(checkAcceptance());
  }

  /**
   * Invoked when the observed Document changes.
   *
   * @param  e  the DocumentEvent.
   */
  public void removeUpdate(DocumentEvent e) {
    setValue(checkAcceptance());
  }

  /**
   * Invoked when the observed Document changes.
   *
   * @param  e  the DocumentEvent.
   */
  public void changedUpdate(DocumentEvent e) {
    // changedUpdate reports attribute changes, not text changes; the text is rechecked anyway.
    setValue(checkAcceptance());
  }

  /**
   * Checks if the Document text is acceptable using the Acceptor.
   *
   * @return  true if the Document text is accepted, false otherwise.
   */
  protected boolean checkAcceptance() {
    // The whole text is read on every event, so the cost grows with document length. If getText
    // throws, documentContent stays null and the acceptor receives null.
    String documentContent = null;

    try {
      documentContent = document.getText(0, document.getLength());
    } catch (BadLocationException ignored) {
    }

    return acceptor.isObjectAccepted(documentContent);
  }

  /**
   * A PatternMatchAcceptor accepts Strings that fully match the
   * java.util.regex pattern it contains.
   *
   * @see  java.util.regex.Pattern
   */
  private static class PatternMatchAcceptor implements Acceptor {

    /**
     * The compiled Pattern of this PatternMatchAcceptor.
     */
    private Pattern pattern;

    /**
     * Creates a PatternMatchAcceptor with the given pattern. The given pattern
     * String must follow the rules for the Pattern class.
     *
     * @param  pattern  the character pattern.
     *
     * @throws  IllegalArgumentException  if pattern is null.
     */
    public PatternMatchAcceptor(String pattern) {
      ArgumentChecker.checkNotNull(pattern, "pattern");

      this.pattern = Pattern.compile(pattern);
    }

    /**
     * Returns whether the given Object is a String that matches the pattern.
     *
     * @param  obj  the object on which to check acceptance.
     *
     * @return  true if the String matches the pattern.
     */
    public boolean isObjectAccepted(Object obj) {
      // matches() needs the whole string to fit: with "[0-9]+", "42" is accepted but "42a" is not,
      // and an empty document's "" is rejected while "[0-9]*" accepts it. Non-String objects,
      // including null, are rejected.
      return obj instanceof String && pattern.matcher((String) obj).matches();
    }
  }
}
