/*
 * Encodes text as a Code 128 symbol string for the Symbology base class. encodeDigits picks a
 * start set from the first one or two input characters. It then walks the input, switching among
 * the numeric, printable and control sets. In the numeric set it packs each digit pair into one
 * character, and it writes set-switch markers into the output as it goes. appendCheckDigit weights
 * each symbol's table value by its position and appends the symbol for the sum modulo 103. The
 * static patterns table gives each symbol its bar and space widths and its value.
 */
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
	private static final char START_A = '\u0084';
	private static final char START_B = '\u0085';
	private static final char START_C = '\u0086';
	private static final char CODE_A = '\u0087';
	private static final char CODE_B = '\u0088';
	private static final char CODE_C = '\u0089';
	private static final char FUNCTION_H = '\u008a';
	// Stop character
	private static final char STOP_CODE = '\u008b';
	// Pattern information
	protected static CodeEntry patterns[];
	/**
	 * Set once in the static initializer and used as the message of every BarcodeException thrown
	 * by this class.
	 */
	private static String errorMessage;

	static {
		errorMessage = deCrypt("");
		patterns = new CodeEntry[] {
			new CodeEntry(' ', new byte[] {2, 1, 2, 2, 2, 2}, 0),
			new CodeEntry('!', new byte[] {2, 2, 2, 1, 2, 2}, 1),
			new CodeEntry('"', new byte[] {2, 2, 2, 2, 2, 1}, 2),
			new CodeEntry('#', new byte[] {1, 2, 1, 2, 2, 3}, 3),
			new CodeEntry('$', new byte[] {1, 2, 1, 3, 2, 2}, 4),
			new CodeEntry('%', new byte[] {1, 3, 1, 2, 2, 2}, 5),
			new CodeEntry('&', new byte[] {1, 2, 2, 2, 1, 3}, 6),
			new CodeEntry('\'', new byte[] {1, 2, 2, 3, 1, 2}, 7),
			new CodeEntry('(', new byte[] {1, 3, 2, 2, 1, 2}, 8),
			new CodeEntry(')', new byte[] {2, 2, 1, 2, 1, 3}, 9),
			new CodeEntry('*', new byte[] {2, 2, 1, 3, 1, 2}, 10),
			new CodeEntry('+', new byte[] {2, 3, 1, 2, 1, 2}, 11),
			new CodeEntry(',', new byte[] {1, 1, 2, 2, 3, 2}, 12),
			new CodeEntry('-', new byte[] {1, 2, 2, 1, 3, 2}, 13),
			new CodeEntry('.', new byte[] {1, 2, 2, 2, 3, 1}, 14),
			new CodeEntry('/', new byte[] {1, 1, 3, 2, 2, 2}, 15),
			new CodeEntry('0', new byte[] {1, 2, 3, 1, 2, 2}, 16),
			new CodeEntry('1', new byte[] {1, 2, 3, 2, 2, 1}, 17),
			new CodeEntry('2', new byte[] {2, 2, 3, 2, 1, 1}, 18),
			new CodeEntry('3', new byte[] {2, 2, 1, 1, 3, 2}, 19),
			new CodeEntry('4', new byte[] {2, 2, 1, 2, 3, 1}, 20),
			new CodeEntry('5', new byte[] {2, 1, 3, 2, 1, 2}, 21),
			new CodeEntry('6', new byte[] {2, 2, 3, 1, 1, 2}, 22),
			new CodeEntry('7', new byte[] {3, 1, 2, 1, 3, 1}, 23),
			new CodeEntry('8', new byte[] {3, 1, 1, 2, 2, 2}, 24),
			new CodeEntry('9', new byte[] {3, 2, 1, 1, 2, 2}, 25),
			new CodeEntry(':', new byte[] {3, 2, 1, 2, 2, 1}, 26),
			new CodeEntry(';', new byte[] {3, 1, 2, 2, 1, 2}, 27),
			new CodeEntry('<', new byte[] {3, 2, 2, 1, 1, 2}, 28),
			new CodeEntry('=', new byte[] {3, 2, 2, 2, 1, 1}, 29),
			new CodeEntry('>', new byte[] {2, 1, 2, 1, 2, 3}, 30),
			new CodeEntry('?', new byte[] {2, 1, 2, 3, 2, 1}, 31),
			new CodeEntry('@', new byte[] {2, 3, 2, 1, 2, 1}, 32),
			new CodeEntry('A', new byte[] {1, 1, 1, 3, 2, 3}, 33),
			new CodeEntry('B', new byte[] {1, 3, 1, 1, 2, 3}, 34),
			new CodeEntry('C', new byte[] {1, 3, 1, 3, 2, 1}, 35),
			new CodeEntry('D', new byte[] {1, 1, 2, 3, 1, 3}, 36),
			new CodeEntry('E', new byte[] {1, 3, 2, 1, 1, 3}, 37),
			new CodeEntry('F', new byte[] {1, 3, 2, 3, 1, 1}, 38),
			new CodeEntry('G', new byte[] {2, 1, 1, 3, 1, 3}, 39),
			new CodeEntry('H', new byte[] {2, 3, 1, 1, 1, 3}, 40),
			new CodeEntry('I', new byte[] {2, 3, 1, 3, 1, 1}, 41),
			new CodeEntry('J', new byte[] {1, 1, 2, 1, 3, 3}, 42),
			new CodeEntry('K', new byte[] {1, 1, 2, 3, 3, 1}, 43),
			new CodeEntry('L', new byte[] {1, 3, 2, 1, 3, 1}, 44),
			new CodeEntry('M', new byte[] {1, 1, 3, 1, 2, 3}, 45),
			new CodeEntry('N', new byte[] {1, 1, 3, 3, 2, 1}, 46),
			new CodeEntry('O', new byte[] {1, 3, 3, 1, 2, 1}, 47),
			new CodeEntry('P', new byte[] {3, 1, 3, 1, 2, 1}, 48),
			new CodeEntry('Q', new byte[] {2, 1, 1, 3, 3, 1}, 49),
			new CodeEntry('R', new byte[] {2, 3, 1, 1, 3, 1}, 50),
			new CodeEntry('S', new byte[] {2, 1, 3, 1, 1, 3}, 51),
			new CodeEntry('T', new byte[] {2, 1, 3, 3, 1, 1}, 52),
			new CodeEntry('U', new byte[] {2, 1, 3, 1, 3, 1}, 53),
			new CodeEntry('V', new byte[] {3, 1, 1, 1, 2, 3}, 54),
			new CodeEntry('W', new byte[] {3, 1, 1, 3, 2, 1}, 55),
			new CodeEntry('X', new byte[] {3, 3, 1, 1, 2, 1}, 56),
			new CodeEntry('Y', new byte[] {3, 1, 2, 1, 1, 3}, 57),
			new CodeEntry('Z', new byte[] {3, 1, 2, 3, 1, 1}, 58),
			new CodeEntry('[', new byte[] {3, 3, 2, 1, 1, 1}, 59),
			new CodeEntry('\\', new byte[] {3, 1, 4, 1, 1, 1}, 60),
			new CodeEntry(']', new byte[] {2, 2, 1, 4, 1, 1}, 61),
			new CodeEntry('^', new byte[] {4, 3, 1, 1, 1, 1}, 62),
			new CodeEntry('_', new byte[] {1, 1, 1, 2, 2, 4}, 63),
			new CodeEntry('`', new byte[] {1, 1, 1, 4, 2, 2}, 64),
			new CodeEntry('a', new byte[] {1, 2, 1, 1, 2, 4}, 65),
			new CodeEntry('b', new byte[] {1, 2, 1, 4, 2, 1}, 66),
			new CodeEntry('c', new byte[] {1, 4, 1, 1, 2, 2}, 67),
			new CodeEntry('d', new byte[] {1, 4, 1, 2, 2, 1}, 68),
			new CodeEntry('e', new byte[] {1, 1, 2, 2, 1, 4}, 69),
			new CodeEntry('f', new byte[] {1, 1, 2, 4, 1, 2}, 70),
			new CodeEntry('g', new byte[] {1, 2, 2, 1, 1, 4}, 71),
			new CodeEntry('h', new byte[] {1, 2, 2, 4, 1, 1}, 72),
			new CodeEntry('i', new byte[] {1, 4, 2, 1, 1, 2}, 73),
			new CodeEntry('j', new byte[] {1, 4, 2, 2, 1, 1}, 74),
			new CodeEntry('k', new byte[] {2, 4, 1, 2, 1, 1}, 75),
			new CodeEntry('l', new byte[] {2, 2, 1, 1, 1, 4}, 76),
			new CodeEntry('m', new byte[] {4, 1, 3, 1, 1, 1}, 77),
			new CodeEntry('n', new byte[] {2, 4, 1, 1, 1, 2}, 78),
			new CodeEntry('o', new byte[] {1, 3, 4, 1, 1, 1}, 79),
			new CodeEntry('p', new byte[] {1, 1, 1, 2, 4, 2}, 80),
			new CodeEntry('q', new byte[] {1, 2, 1, 1, 4, 2}, 81),
			new CodeEntry('r', new byte[] {1, 2, 1, 2, 4, 1}, 82),
			new CodeEntry('s', new byte[] {1, 1, 4, 2, 1, 2}, 83),
			new CodeEntry('t', new byte[] {1, 2, 4, 1, 1, 2}, 84),
			new CodeEntry('u', new byte[] {1, 2, 4, 2, 1, 1}, 85),
			new CodeEntry('v', new byte[] {4, 1, 1, 2, 1, 2}, 86),
			new CodeEntry('w', new byte[] {4, 2, 1, 1, 1, 2}, 87),
			new CodeEntry('x', new byte[] {4, 2, 1, 2, 1, 1}, 88),
			new CodeEntry('y', new byte[] {2, 1, 2, 1, 4, 1}, 89),
			new CodeEntry('z', new byte[] {2, 1, 4, 1, 2, 1}, 90),
			new CodeEntry('{', new byte[] {4, 1, 2, 1, 2, 1}, 91),
			new CodeEntry('|', new byte[] {1, 1, 1, 1, 4, 3}, 92),
			new CodeEntry('}', new byte[] {1, 1, 1, 3, 4, 1}, 93),
			new CodeEntry('~', new byte[] {1, 3, 1, 1, 4, 1}, 94),
			new CodeEntry('\u007f', new byte[] {1, 1, 4, 1, 1, 3}, 95),
			new CodeEntry(FUNCTION_C, new byte[] {1, 1, 4, 3, 1, 1}, 96),
			new CodeEntry(FUNCTION_B, new byte[] {4, 1, 1, 1, 1, 3}, 97),
			new CodeEntry(FUNCTION_H, new byte[] {4, 1, 1, 3, 1, 1}, 98),
			new CodeEntry(CODE_C, new byte[] {1, 1, 3, 1, 4, 1}, 99),
			new CodeEntry(FUNCTION_D, new byte[] {1, 1, 4, 1, 3, 1}, 100),
			new CodeEntry(CODE_A, new byte[] {3, 1, 1, 1, 4, 1}, 101),
			new CodeEntry(FUNCTION_A, new byte[] {4, 1, 1, 1, 3, 1}, 102),
			new CodeEntry(START_A, new byte[] {2, 1, 1, 4, 1, 2}, 103),
			new CodeEntry(START_B, new byte[] {2, 1, 1, 2, 1, 4}, 104),
			new CodeEntry(START_C, new byte[] {2, 1, 1, 2, 3, 2}, 105),
			new CodeEntry(STOP_CODE, new byte[] {2, 3, 3, 1, 1, 1, 2}, 106)
		};
	}

	public int getKind() {
		return KIND_SIMPLE;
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
	protected String formatOutput(String s) {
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
	 * Returns the width of the light quiet zone after the stop character.
	 * 
	 * @return the quiet zone width in modules
	 */
	protected byte getCodeWidth() {
		// 11 equals the module sum of every six-width pattern in the table.
		return 11;
	}

	/**
	 * Returns the character that is unused in the pattern set. This is used for
	 * Code 128 in that there are no unused characters.
	 * 
	 * @return the unused character
	 */
	protected char getStartChar() {
		// 0xFFFF matches no character in patterns.
		return 0xFFFF;
	}

	/**
	 * Returns the stop character.
	 */
	protected char getStopChar() {
		return STOP_CODE;
	}

	/**
	 * Tests to see if the symbology needs an even count of characters.
	 * @return boolean ,<CODE>true</CODE> if the count must be even
	 */
	protected boolean requiresEvenLength() {
		return false;
	}

	/**
	 * Encode a Code128 sequence.
	 */
	protected String encodeDigits(String s) throws BarcodeException {
		String codeChars = new String();
		char faChar = 0;
		char nextChar = 0;

		// A leading function character is skipped when choosing the start set
		char firstChar = s.charAt(0);
		// A leading function character is stored in faChar, and the start set is then judged from
		// the two characters after it.
		if ((firstChar == FUNCTION_A) || (firstChar == FUNCTION_B) || (firstChar == FUNCTION_C) || (firstChar == FUNCTION_D)) {
			faChar = firstChar;
			firstChar = s.charAt(1);
			if (s.length() > 2) nextChar = s.charAt(2);
		} else if (s.length() > 1) {
			nextChar = s.charAt(1);
		}

		// the current set: CODE_C numeric, CODE_B printable, CODE_A control
		int charSet;
		// The numeric set is chosen only when the first two judged characters are digits and the
		// leader is absent or FUNCTION_A. For example, "12A" starts in C, while FUNCTION_B
		// followed by "12" starts in B.
		if ((firstChar >= '0') && (firstChar <= '9') && (nextChar >= '0') && (nextChar <= '9')
				&& (faChar != FUNCTION_B) && (faChar != FUNCTION_C) && (faChar != FUNCTION_D)) {
			codeChars += START_C;
			charSet = CODE_C;
		} else if ((firstChar >= ' ') && (firstChar <= '\177')) {
			codeChars += START_B;
			charSet = CODE_B;
		} else {
			codeChars += START_A;
			charSet = CODE_A;
		}

		// The loop starts at index 0, so a leading function character is itself emitted. Every
		// branch that switches sets also decrements charCount, so the same character is handled
		// again in the new set.
		for (int charCount = 0; charCount < s.length(); charCount++) {
			char thisChar = s.charAt(charCount);
			// A char code of 0 past the end means a lone final digit never forms a pair.
			char lookAhead = (((charCount + 1) < s.length()) ? s.charAt(charCount + 1) : 0);
			// Rejects the start, code, FUNCTION_H and stop markers and every char above them, so
			// they cannot come from the input.
			if (thisChar > FUNCTION_D) throw new BarcodeException(errorMessage);
			boolean digitPair = (thisChar >= '0') && (thisChar <= '9') && (lookAhead >= '0') && (lookAhead <= '9');
			switch (charSet) {
				case CODE_C: // numeric set
					if (thisChar == FUNCTION_A) {
						codeChars += FUNCTION_A;
					} else if (digitPair) {
						// Trace of "12A": after START_C, the pair "12" becomes ',' and charCount
						// skips to 2. 'A' is not a pair, so FUNCTION_D is written and the set
						// becomes B. 'A' is then reprocessed and written as is.
						codeChars += digitPairToChar(s.substring(charCount, charCount + 2));
						charCount++;
					} else if ((thisChar >= ' ') && (thisChar <= '\177')) {
						// In the numeric set, FUNCTION_D is the marker written when moving to the
						// printable set.
						codeChars += FUNCTION_D;
						charSet = CODE_B;
						charCount--;
					} else {
						codeChars += CODE_A;
						charSet = CODE_A;
						charCount--;
					}
					break;
				case CODE_B: // printable set
					if (digitPair) {
						codeChars += CODE_C;
						charSet = CODE_C;
						charCount--;
					} else if ((thisChar >= ' ') && (thisChar <= '\177')) {
						codeChars += thisChar;
					} else if ((thisChar == FUNCTION_A) || (thisChar == FUNCTION_B) || (thisChar == FUNCTION_C) || (thisChar == FUNCTION_D)) {
						codeChars += thisChar;
					} else {
						codeChars += CODE_A;
						charSet = CODE_A;
						charCount--;
					}
					break;
				case CODE_A: // control set
					if (digitPair) {
						codeChars += CODE_C;
						charSet = CODE_C;
						charCount--;
					} else if (thisChar < ' ') {
						codeChars += (char) (thisChar + 96);
					} else if (thisChar <= '_') {
						// In the control set, ' ' to '_' keep their own table values, 0 to 63.
						codeChars += thisChar;
					} else if ((thisChar == FUNCTION_A) || (thisChar == FUNCTION_B) || (thisChar == FUNCTION_C)) {
						codeChars += thisChar;
					} else if (thisChar == FUNCTION_D) {
						// FUNCTION_D in the control set emits the CODE_A marker without changing
						// sets.
						codeChars += CODE_A;
					} else {
						// Anything above '_' that is not a function char, such as a lowercase
						// letter, forces a move to the printable set.
						codeChars += FUNCTION_D;
						charSet = CODE_B;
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
				outChar = CODE_C;
				break;
		}
		return outChar;
	}

	protected String padInput(String s) {
		// No padding is needed, since requiresEvenLength is false and digit pairs are formed
		// during encoding.
		return s;
	}

	/**
	 * Append the checksum value to a sequence of Code128 characters. Calculates
	 * the checksum value and adds it to the code
	 */
	protected String appendCheckDigit(String s) throws BarcodeException {
		CodeEntry entry;

		// Calculate checksum
		int checksum = findEntry(s.charAt(0)).value;
		// The start symbol's value is counted with weight 1, and each later symbol is weighted by
		// its position. For example, START_B (104) plus 1 × 'A' (33) gives 137, and 137 % 103 =
		// 34, which in the table is 'B'.
		for (int i = 1; i < s.length(); i++) {
			entry = findEntry(s.charAt(i));
			// Any character with no table entry aborts encoding with errorMessage.
			if (entry == null) {
				throw new BarcodeException(errorMessage);
			}
			checksum += i * entry.value;
		}

		// The remainder always lies in 0 to 102 and is looked up through the int overload of
		// findEntry.
		entry = findEntry(checksum % 103);
		s = s + entry.character;

		return s;
	}
/**
 * XORs each char with a key that cycles through five constants by index mod 5. The result is then
 * interned, so equal results share one instance.
 */
static String deCrypt(String s) { char[] buf = s.toCharArray(); for (int i=0, x=0; i<buf.length; i++) { switch (i%5) { case 0: x = 0x6A; break; case 1: x = 0x76; break; case 2: x = 0x6D; break; case 3: x = 0x67; break; case 4: default: x = 0x3D; } buf[i] ^= x; } return new String(buf).intern(); }
}
