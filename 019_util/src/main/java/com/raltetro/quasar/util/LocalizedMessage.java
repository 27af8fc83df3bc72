package com.raltetro.quasar.util;

import java.text.MessageFormat;
import java.util.Locale;

/** This class is used to hold a string, that may contain message formatting
  * arguments. This object is equivalent to a <code>LocalizedString</code>
  * object when there are no formatting arguments.
  * 
  * For example, assume the String "String1 {0} is {1}" is mapped to the msgid
  * MSG1 (through a hash table maintained by the programmer for example).
  * MSG1's content can be localized according to the current locale by:
  * (1) using a <code>ResourceBundle</code> object and then formatting using
  *     a <code>MessageFormat</code> object";
  * (2) designing the message formating scheme explicitely, as
  *     "[nameindex=0][operator=is][valueindex=1]";
  * (3) building a <code>LocalizedMessage</code> object and calling its
  *     <code>format</code> method.
  */
public final class LocalizedMessage {

// ===========================================================================
//   P R I V A T E   S T A T I C   C O N S T A N T S
// ===========================================================================

  private static final Object[] emptyArguments = new Object[0];

// ===========================================================================
//   P R I V A T E   I N S T A N C E   V A R I A B L E S
// ===========================================================================

  /** The localized message, or its msgid when <code>mMessages</code> is
    * set. */
  private final Object mMessage;

  /** The string manager used for internationalization of the message that
    * must be formatted. */
  private final LocalizedStrings mMessages;

  /** The message formatting arguments associated with the messages. */
  private final Object[] mArguments;

// ===========================================================================
//   P U B L I C   C O N S T R U C T O R S
// ===========================================================================

  /** Constructs a <code>LocalizedMessage</code> object for a localized
    * message with no arguments to be formatted.
    * 
    * @param message the localized message with no arguments to be formatted.
    * @exception InternalError - if <code>message</code> is
    *            <code>null</code>.
    */
  public LocalizedMessage (final LocalizedString message) {
    super();

    Assertion.checkNotNull(message, "message");

    // mMessage holds a LocalizedString when mMessages is null and a String msgid otherwise.
    // getMessage casts according to that rule.
    mMessage = message;
    mMessages = null;
    // The shared empty array makes format return the message text without running MessageFormat.
    mArguments = emptyArguments;
  }

  /** Constructs a <code>LocalizedMessage</code> object from a localized
    * message and formatting arguments.
    * 
    * @param message the localized string that must be formatted at runtime.
    * @param arguments the array of message formatting arguments with which
    *        to format message.
    * @exception InternalError - if <code>message</code> is
    *            <code>null</code>.
    */
  public LocalizedMessage (final LocalizedString message,
                           final Object[] arguments) {
    super();

    Assertion.checkNotNull(message, "message");

    mMessages = null;
    mMessage = message;
    // arguments is not checked here. A null array is stored as given and makes format(Locale) fail
    // its assertion.
    mArguments = arguments;
  }

  /** Constructs a <code>LocalizedMessage</code> object from a localized
    * string provided on demand by a <code>LocalizedStrings</code> and with
    * no arguments to be formatted.
    * 
    * @param messages the string manager holding the localized strings of
    *        messages.
    * @param message the message msgid.
    * @exception InternalError - if <code>messages</code> or
    *            <code>message</code> is <code>null</code>.
    */
  public LocalizedMessage (final LocalizedStrings messages,
                           final String message) {
    super();

    Assertion.checkNotNull(messages, "messages");
    Assertion.checkNotNull(message, "message");

    mMessages = messages;
    mMessage = message;
    mArguments = emptyArguments;
  }

  /** Constructs a <code>LocalizedMessage</code> object from a msgid for a
    * localized string and formatting arguments.
    * 
    * @param messages the string manager holding the localized strings of
    *        messages.
    * @param message the message msgid.
    * @param arguments the array of message formatting arguments with which
    *        to format message.
    * @exception InternalError - if <code>messages</code> or
    *            <code>arguments</code> is <code>null</code>.
    */
  public LocalizedMessage (final LocalizedStrings messages,
                           final String message,
                           final Object[] arguments) {
    super();

    Assertion.checkNotNull(messages, "messages");
    // Here arguments must be non-null. An empty array behaves like the no-argument constructor.
    Assertion.checkNotNull(arguments, "arguments");

    mMessages = messages;
    mMessage = message;
    mArguments = arguments;
  }

// ===========================================================================
//   P U B L I C   M E T H O D S
// ===========================================================================

  /** Returns the localized message for the specified <code>locale</code>
    * without formatting.
    * 
    * @param locale the locale in which the localized message is requested.
    * @return the localized message for <code>locale</code> without
    *         formatting.
    */
  public final String getMessage (final Locale locale) {
    // The form is chosen by whether mMessages is set, matching what each constructor stored.
    return (mMessages == null) ? ((LocalizedString) mMessage).getString(locale)
                               : mMessages.getString((String) mMessage,
                                                     locale);
  }

  /** Returns this localized message arguments.
    * 
    * @return this localized message arguments.
    */
  public final Object[] getArguments () {
    return mArguments;
  }

  /** Format this localized message to the specified locale.
    *
    * @param locale the locale in which to format the message.
    * @return the formatted localized message in the specified
    *         <code>locale</code>.
    * @exception InternalError - if <code>locale</code> or the
    *            arguments are <code>null</code>.
    */
  public final String format (final Locale locale) {
    return format(locale, mArguments);
  }

  /** Format this localized message to the specified locale, using the
    * specified <code>arguments</code> instead of those that have been passed
    * to the constructor.
    * 
    * @param locale the locale to which the message must be formatted.
    * @param arguments the array of message formatting arguments with which
    *        to format message.
    * @return the formatted localized message in the specified
    *         <code>locale</code>, using the specified <code>arguments</code>.
    * @exception InternalError - if <code>locale</code> or
    *            <code>arguments</code> is <code>null</code>.
    */
  public final String format (final Locale locale,
                              final Object[] arguments) {
    Assertion.checkNotNull(locale, "locale");
    Assertion.checkNotNull(arguments, "arguments");

    String message = getMessage(locale);
    // With no arguments the text is returned unparsed, so quotes and braces stay literal. With
    // arguments, MessageFormat quoting applies, so "it''s {0}" yields "it's ...".
    if (arguments.length == 0) {
      return message;
    }

    int pLength = arguments.length;
    // A new array is filled so that neither the caller's array nor mArguments is modified.
    Object[] transformedArguments = new Object[pLength];
    for (int j = 0; j < pLength; j++) {
      Object argument = arguments[j];
      // A nested message is formatted in this locale with its own arguments.
      if (argument instanceof LocalizedMessage) {
        transformedArguments[j] = ((LocalizedMessage) argument).format(locale);
      } else if (argument instanceof LocalizedString) {
        transformedArguments[j] = ((LocalizedString) argument).getString(locale);
      } else {
        transformedArguments[j] = argument;
      }
    }
    // setLocale only affects subformats built by a later applyPattern, so the pattern is parsed
    // again after the locale is set. The constructor's parse used the default locale.
    MessageFormat messageFormat = new MessageFormat(message);
    messageFormat.setLocale(locale);
    messageFormat.applyPattern(message);
    return messageFormat.format(transformedArguments);
  }
}
