package com.raltetro.quasar.client.swing.ui.text;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Diese Klasse implementiert eine javax.swing.text.Document-Klasse, dessen
 * eingebbare Texte beschraenkbar sind. Es koennen folgende Eigenschaften
 * festgelegt werden: precision, scale, allow decimal separator, allow negative
 * values, allow grouping separator
 * <p>
 * Precision bezieht sich immer auf die gesamte Anzahl der Ziffern. Scale
 * sind die Anzahl der Nachkommastellen
 */
public class NumberFilterDocument extends PlainDocument {
	/** Die serialVersionUID mit explizitem Eintrag. */
	private static final long serialVersionUID = 5817662482973510729L;
	/** Soll bei ungueltiger Eingabe ein Signalton ausgegeben werden? */
	private boolean doBeep = true;
	/** Formatsymbole. */
	private static final DecimalFormatSymbols mDecimalFormatSymbols = new DecimalFormatSymbols
	(Locale.getDefault()); 
	/** Anzahl der Stellen gesamt. */
	private int mPrecision = -1;
	/** Anzahl der Stellen hinter dem Komma. */
	private int mScale = -1;
	/** Ist der Gruppentrenner erlaubt? */
	private boolean mAllowGroupingSeparator = true;
	/** Dürfen auch negative Zahlen eingegeben werden. */
	private boolean mAllowMinusSign = true;
	/** Darf ein Komma eingegeben werden? */
	private boolean mAllowDecimalSeparator = true;
	/** Welche Klasse (double, float, long, int, short, byte). */
	private Class mNumberType;
	/** Kleinster erlaubter Wert. */
	private BigDecimal mMinValue = null;
	/** Groesster erlaubter Wert. */
	private BigDecimal mMaxValue = null;


	/**
	 * Erzeugt ein nicht restriktives Document fuer Zahlen.
	 * <p>
	 * Top
	 */
	public NumberFilterDocument() {
		// Precision and scale stay -1, which turns off the length checks, and with no type there
		// is no range check; sign and both separators stay allowed.
		super();
	} // Ende Konstruktor


	/**
	 * Erzeugt ein restriktives Document diesen Typs.
	 * <p>
	 * Unrestriktiv: Vorzeichen, decimal separator und grouping separator
	 * <p>
	 * Top
	 * 
	 * @param numberClass
	 *          Typ (double, float, long, int, short, byte)
	 */
	public NumberFilterDocument(Class numberClass) {
		// Wir erben alle sonstigen Belange noch
		super();
		
		// Sicherheitspruefungen
		if (numberClass == null) {
			throw new NullPointerException("null number class.");
		} // Ende if
		// Number itself and any of its subclasses pass; any other class gets an
		// IllegalArgumentException.
		if (!Number.class.isAssignableFrom(numberClass)) {
			throw new IllegalArgumentException(numberClass.getName() + " is no number class.");
		} // Ende if
		
		mNumberType = numberClass;
		
		calculateMinMaxValues();
	} // Ende Konstruktor


	/**
	 * Erzeugt ein restriktives Document diesen Typs und diesen Minimum/Maximum-Werten.
	 * <p>
	 * Unrestriktiv: Vorzeichen, decimal separator und grouping separator
	 * <p>
	 * Top
	 * 
	 * @param numberClass
	 *          Typ (double, float, long, int, short, byte)
	 * @param minValue
	 *          kleinster erlaubter Wert
	 * @param maxValue
	 *          groesster erlaubter Wert
	 */
	public NumberFilterDocument(Class numberClass, BigDecimal minValue, 
			BigDecimal maxValue) {
		// Wir erben alle sonstigen Belange noch
		super();
		
		// Sicherheitspruefungen
		if (numberClass == null) {
			throw new NullPointerException("null number class.");
		} // Ende if
		if (!Number.class.isAssignableFrom(numberClass)) {
			throw new IllegalArgumentException(numberClass.getName() + " is no number class.");
		} // Ende if
		
		// The given bounds are used as they are; calculateMinMaxValues is not called, so no
		// type-derived bounds replace them, and a null bound means no limit on that side.
		mNumberType = numberClass;
		mMinValue = minValue;
		mMaxValue = maxValue;
		
		// Bei nicht negativem Minimum sind keine Minuszeichen erlaubt
		if (mMinValue != null && mMinValue.signum() >= 0) {
			mAllowMinusSign = false;
		} // Ende if
	} // Ende Konstruktor


