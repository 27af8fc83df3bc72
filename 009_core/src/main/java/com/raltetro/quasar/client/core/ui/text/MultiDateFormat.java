/*
 * Formats dates with one wrapped DateFormat and parses by walking an array of wrapped parsers,
 * returning the first non-null Date. The constructors build these from pattern strings (with or
 * without a locale), take prepared formatters, or choose the German or English presets by the
 * locale's language. Preset arrays are cloned, so instances don't share the static
 * SimpleDateFormat objects. The setters can swap the formatter or the parser array after
 * construction.
 */
package com.raltetro.quasar.client.core.ui.text;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MultiDateFormat extends DateFormat {
  private static final long serialVersionUID = -1902672655378602135L;
  /**
   * Parsers are tried in array order and the first that yields a date wins; the constructor taking
   * a Locale also uses an entry as the formatter ("dd.MM.yyyy" for German, otherwise the first).
   */
  public static DateFormat[] DE_PARSER = new DateFormat[] { new SimpleDateFormat("dd.MM.yy"),
      new SimpleDateFormat("dd.MM.yyyy"), new SimpleDateFormat("dd-MM-yy"),
      new SimpleDateFormat("dd-MM-yyyy"), new SimpleDateFormat("dd/MM/yy"),
      new SimpleDateFormat("dd/MM/yyyy"), SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT, Locale.GERMAN),
      SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM, Locale.GERMAN),
      SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG, Locale.GERMAN) };
  public static DateFormat[] EN_PARSER = new DateFormat[] {
      SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT, Locale.ENGLISH),
      SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM, Locale.ENGLISH),
      SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG, Locale.ENGLISH) };

  private DateFormat[] wrappedParsers;
  private DateFormat wrappedFormatter;

  {
    // DateFormat declares these fields, and its own methods such as setLenient and getCalendar
    // read them. The initializer runs before every constructor body, so they are set whichever
    // constructor is used.
    calendar = Calendar.getInstance();
    numberFormat = NumberFormat.getIntegerInstance();
  }

  /**
   * Every pattern gets its own SimpleDateFormat in the given locale, so month and day names are
   * matched in that language.
   */
  public MultiDateFormat(String formatPattern, String[] parsePatterns, Locale locale) {
    setWrappedFormatter(new SimpleDateFormat(formatPattern, locale));
    SimpleDateFormat[] parser = new SimpleDateFormat[parsePatterns.length];
    for (int i = 0; i < parsePatterns.length; i++) {
      parser[i] = new SimpleDateFormat(parsePatterns[i], locale);
    }
    setWrappedParsers(parser);
  }

  /**
   * Formatter and parsers use the JVM default locale.
   */
  public MultiDateFormat(String formatPattern, String[] parsePatterns) {
    setWrappedFormatter(new SimpleDateFormat(formatPattern));
    SimpleDateFormat[] parser = new SimpleDateFormat[parsePatterns.length];
    for (int i = 0; i < parsePatterns.length; i++) {
      parser[i] = new SimpleDateFormat(parsePatterns[i]);
    }
    setWrappedParsers(parser);
  }

  /**
   * The arrays are stored without copying, so later changes by the caller show up here.
   */
  public MultiDateFormat(DateFormat wrappedFormatter, DateFormat[] wrappedParsers) {
    setWrappedParsers(wrappedParsers);
    setWrappedFormatter(wrappedFormatter);
  }

  /**
   * A German language picks the dotted four-digit-year pattern as the formatter. Any other
   * language gets the English presets with the SHORT style as the formatter.
   */
  public MultiDateFormat(Locale locale) {
    if (locale.getLanguage() == "de") {
      setWrappedParsers(copyOf(DE_PARSER));
      setWrappedFormatter(getWrappedParsers()[1]);
    } else {
      setWrappedParsers(copyOf(EN_PARSER));
      setWrappedFormatter(getWrappedParsers()[0]);
    }
  }

  public MultiDateFormat() {
    this(Locale.getDefault());
  }

  /**
   * SimpleDateFormat holds a mutable calendar, so each instance clones its own parser objects.
   */
  private static DateFormat[] copyOf(DateFormat[] parsers) {
    DateFormat[] copy = new DateFormat[parsers.length];
    for (int i = 0; i < parsers.length; i++) {
      copy[i] = (DateFormat) parsers[i].clone();
    }
    return copy;
  }

  /**
   * @return the wrappedFormatter
   */
  public DateFormat getWrappedFormatter() {
    return wrappedFormatter;
  }

  /**
   * @param wrappedFormatter
   *          the wrappedFormatter to set
   */
  public void setWrappedFormatter(DateFormat wrappedFormatter) {
    this.wrappedFormatter = wrappedFormatter;
  }

  /**
   * @return the wrappedParsers
   */
  public DateFormat[] getWrappedParsers() {
    return wrappedParsers;
  }

  /**
   * @param wrappedParsers
   *          the wrappedParsers to set
   */
  public void setWrappedParsers(DateFormat[] wrappedParsers) {
    this.wrappedParsers = wrappedParsers;
  }

  /**
   * Only the single formatter is used, so the output pattern can differ from the patterns accepted
   * by parse.
   */
  @Override
  public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition fieldPosition) {
    return wrappedFormatter.format(date, toAppendTo, fieldPosition);
  }

  /**
   * @see java.text.DateFormat#parse(java.lang.String, java.text.ParsePosition)
   */
  @Override
  public Date parse(String source, ParsePosition pos) {
    Date result = null;
    // The same ParsePosition is handed to each parser in turn; a match advances its index past the
    // consumed text.
    for (int i = 0; i < wrappedParsers.length; i++) {
      result = wrappedParsers[i].parse(source, pos);
      if (result != null) {
        return result;
      }
    }
    // DateFormat.parse(String) turns this null into a ParseException.
    return null;
  }
}
