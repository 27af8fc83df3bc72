package com.raltetro.quasar.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** This class represents a localized string. One may build a localized string
  * from a Java ResourceBundle, an array of language and string pairs or from
  * a simple non localized string. One may fetch a string according to a
  * locale.
  */
public final class LocalizedString implements Serializable {

// ===========================================================================
//   P U B L I C   C O N S T A N T S
// ===========================================================================

  /** The string returned when the resource is not found. */
  public static final String UNKNOWN_STRING =
                                         "### Localized string not found ###";

// ===========================================================================
//   P R I V A T E   I N S T A N C E   V A R I A B L E S
// ===========================================================================

  /** The localized strings of this object: a plain string, a bundle name and
    * key pair, or a map of language to string. */
  private final Object strings;

// ===========================================================================
//   P U B L I C   C O N S T R U C T O R S
// ===========================================================================

  /** Constructs a <code>LocalizedString</code> object from the specified
    * <code>strings</code> array. The array must contain pairs of language and
    * string. Language is either a <code>String</code> or a
    * <code>Locale</code> object.
    * 
    * @param strings the list localized strings.
    * @exception NullPointerException - if <code>strings</code> is
    *            <code>null</code>.
    * @exception IllegalArgumentException - if a language is not a
    *            <code>String</code> or a <code>Locale</code> object or
    *            if a string is not a <code>String</code> object.
    */
  public LocalizedString (final Object[] strings) {
    super();
    // The pairs are turned into a map now. An odd array length leaves the last language without a
    // string and throws ArrayIndexOutOfBoundsException.
    this.strings = computeLocalizedStringsMap(strings);
  }

  /** Constructs a <code>LocalizedString</code> object from the specified
    * simple <code>string</code>.
    * 
    * @param string the non localized string.
    * @exception InternalError - if <code>string</code> is
    *            <code>null</code>.
    */
  public LocalizedString (final String string) {
    super();
    Assertion.checkNotNull(string, "string");
    this.strings = string;
  }

  /** Constructs a <code>LocalizedString</code> object from a resource
    * bundle.
    *
    * @param resourceBundleName the name of the resource bundle.
    * @param resourceKey the resource key in the resource bundle.
    * @exception InternalError - if <code>resourceBundleName</code> or
    *            <code>resourceKey</code> is <code>null</code>.
    */
  public LocalizedString (final String resourceBundleName,
                          final String resourceKey) {
    super();
    Assertion.checkNotNull(resourceBundleName, "resourceBundleName");
    Assertion.checkNotNull(resourceKey, "resourceKey");
    // The getString method tells the three forms apart by type: String is plain, String[] is
    // bundle name and key, anything else is the language map.
    this.strings = new String[]{ resourceBundleName, resourceKey };
  }

// ===========================================================================
//   P U B L I C   M E T H O D S
// ===========================================================================

  /** Returns the localized string for the specified <code>locale</code>.
    * Note that this method returns <code>UNKNOWN_STRING</code> if the string
    * is not found in the requested nor in the default locale.
    * 
    * @param locale the locale in which the localized string is requested.
    * @return the localized string for <code>locale</code>.
    */
  public final String getString (final Locale locale) {
    if (strings instanceof String) {
      // A plain string is returned for every locale and never falls back.
      return (String) strings;
    } else if (strings instanceof String[]) {
      try {
        String[] stringsArray = (String[]) strings;
        // Only names are stored, so the bundle is looked up on each call with the requested
        // locale.
        ResourceBundle localizedStrings =
                            ResourceBundle.getBundle(stringsArray[0], locale);
        return localizedStrings.getString(stringsArray[1]);
      } catch (MissingResourceException exception) {
        // Locales are compared by reference. A locale equal to the default but a different
        // instance is retried once with the default instance itself. That call then ends in
        // UNKNOWN_STRING, so recursion goes at most one level deep.
        if (locale != Locale.getDefault()) {
          return getString(Locale.getDefault());
        } else {
          return UNKNOWN_STRING;
        }
      }
    } else {
      // The lookup uses the language only, so "fr_CA" and "fr_FR" both read the "fr" entry. Keys
      // were lowercased when built, which matches getLanguage output.
      String localizedString = (String) ((Map) strings).get(locale.getLanguage());
      if (localizedString == null) {
        if (locale != Locale.getDefault()) {
          return getString(Locale.getDefault());
        } else {
          return UNKNOWN_STRING;
        }
      } else {
        return localizedString;
      }
    }
  }

// ===========================================================================
//   P R I V A T E   M E T H O D S
// ===========================================================================

  /** Computes the map of language to string from the specified pairs.
    *
    * @return the map of language to string.
    */
  private final Map computeLocalizedStringsMap (final Object[] strings) {
    int lLength = strings.length;
    Map localizedStringsMap = new HashMap(lLength / 2);
    for (int i = 0; i < lLength; i += 2) {
      Object localeOrLanguage = strings[i];
      if (localeOrLanguage instanceof Locale) {
        // A Locale key keeps only its language, so any country or variant given at construction is
        // ignored.
        localeOrLanguage = ((Locale) localeOrLanguage).getLanguage();
      } else if (localeOrLanguage instanceof String) {
        // Lowercasing lets "FR" given at construction match a locale whose language is "fr".
        localeOrLanguage = ((String) localeOrLanguage).toLowerCase();
      } else {
        throw new IllegalArgumentException("Language key must be either Locale" +
                                           " or String");
      }
      Object string = strings[i + 1];
      if (!(string instanceof String)) {
        throw new IllegalArgumentException("Improper localized string value " +
                                           "encountered");
      }
      // A repeated language replaces the earlier string, so the last pair wins.
      localizedStringsMap.put(localeOrLanguage, string);
    }
    return localizedStringsMap;
  }
}