	/**
	 * Erzeugt ein restriktives BigDecimal-Document mit den angegebenen restriktiven Eigenschaften.
	 * <p>
	 * Independent values: <br>
	 * - precision <br>
	 * - scale <br>
	 * - allow decimal separator <br>
	 * - allow negative values <br>
	 * - allow grouping separator
	 * <p>
	 * Top
	 * 
	 * @param precision
	 *          gesamte Anzahl der Stellen
	 * @param scale
	 *          Anzahl der Stellen nach dem Komma
	 */
	public NumberFilterDocument(int precision, int scale) {
		// Without a number type isInRange always passes, so only precision, scale and the
		// character rules apply.
		super();
		
		mPrecision = precision;
		mScale = scale;
	} // Ende Konstruktor


	/**
	 * Erzeugt ein restriktives Document diesen Typs mit den angegebenen
	 * restriktiven Eigenschaften.
	 * <p>
	 * Independent values: <br>
	 * - precision <br>
	 * - scale <br>
	 * - allow decimal separator <br>
	 * - allow negative values <br>
	 * - allow grouping separator
	 * <p>
	 * Top
	 * 
	 * @param numberClass
	 *          Typ (double, float, long, int, short, byte)
	 * @param precision
	 *          gesamte Anzahl der Stellen
	 * @param scale
	 *          Anzahl der Stellen nach dem Komma
	 */
	public NumberFilterDocument(Class numberClass, int precision, int scale) {
		// Wir erben alle sonstigen Belange noch
		super();
		
		// Sicherheitspruefungen
		if (numberClass == null) {
			throw new NullPointerException("null number class.");
		} // Ende if
		if (!Number.class.isAssignableFrom(numberClass)) {
			throw new IllegalArgumentException(numberClass.getName() + " is no number class.");
		} // Ende if
		
		mPrecision = precision;
		mScale = scale;
		mNumberType = numberClass;
		
		// Must stay after mScale is assigned, since calculateMinMaxValues sets mScale to 0 for
		// Byte, Short, Integer and Long and would otherwise be overwritten.
		calculateMinMaxValues();
	} // Ende Konstruktor


	/**
	 * Erzeugt ein restriktives BigDecimal-Document mit den angegebenen restriktiven Eigenschaften.
	 * <p>
	 * Independent values: <br>
	 * - precision <br>
	 * - scale <br>
	 * - allow decimal separator <br>
	 * - allow negative values <br>
	 * - allow grouping separator
	 * <p>
	 * Top
	 * 
	 * @param precision
	 *          gesamte Anzahl der Stellen
	 * @param scale
	 *          Anzahl der Stellen nach dem Komma
	 * @param allowGroupingSeparator
	 *          Tausendertrennzeichen
	 * @param allowMinusSign
	 *          negative Werte
	 * @param allowDecimalSeparator
	 *          decimal separator
	 */
	public NumberFilterDocument(int precision, int scale, 
			boolean allowGroupingSeparator, boolean allowMinusSign, boolean allowDecimalSeparator) {
		super();
		
		mPrecision = precision;
		mScale = scale;
		mAllowGroupingSeparator = allowGroupingSeparator;
		mAllowMinusSign = allowMinusSign;
		mAllowDecimalSeparator = allowDecimalSeparator;
	} // Ende Konstruktor


