package com.raltetro.quasar.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** This class represents a localized string manager. One may build a string
  * manager with either string arrays or from the name of a resource bundle.
  * One may fetch a string according to a locale.
  */
public final class LocalizedStrings implements Serializable {

// ===========================================================================
//   P R I V A T E   I N S T A N C E   V A R I A B L E S
// ===========================================================================

  /** The resource bundle name, or the map of msgid to language strings. */
  private final Object strings;

// ===========================================================================
//   P U B L I C   C O N S T R U C T O R S
// ===========================================================================

  /** Constructs a <code>LocalizedStrings</code> object from string arrays,
    * each holding a msgid followed by pairs of language and string.
    * 
    * @param strings the list localized strings.
    * @exception NullPointerException - if <code>strings</code> is
    *            <code>null</code>.
    * @exception IllegalArgumentException - if a language is not a
    *            <code>String</code> or a <code>Locale</code> object or
    *            if a string is not a <code>String</code> object.
    */
  public LocalizedStrings (final Object[][] strings) {
    super();
    this.strings = computeLocalizedStringsMap(strings);
  }

  /** Constructs a <code>LocalizedStrings</code> object from a resource
    * bundle.
    * 
    * @param resourceBundleName the name of the resource bundle.
    * @exception InternalError - if <code>resourceBundleName</code> is
    *            <code>null</code>.
    */
  public LocalizedStrings (final String resourceBundleName) {
    super();
    Assertion.checkNotNull(resourceBundleName, "resourceBundleName");
    // Only the bundle name is kept. Each getString call loads the bundle for the requested locale.
    this.strings = resourceBundleName;
  }

// ===========================================================================
//   P U B L I C   M E T H O D S
// ===========================================================================

  /** Returns the localized string for the specified <code>locale</code>.
    * Note that this method returns <code>UNKNOWN_STRING</code> if the string
    * is not found in the requested nor in the default locale.
    * 
    * @param msgid the msgid of the string to fetch.
    * @param locale the locale in which the localized string is requested.
    * @return the localized string for <code>locale</code>.
    * @exception NullPointerException - if <code>locale</code> is
    *            <code>null</code>.
    */
  public final String getString (final String msgid,
                                 final Locale locale) {
    if (strings instanceof String) {
      ResourceBundle localizedStrings;
      try {
        localizedStrings = ResourceBundle.getBundle((String) strings,
                                                    locale);
        return localizedStrings.getString(msgid);
      } catch (MissingResourceException exception) {
        // Locales are compared by reference. An equal but distinct default locale is retried once
        // with the default instance, which then returns UNKNOWN_STRING if the key is still
        // missing.
        if (locale != Locale.getDefault()) {
          return getString(msgid, Locale.getDefault());
        } else {
          return LocalizedString.UNKNOWN_STRING;
        }
      }
    } else {
      // An unknown msgid and a missing language are handled the same way: retry with the default
      // locale, then UNKNOWN_STRING.
      Map localeStrings = (Map) ((Map) strings).get(msgid);
      String localizedString = (localeStrings == null) ? null
                                                       : (String) localeStrings.get(locale.getLanguage());
      if (localizedString == null) {
        // The retry passes Locale.getDefault() itself, so the recursion stops after one more call.
        if (locale != Locale.getDefault()) {
          return getString(msgid, Locale.getDefault());
        } else {
          return LocalizedString.UNKNOWN_STRING;
        }
      } else {
        return localizedString;
      }
    }
  }

  /** Returns the specified strings for the specified <code>locale</code>,
    * using the <code>getString</code> method.
    * 
    * @param msgids the msgids of the strings to be fetched.
    * @param locale the locale in which the localized string is requested.
    * @return the array of strings corresponding to <code>msgids</code>.
    */
  public final String[] getStrings (final String[] msgids,
                                    final Locale locale) {
    int kLength = msgids.length;
    // Each msgid is resolved on its own, so a missing one yields UNKNOWN_STRING in its slot while
    // the others are still found.
    String[] strings = new String[kLength];
    for (int i = 0; i < kLength; i++) {
      strings[i] = getString(msgids[i], locale);
    }
    return strings;
  }

// ===========================================================================
//   P R I V A T E   M E T H O D S
// ===========================================================================

  /** Computes the localized strings map of this string manager.
    *
    * @return the localized strings map of this string manager.
    */
  private final Map computeLocalizedStringsMap (final Object[][] strings) {
    int lLength = strings.length;
    Map localizedStringsMap = new HashMap(lLength / 2);
    for (int i = 0; i < lLength; i++) {
      Object[] localizedString = strings[i];
      // Row layout is the msgid at index 0 followed by language/string pairs, e.g. {"MSG1", "en",
      // "Yes", Locale.FRENCH, "Oui"}. An even-length row leaves its last language without a string
      // and throws ArrayIndexOutOfBoundsException. An empty row throws at index 0.
      int lsLength = localizedString.length;
      Map localeStringsMap = new HashMap(lsLength / 2);
      // A repeated msgid replaces the whole language map of the earlier row.
      localizedStringsMap.put(localizedString[0], localeStringsMap);
      for (int j = 1; j < lsLength; j += 2) {
        Object localeOrLanguage = localizedString[j];
        if (localeOrLanguage instanceof java.util.Locale) {
          // A Locale key keeps only its language. A String key is lowercased to match getLanguage
          // output.
          localeOrLanguage = ((java.util.Locale) localeOrLanguage).getLanguage();
        } else if (localeOrLanguage instanceof String) {
          localeOrLanguage = ((String) localeOrLanguage).toLowerCase();
        } else {
          throw new IllegalArgumentException("Language key must be either Locale" +
                                             " or String");
        }
        Object string = localizedString[j + 1];
        if (!(string instanceof String)) {
          throw new IllegalArgumentException("Improper localized string value " +
                                             "encountered");
        }
        // A repeated language within a row replaces the earlier string.
        localeStringsMap.put(localeOrLanguage, string);
      }
    }
    return localizedStringsMap;
  }
}
