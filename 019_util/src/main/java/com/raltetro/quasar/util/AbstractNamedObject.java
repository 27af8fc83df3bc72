package com.raltetro.quasar.util;

import java.util.Locale;

/** A abstract class to define a named object with a label and a documentation.
  */
public abstract class AbstractNamedObject implements NamedObject {

// ===========================================================================
//   P R I V A T E   I N S T A N C E   V A R I A B L E S
// ===========================================================================

  /** The name of the named object. */
  private final String mName;

  /** The label, possibly localized, of the named object. */
  private final LocalizedString mLabel;

  /** The documentation, possibly localized, of the named object. */
  private final LocalizedString mDocumentation;

// ===========================================================================
//   P U B L I C   C O N S T R U C T O R S
// ===========================================================================

  /** Constructs an <code>AbstractNamedObject</code> from the specified
    * <code>name</code>, <code>label</code> and <code>documentation</code>
    * (localized strings).
    * 
    * @param name the name for this named object.
    * @param label the label for this named object (localized string).
    * @param documentation the documentation for this named object
    *        (localized string).
    * @exception InternalError - if any of the parameters is
    *            <code>null</code>.
    */
  public AbstractNamedObject (final String name,
                              final LocalizedString label,
                              final LocalizedString documentation) {
    // All three checks run before any field is set, so a null argument throws InternalError and no
    // object is built.
    super();

    Assertion.checkNotNull(name, "name");
    Assertion.checkNotNull(label, "label");
    Assertion.checkNotNull(documentation, "documentation");

    // The fields are final and never null once construction ends, so the getters below need no
    // null checks.
    mName = name;
    mLabel = label;
    mDocumentation = documentation;
  }

  /** Constructs an <code>AbstractNamedObject</code> from the specified
    * <code>name</code>, <code>label</code> and <code>documentation</code>
    * (non localized strings).
    * 
    * @param name the name for this named object.
    * @param label the label for this named object (non localized string).
    * @param documentation the documentation for this named object
    *        (non localized string).
    * @exception InternalError - if any of the parameters is
    *            <code>null</code>.
    */
  public AbstractNamedObject (final String name,
                              final String label,
                              final String documentation) {
    super();

    Assertion.checkNotNull(name, "name");
    Assertion.checkNotNull(label, "label");
    Assertion.checkNotNull(documentation, "documentation");

    mName = name;
    // Plain strings are wrapped so that getLabel and getDocumentation always return a
    // LocalizedString. A wrapped plain string gives the same text for every locale.
    mLabel = new LocalizedString(label);
    mDocumentation = new LocalizedString(documentation);
  }

// ===========================================================================
//   P U B L I C   M E T H O D S
// ===========================================================================

  /** Returns the name of this object.
    * 
    * @return the name of this object.
    */
  public final String getName () {
    return mName;
  }

  /** Returns the localized label of this object.
    * 
    * @return the localized label of this object.
    */
  public final LocalizedString getLabel () {
    return mLabel;
  }

  /** Returns the localized documentation of this object.
    * 
    * @return the localized documentation of this object.
    */
  public final LocalizedString getDocumentation () {
    return mDocumentation;
  }

  /** Returns the label of this object in the specified <code>locale</code>.
    * 
    * @param locale the locale of the label to be fetched.
    * @return the label of this object in the specified <code>locale</code>.
    */
  public final String getLabel (final Locale locale) {
    // Lookup rules are those of LocalizedString.getString. Bundle and map forms fall back to the
    // default locale and then to UNKNOWN_STRING instead of returning null.
    return mLabel.getString(locale);
  }

  /** Returns the documentation of this object in the specified
    * <code>locale</code>.
    * 
    * @param locale the locale of the documentation to be fetched.
    * @return the documentation of this object in the specified
    *         <code>locale</code>.
    */
  public final String getDocumentation (final Locale locale) {
    return mDocumentation.getString(locale);
  }
}