	/**
	 * Erzeugt ein restriktives Document diesen Typs mit den angegebenen
	 * restriktiven Eigenschaften.
	 * <p>
	 * Independent values: <br>
	 * - precision <br>
	 * - scale <br>
	 * - allow decimal separator <br>
	 * - allow negative values <br>
	 * - allow grouping separator
	 * <p>
	 * Top
	 * 
	 * @param numberClass
	 *          Typ (double, float, long, int, short, byte)
	 * @param precision
	 *          gesamte Anzahl der Stellen
	 * @param scale
	 *          Anzahl der Stellen nach dem Komma
	 * @param allowGroupingSeparator
	 *          Tausendertrennzeichen
	 * @param allowMinusSign
	 *          negative Werte
	 * @param allowDecimalSeparator
	 *          decimal separator
	 */
	public NumberFilterDocument(Class numberClass, 
			int precision, int scale,
			boolean allowGroupingSeparator, boolean allowMinusSign, boolean allowDecimalSeparator) {
		// Wir erben alle sonstigen Belange noch
		super();
		
		// Sicherheitspruefungen
		if (numberClass == null) {
			throw new NullPointerException("null number class.");
		} // Ende if
		if (!Number.class.isAssignableFrom(numberClass)) {
			throw new IllegalArgumentException(numberClass.getName() + " is no number class.");
		} // Ende if
		
		mPrecision = precision;
		mScale = scale;
		mAllowGroupingSeparator = allowGroupingSeparator;
		mAllowMinusSign = allowMinusSign;
		mAllowDecimalSeparator = allowDecimalSeparator;
		mNumberType = numberClass;
		
		calculateMinMaxValues();
	} // Ende Konstruktor


	/**
	 * Erzeugt ein restrikives Document diesen Typs und diesen Minimum/Maximum-Werten.
	 * <p>
	 * Independent values: <br>
	 * - precision <br>
	 * - scale <br>
	 * - allow decimal separator <br>
	 * - allow negative values <br>
	 * - allow grouping separator
	 * <p>
	 * Top
	 * 
	 * @param numberClass
	 *          Typ (double, float, long, int, short, byte)
	 * @param minValue
	 *          kleinster erlaubter Wert
	 * @param maxValue
	 *          groesster erlaubter Wert
	 * @param precision
	 *          gesamte Anzahl der Stellen
	 * @param scale
	 *          Anzahl der Stellen nach dem Komma
	 */
	public NumberFilterDocument(Class numberClass, BigDecimal minValue, 
			BigDecimal maxValue,
			int precision, int scale) {
		// Wir erben alle sonstigen Belange noch
		super();
		
		// Sicherheitspruefungen
		if (numberClass == null) {
			throw new NullPointerException("null number class.");
		} // Ende if
		if (!Number.class.isAssignableFrom(numberClass)) {
			throw new IllegalArgumentException(numberClass.getName() + " is no number class.");
		} // Ende if
		
		mPrecision = precision;
		mScale = scale;
		mNumberType = numberClass;
		mMinValue = minValue;
		mMaxValue = maxValue;
		
		// Bei nicht negativem Minimum sind keine Minuszeichen erlaubt
		if (mMinValue != null && mMinValue.signum() >= 0) {
			mAllowMinusSign = false;
		} // Ende if
	} // Ende Konstruktor


	/**
	 * Erzeugt ein restriktives Document diesen Typs und diesen Minimum/Maximum-Werten.
	 * <p>
	 * Independent values: <br>
	 * - precision <br>
	 * - scale <br>
	 * - allow decimal separator <br>
	 * - allow negative values <br>
	 * - allow grouping separator
	 * <p>
	 * Top
	 * 
	 * @param numberClass
	 *          Typ (double, float, long, int, short, byte)
	 * @param minValue
	 *          kleinster erlaubter Wert
	 * @param maxValue
	 *          groesster erlaubter Wert
	 * @param precision
	 *          gesamte Anzahl der Stellen
	 * @param scale
	 *          Anzahl der Stellen nach dem Komma
	 * @param allowGroupingSeparator
	 *          Tausendertrennzeichen
	 * @param allowMinusSign
	 *          negative Werte
	 * @param allowDecimalSeparator
	 *          decimal separator
	 */
	public NumberFilterDocument(Class numberClass, 
			BigDecimal minValue, BigDecimal maxValue,
			int precision, int scale, 
			boolean allowGroupingSeparator, boolean allowMinusSign, boolean allowDecimalSeparator) {
		// Wir erben alle sonstigen Belange noch
		super();
		
		// Sicherheitspruefungen
		if (numberClass == null) {
			throw new NullPointerException("null number class.");
		} // Ende if
		if (!Number.class.isAssignableFrom(numberClass)) {
			throw new IllegalArgumentException(numberClass.getName() + " is no number class.");
		} // Ende if
		
		mPrecision = precision;
		mScale = scale;
		mAllowGroupingSeparator = allowGroupingSeparator;
		mAllowMinusSign = allowMinusSign;
		mAllowDecimalSeparator = allowDecimalSeparator;
		mNumberType = numberClass;
		mMinValue = minValue;
		mMaxValue = maxValue;
		
		// Bei nicht negativem Minimum sind keine Minuszeichen erlaubt
		if (mMinValue != null && mMinValue.signum() >= 0) {
			// A non-negative minimum overrides a true allowMinusSign argument.
			mAllowMinusSign = false;
		} // Ende if
	} // Ende Konstruktor


