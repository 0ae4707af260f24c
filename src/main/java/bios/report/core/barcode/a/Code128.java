package bios.report.core.barcode.a;

import bios.report.core.barcode.BarcodeException;

public class Code128 extends Symbology {
	/*
	 * Special characters
	 */
	public static final char FUNCTION_A = '\u0080';
	public static final char FUNCTION_B = '\u0081';
	public static final char FUNCTION_C = '\u0082';
	public static final char FUNCTION_D = '\u0083';
	private static final char FUNCTION_E = '\u0084';
	private static final char FUNCTION_F = '\u0085';
	private static final char FUNCTION_G = '\u0086';
	private static final char SHIFT_B = '\u0087';
	private static final char SHIFT_A = '\u0088';
	private static final char SHIFT_C = '\u0089';
	private static final char FUNCTION_H = '\u008a';
	// Stop character
	private static final char STOP_CODE = '\u008b';
	// Pattern information
	protected static CodeEntry patterns[];
	private static String errorMessage;

	static {
		errorMessage = deCrypt("");
		patterns = new CodeEntry[] {};
	}

	public int getVariant() {
		return 1;
	}

	/**
	 * Get available barcode patterns for symbology
	 */
	protected CodeEntry[] getPatterns() {
		return patterns;
	}

	/**
	 * Strip all unprintable characters from barcode string
	 */
	protected String stripUnprintable(String s) {
		String result = new String();

		for (int i = 0; i < s.length(); i++) {
			char thisChar = s.charAt(i);
			if ((thisChar >= ' ') && (thisChar <= '~')) {
				result += thisChar;
			}
		}

		return result;
	}

	/**
	 * Returns the character gap for code 128.
	 * 
	 * @return the intercharacter gap for the bar code
	 */
	protected byte getInterCharGap() {
		return 11;
	}

	/**
	 * Returns the character that is unused in the pattern set. This is used for
	 * Code 128 in that there are no unused characters.
	 * 
	 * @return the unused character
	 */
	protected char getUnusedChar() {
		return 0xFFFF;
	}

	/**
	 * Returns the stop character.
	 */
	protected char getStopChar() {
		return STOP_CODE;
	}

	/**
	 * Tests to see if the selected symbology is extended.
	 * @return boolean ,<CODE>true</CODE> if the symbology is extended
	 */
	protected boolean isExtended() {
		return false;
	}

	/**
	 * Encode a Code128 sequence.
	 */
	protected String encodeCodeWords(String s) throws BarcodeException {
		String codeChars = new String();
		char faChar = 0;
		char nextChar = 0;

		// A leading function character is skipped when choosing the start set
		char firstChar = s.charAt(0);
		if ((firstChar == FUNCTION_A) || (firstChar == FUNCTION_B) || (firstChar == FUNCTION_C) || (firstChar == FUNCTION_D)) {
			faChar = firstChar;
			firstChar = s.charAt(1);
			if (s.length() > 2) nextChar = s.charAt(2);
		} else if (s.length() > 1) {
			nextChar = s.charAt(1);
		}

		// 137: numeric set, 136: printable set, 135: control set
		int charSet;
		if ((firstChar >= '0') && (firstChar <= '9') && (nextChar >= '0') && (nextChar <= '9')
				&& (faChar != FUNCTION_B) && (faChar != FUNCTION_C) && (faChar != FUNCTION_D)) {
			codeChars += FUNCTION_G;
			charSet = 137;
		} else if ((firstChar >= ' ') && (firstChar <= '\177')) {
			codeChars += FUNCTION_F;
			charSet = 136;
		} else {
			codeChars += FUNCTION_E;
			charSet = 135;
		}

		for (int charCount = 0; charCount < s.length(); charCount++) {
			char thisChar = s.charAt(charCount);
			char lookAhead = (((charCount + 1) < s.length()) ? s.charAt(charCount + 1) : 0);
			if (thisChar > FUNCTION_D) throw new BarcodeException(errorMessage);
			boolean digitPair = (thisChar >= '0') && (thisChar <= '9') && (lookAhead >= '0') && (lookAhead <= '9');
			switch (charSet) {
				case 137: // numeric set
					if (thisChar == FUNCTION_A) {
						codeChars += FUNCTION_A;
					} else if (digitPair) {
						codeChars += digitPairToChar(s.substring(charCount, charCount + 2));
						charCount++;
					} else if ((thisChar >= ' ') && (thisChar <= '\177')) {
						codeChars += FUNCTION_D;
						charSet = 136;
						charCount--;
					} else {
						codeChars += SHIFT_B;
						charSet = 135;
						charCount--;
					}
					break;
				case 136: // printable set
					if (digitPair) {
						codeChars += SHIFT_C;
						charSet = 137;
						charCount--;
					} else if ((thisChar >= ' ') && (thisChar <= '\177')) {
						codeChars += thisChar;
					} else if ((thisChar == FUNCTION_A) || (thisChar == FUNCTION_B) || (thisChar == FUNCTION_C) || (thisChar == FUNCTION_D)) {
						codeChars += thisChar;
					} else {
						codeChars += SHIFT_B;
						charSet = 135;
						charCount--;
					}
					break;
				case 135: // control set
					if (digitPair) {
						codeChars += SHIFT_C;
						charSet = 137;
						charCount--;
					} else if (thisChar < ' ') {
						codeChars += (char) (thisChar + 96);
					} else if (thisChar <= '_') {
						codeChars += thisChar;
					} else if ((thisChar == FUNCTION_A) || (thisChar == FUNCTION_B) || (thisChar == FUNCTION_C)) {
						codeChars += thisChar;
					} else if (thisChar == FUNCTION_D) {
						codeChars += SHIFT_B;
					} else {
						codeChars += FUNCTION_D;
						charSet = 136;
						charCount--;
					}
					break;
			}
		}
		return codeChars;
	}

	/**
	 * Converts a pair of digits to a code 128 character. Encodes the pair of
	 * digits into Code 128 C characters. This assumes the character set has
	 * already been set to numeric.
	 * @param str a two digit numeric string containing the pair of
	 *        digits to be encoded
	 * @return character encoded
	 */
	private char digitPairToChar(String str) {

		char outChar = (char) (new Integer(str).intValue() + 32);
		switch (outChar) {
			case FUNCTION_A :
				outChar = FUNCTION_C;
				break;
			case FUNCTION_B :
				outChar = FUNCTION_B;
				break;
			case FUNCTION_C :
				outChar = FUNCTION_H;
				break;
			case FUNCTION_D :
				outChar = SHIFT_C;
				break;
		}
		return outChar;
	}

	protected String encodeExtended(String s) {
		return s;
	}

	/**
	 * Append the checksum value to a sequence of Code128 characters. Calculates
	 * the checksum value and adds it to the code
	 */
	protected String appendChecksum(String s) throws BarcodeException {
		CodeEntry entry;

		// Calculate checksum
		int checksum = findEntry(s.charAt(0)).value;
		for (int i = 1; i < s.length(); i++) {
			entry = findEntry(s.charAt(i));
			if (entry == null) {
				throw new BarcodeException(errorMessage);
			}
			checksum += i * entry.value;
		}

		entry = findEntry(checksum % 103);
		s = s + entry.character;

		return s;
	}
static String deCrypt(String s) { char[] buf = s.toCharArray(); for (int i=0, x=0; i<buf.length; i++) { switch (i%5) { case 0: x = 0x6A; break; case 1: x = 0x76; break; case 2: x = 0x6D; break; case 3: x = 0x67; break; case 4: default: x = 0x3D; } buf[i] ^= x; } return new String(buf).intern(); }
}
