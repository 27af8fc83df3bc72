/*
 * Each test inserts its whole text with one insertString call, as a paste does, into a date,
 * time-format or number filter document with beeping turned off, then reads back the text the
 * document kept.
 */
package com.raltetro.quasar.client.swing.ui.text;

import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;

import junit.framework.TestCase;

/**
 * Text pasted into the filtering documents in one insertion.
 */
public class FilterDocumentsTest extends TestCase {

    public void testPastedDateIsParsed() throws Exception {
        DateFilterDocument document = new DateFilterDocument();
        document.setDoBeep(false);
        document.setFormat("dd.MM.yyyy");
        // The expected date is what SimpleDateFormat makes of the same text with the same pattern.
        document.insertString(0, "13.05.2024", null);
        assertEquals("13.05.2024", document.getText(0, document.getLength()));
        assertEquals(new SimpleDateFormat("dd.MM.yyyy").parse("13.05.2024"), document.getDate());
    }

    public void testPastedTimeFollowsTheFormat() throws Exception {
        FormatFilterDocument document = new FormatFilterDocument(FormatFilterDocument.TIME);
        document.setDoBeep(false);
        // Four digits with no separator: the document puts in the colon of the time format, so
        // "1825" becomes "18:25".
        document.insertString(0, "1825", null);
        assertEquals("18:25", document.getText(0, document.getLength()));
    }

    public void testPastedNegativeNumberIsRangeChecked() throws Exception {
        NumberFilterDocument document = new NumberFilterDocument(Integer.class, new BigDecimal(-100), new BigDecimal(100));
        document.setDoBeep(false);
        // -5000 lies below the minimum of -100, so the whole paste is refused and the document
        // stays empty, while -50 lies within range and is taken as it is.
        document.insertString(0, "-5000", null);
        assertEquals("", document.getText(0, document.getLength()));
        document.insertString(0, "-50", null);
        assertEquals("-50", document.getText(0, document.getLength()));
    }

    public void testByteTakesNoFraction() throws Exception {
        NumberFilterDocument document = new NumberFilterDocument(Byte.class);
        document.setDoBeep(false);
        document.insertString(0, "12", null);
        // The decimal separator of the default locale, so the test works in any locale; Byte takes
        // no fraction, so the text stays "12".
        document.insertString(2, String.valueOf(new DecimalFormatSymbols().getDecimalSeparator()), null);
        assertEquals("12", document.getText(0, document.getLength()));
    }
}