	/**
	 * Ist der Signalton aktiviert?
	 * <p>
	 * Top
	 * 
	 * @return doBeep
	 */
	public boolean isDoBeep() {
		return doBeep;
	} // Ende isDoBeep


	/**
	 * Setze den Signalton.
	 * <p>
	 * Top
	 * 
	 * @param doBeep
	 */
	public void setDoBeep(boolean doBeep) {
		this.doBeep = doBeep;
	} // Ende setDoBeep


	public void insertString(int offset, String s, AttributeSet attributeSet) throws BadLocationException {
		
		// Null or empty input is ignored without a beep.
		if ((s == null) || (s.length() == 0))
			return;

		// Hole den aktuellen Text
		String currentText = getText(0, getLength());
		
		// hole Standardsymbole
		char decimalSeparator = mDecimalFormatSymbols.getDecimalSeparator();
		// The symbols come from the default locale when the class is loaded and are shared by all
		// instances; isInRange must use the same ones to read back what was accepted here.
		char groupingSeparator = mDecimalFormatSymbols.getGroupingSeparator();
		char minusSign = mDecimalFormatSymbols.getMinusSign();
		
		// Teste ob neuer Test erlaubt ist
		try {
			
			// Gibt es bereits Kommas oder Punkte im Text?
			boolean foundDecimalSeparator = (currentText.indexOf(decimalSeparator) != -1);     

			// Wird im neuen Text ein Komma oder Punkt erzeugt?
			boolean tryToInsertDecimalSeparator = (s.length() == 1) && (s.indexOf(decimalSeparator) != -1);
			
			// Wird ein Minuszeichen eingefuegt?
			boolean tryToInsertMinusSign = ((s.length() == 1) &&
					(s.indexOf(minusSign) != -1));

			// Allgemeine Ziffereneingabe
			if (!tryToInsertDecimalSeparator) {

				// Wird ein Minuszeichen eingefuegt?
				if (!tryToInsertMinusSign) {
								
					// Pruefe Length des Textes
					if (mPrecision > -1) {
						// Anzahl der Trennzeichen und Vorzeichen
						int requiredPlaces = 0;
									
						// Wird ein Komma bzw. der decimal separator erwartet?
						if (foundDecimalSeparator) {
							// requiredPlaces counts characters that use no digit place: an
							// existing decimal separator, every grouping separator in the current
							// and new text, and a minus sign. All length limits are precision plus
							// this count, so with a minus and a separator present and precision 8,
							// up to 10 characters fit.
							requiredPlaces++;
						} // Ende if

						// Wird ein Gruppentrenner erwartet?
						int position = -1;
						
						// Wird ein bzw. mehrere erwartet?
						while ((position = currentText.indexOf(groupingSeparator, position + 1)) != -1) {
							requiredPlaces++; 
						} // Ende while
				
						// Wird ein Vorzeichen erwartet?
						if ((currentText.indexOf(minusSign)) != -1) {
							requiredPlaces++;
						} // Ende if
					
						// Wird ein bzw. mehrere erwartet?
						position = -1;
						while ((position = s.indexOf(groupingSeparator, position + 1)) != -1) {
							requiredPlaces++; 
						} // Ende while

						// Ist die maximale Laenge bereits erreicht?
						if (currentText.length() == mPrecision + requiredPlaces) {
							// Gib ein Geraeusch von sich
							if (isDoBeep()) 
								Toolkit.getDefaultToolkit().beep();
							// The text already holds all allowed characters, so no further digit
							// is accepted.
							return;
						} // Ende if

						if (foundDecimalSeparator) {
							int sepPosition = s.indexOf(decimalSeparator);
							// sepPosition is taken from s, not from currentText. When s has no
							// separator it is -1, so this rejects only when precision minus scale
							// plus requiredPlaces is zero or less.
							if ((sepPosition + 1) >= (mPrecision - mScale + requiredPlaces)) {
								// Gib ein Geraeusch von sich
								if (isDoBeep()) 
									Toolkit.getDefaultToolkit().beep();
								return;
							} // Ende if
						} else {
							// Neuer Text enthaelt einen decimal separator
							if (s.length() > 1 && s.indexOf(decimalSeparator) != -1) {
								// Pasted text with its own separator counts one more place and
								// skips the integer-part limit below. Otherwise every digit is an
								// integer digit, limited to precision minus scale; with 8 and 3 a
								// sixth digit after "12345" is rejected.
								requiredPlaces++;
							} // Ende if
							else if (((s.length() + currentText.length()) > (mPrecision - mScale + requiredPlaces))) {
								// Gib ein Geraeusch von sich
								if (isDoBeep()) 
									Toolkit.getDefaultToolkit().beep();
								return;
							} // Ende if
						} // Ende if

						// Uebersteigt die Anzahl der Zeichen die Precision?
						if (s.length() + currentText.length() > mPrecision + requiredPlaces) {
							// Gib ein Geraeusch von sich
							if (isDoBeep()) 
								Toolkit.getDefaultToolkit().beep();
							return;
						} // Ende if

					} // Ende if

					// Pruefe Scale des Textes
					if ((mScale > -1) && (foundDecimalSeparator)) {
						int decimalSeparatorPos = currentText.indexOf(decimalSeparator) + 1;
						// decimalSeparatorPos is the index just after the separator. Inserting at
						// or after it is rejected once the fraction already holds scale
						// characters; inserting before it is still allowed.
						if ((offset >= decimalSeparatorPos) && (currentText.length() - decimalSeparatorPos) == mScale) {
							// Gib ein Geraeusch von sich
							if (isDoBeep()) 
								Toolkit.getDefaultToolkit().beep();
							return;
						} // Ende if
					} // Ende if
				} // Ende if
				
				// Teste ob alle neu eingebenen Zeichen richtig sind

				for (int i = 0; i < s.length(); i++) {
					// Hole Zeichen an Position i
					char c = s.charAt(i);
					
					// Trifft ein Komma bzw. Punkt zu?
					if (c == decimalSeparator) {
						// In longer pasted text, a separator is refused when separators are not
						// allowed or scale is 0.
						if (mAllowDecimalSeparator != true || mScale == 0) {
							if (isDoBeep()) 
								Toolkit.getDefaultToolkit().beep();
							return;
						} // Ende if
						// The NumberFormatExceptions thrown in this block are caught below and end
						// in a beep and rejection, the same as the early returns.
						if (foundDecimalSeparator)
							// Textblock enthaelt mehr als ein decimal separator.
							throw new NumberFormatException(s);
						else
							foundDecimalSeparator = true;
					} // Ende if
					
					else if (c == groupingSeparator) {
						
						// Darf es Gruppentrenner geben
						if (mAllowGroupingSeparator != true) {
							if (isDoBeep()) 
								Toolkit.getDefaultToolkit().beep();
							return;
						} // Ende if

						// Darfen nicht mehr auf das Komma bzw. Punkt folgen
						if (foundDecimalSeparator) 
							throw new NumberFormatException(s);
					} // Ende if

					else if (c == minusSign) {

						// Minuszeichen
						if (mAllowMinusSign != true) {
							if (isDoBeep()) 
								Toolkit.getDefaultToolkit().beep();
							// A minus is only accepted when inserted at offset 0.
							return;
						} // Ende if

						// Negative Zahlen sind nur an der vordersten Position erlaubt
						if (offset > 0)
							throw new NumberFormatException(s);
					} // Ende if
					
					// Sind 0 - 9 zulaessig ?
					else if (!Character.isDigit(c)) {
						// Any character other than a digit, the decimal separator, the grouping
						// separator or the minus sign is rejected.
						if (isDoBeep()) 
							Toolkit.getDefaultToolkit().beep();
						return;
					} // Ende if
				} // Ende for
				
			} else {
				// Darf es Kommas bzw. Punkte in Zahlen geben?
				if (mAllowDecimalSeparator != true || mScale == 0) {
					// A single typed separator is refused when not allowed, when scale is 0 or
					// when the text already has one.
					if (isDoBeep()) 
						Toolkit.getDefaultToolkit().beep();
					return;
				} // Ende if

				// Darf es nur ein Komma bzw. Punkt in der Zahl geben
				if (foundDecimalSeparator) 
					throw new NumberFormatException(s);

				// Wir pruefen nur Scale
				if (mScale > -1) {
					// Darf nach dem Einfuegen des Kommas bzw. Punkts scale nicht ueberschritten werden
					if ((currentText.length() - offset) > mScale) {
						// Gib ein Geraeusch von sich
						if (isDoBeep()) 
							Toolkit.getDefaultToolkit().beep();
						// Characters after the offset would become fraction digits. With scale 3
						// and text "12345", a separator at offset 1 leaves 4 and is rejected,
						// while at offset 2 it leaves 3 and is accepted.
						return;
					} // Ende if
				} // Ende if
				
			} // Ende if
		} // Ende try
		
		catch (Exception exep) { 
			// Gib ein Geraeusch von sich
			if (isDoBeep()) 
				Toolkit.getDefaultToolkit().beep();
			return;
		}  // Ende catch

		// Nun wird das Minuszeichen behandelt
		if (s.length() == 1 && s.charAt(0) == minusSign && currentText.length() == 0) 
			super.insertString(offset, s, attributeSet);
		else {
			// A lone minus typed into empty text skips this check, because "-" alone cannot be
			// parsed and isInRange would reject it. Every other insert is range-checked against
			// the whole text as it would be after insertion.
			String neu = currentText.substring(0, offset) + s + currentText.substring(offset, currentText.length());
			if (!isInRange(neu)) {
				// Gib ein Geraeusch von sich
				if (isDoBeep()) 
					Toolkit.getDefaultToolkit().beep();
				return;
			} // Ende if

			super.insertString(offset, s, attributeSet);
		} // Ende if
	} // Ende insertString


	/**
	 * Setzt der kleinsten Wert als BigDecimal.
	 * <p>
	 * Top
	 * 
	 * @param minValue
	 *          kleinster erlaubter Wert als BigDecimal
	 */
	public void setMinValue(BigDecimal minValue) {
		// A non-negative minimum turns off the minus sign. A negative or null minimum leaves the
		// flag as it is and does not turn it back on.
		mMinValue = minValue;
		
		// Bei nicht negativem Minimum sind keine Minuszeichen erlaubt
		if (mMinValue != null && mMinValue.signum() >= 0) {
			mAllowMinusSign = false;
		} // Ende if
	} // Ende setMinValue


	/**
	 * Setzt der groessten Wert als BigDecimal.
	 * <p>
	 * Top
	 * 
	 * @param maxValue
	 *          groesster erlaubter Wert als BigDecimal
	 */
	public void setMaxValue(BigDecimal maxValue) {
		mMaxValue = maxValue;
	} // Ende setMaxValue


	/**
	 * Returns true when no number type is set. Otherwise the text is normalized and parsed: where
	 * grouping is ',' and the decimal separator '.', "1,234.5" becomes "1234.5" and ".5" becomes
	 * "0.5".
	 */
	private boolean isInRange(String neuerText) {
		// Ist ein Zahlentyp gesetzt?
		if (mNumberType != null) {
			BigDecimal rangeTest = null;
			try {
				char decimalSeparator = mDecimalFormatSymbols.getDecimalSeparator();
				char groupingSeparator = mDecimalFormatSymbols.getGroupingSeparator();
	
				// Wenn mit Punkt bzw. Komma beginnend, wird eine Null davorgesetzt
				if (neuerText.indexOf(decimalSeparator) == 0)
					neuerText = "0" + neuerText;
	
				int position = -1;
				while ((position = neuerText.indexOf(groupingSeparator)) != -1) {
					neuerText = neuerText.substring(0, position) + neuerText.substring(position + 1, neuerText.length());  
				} // Ende while
	
				// Ersetze decimal separator durch Punkt
				position = neuerText.indexOf(decimalSeparator);
				if (position != -1)
					neuerText = neuerText.substring(0,position) + "." +  neuerText.substring(position + 1,neuerText.length());
	
				rangeTest = new BigDecimal(neuerText);
			} catch (NumberFormatException nfe) { 
				// Unparsable text such as "-" counts as out of range.
				return (false);
			}

			// A null bound leaves that side unchecked.
			if ((mMinValue != null) && (rangeTest.compareTo(mMinValue) == -1))
				return false;
			if ((mMaxValue != null) && (rangeTest.compareTo(mMaxValue) == 1))
				return false;
		} // Ende if

		return true;
	} // Ende isInRange


	/**
	 * Derives bounds from the number type. A type matching no branch leaves the bounds unchanged,
	 * and mAllowMinusSign is never changed here.
	 */
	private void calculateMinMaxValues() {
		if (mNumberType == null)
			throw new NullPointerException("null number type");

		// Each test asks whether the configured type is that wrapper or a supertype of it, so for
		// a supertype such as Number the first matching branch decides the range.
		if (mNumberType.isAssignableFrom(Byte.class)) {
			mMinValue = new BigDecimal(Byte.MIN_VALUE);
			mMaxValue = new BigDecimal(Byte.MAX_VALUE);
			mScale = 0;
		} // Ende if
		else if (mNumberType.isAssignableFrom(Short.class)) {
			mMinValue = new BigDecimal(Short.MIN_VALUE);
			mMaxValue = new BigDecimal(Short.MAX_VALUE);
			mScale = 0;
		} // Ende if
		else if (mNumberType.isAssignableFrom(Double.class)) {
			mMinValue = new BigDecimal(-Double.MAX_VALUE);
			mMaxValue = new BigDecimal(Double.MAX_VALUE);
		} // Ende if
		else if (mNumberType.isAssignableFrom(Float.class)) {
			mMinValue = new BigDecimal(-Float.MAX_VALUE);
			mMaxValue = new BigDecimal(Float.MAX_VALUE);
		} // Ende if
		else if (mNumberType.isAssignableFrom(Integer.class)) {
			mMinValue = new BigDecimal(Integer.MIN_VALUE);
			mMaxValue = new BigDecimal(Integer.MAX_VALUE);
			mScale = 0;
		} // Ende if
		else if (mNumberType.isAssignableFrom(Long.class)) {
			mMinValue = new BigDecimal(Long.MIN_VALUE);
			mMaxValue = new BigDecimal(Long.MAX_VALUE);
			mScale = 0;
		} // Ende if
		// das zu prüfende Objekt ist BigInteger oder BigDecimal
		else if (mNumberType.isAssignableFrom(BigInteger.class) || mNumberType.isAssignableFrom(BigDecimal.class)) {
			// Position und Skalierung bestimmen dann den Wert
			mMinValue = null;
			// Null bounds leave range checking off on both sides, so only precision and scale
			// limit BigInteger and BigDecimal input.
			mMaxValue = null;
		} // Ende if
	} // Ende calculateMinMaxValues


	/**
	 * Hauptroutine.
	 * Beispiel zum Test der Formateingabekontrolle.
	 * <p>
	 * Top
	 * 
	 * @param args
	 *          die Laufzeitparameter
	 */
	public static void main(String[] args) {
		
		// System Look & Feel setzen
		try {
			// A failure here is only printed and the demo goes on with the default look and feel.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} // Ende try
		catch (Exception e) {
			e.printStackTrace();
		} // Ende catch

		JFrame frame = new JFrame("NumberFilter");
	
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());

		JTextField textField = new JTextField();
	
		// Ein einige restriktive Regeln fuer ein Textfeld
		NumberFilterDocument numFil = new NumberFilterDocument(8, 3);
		// Demo field: at most 8 digits, 3 of them after the separator, and no range check.
		textField.setDocument(numFil);

		textField.setMinimumSize(new Dimension(200, 20));
		textField.setPreferredSize(new Dimension(200, 20));
		panel.add(textField, BorderLayout.CENTER);

		JButton button = new JButton("Test");
		button.setMnemonic('T');
		panel.add(button, BorderLayout.SOUTH);

		frame.getContentPane().add(panel);

		frame.pack();
		frame.setVisible(true);
		
	} // Ende main


} // Ende Klasse NumberFilterDocument
