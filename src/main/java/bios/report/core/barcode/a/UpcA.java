/*
 * Turns a 12-digit number into a 13-digit result. encodeDigits cuts the input to 12 digits, stores
 * the check digit in the checkDigit field, drops the first digit, gives three of the next six
 * letter codes chosen by that first digit, and inserts the centre guard 'C'. appendCheckDigit and
 * formatOutput read that same field, so encodeDigits must run first on the same object.
 * encodeDigits and formatOutput return inputs shorter than 12 characters unchanged.
 */
package bios.report.core.barcode.a;

import bios.report.core.barcode.BarcodeException;
import java.io.Serializable;

/**
 * UpcA provides all UpcA specific encoding functionality.
 */
public class UpcA extends Symbology implements Serializable
{
    /**
     * Digits '0' to '9' and letters 'a' to 'j' share the values 0 to 9, and each letter's widths
     * are its digit's widths reversed ('1' is {2,2,2,1}, 'b' is {1,2,2,2}). 'A' and 'B' are
     * 3-element edge guards and 'C' is the 5-element centre guard, all valued -1.
     */
    private static CodeEntry[] patterns = new CodeEntry[] {
        new CodeEntry('0', new byte[] {3, 2, 1, 1}, 0),
        new CodeEntry('1', new byte[] {2, 2, 2, 1}, 1),
        new CodeEntry('2', new byte[] {2, 1, 2, 2}, 2),
        new CodeEntry('3', new byte[] {1, 4, 1, 1}, 3),
        new CodeEntry('4', new byte[] {1, 1, 3, 2}, 4),
        new CodeEntry('5', new byte[] {1, 2, 3, 1}, 5),
        new CodeEntry('6', new byte[] {1, 1, 1, 4}, 6),
        new CodeEntry('7', new byte[] {1, 3, 1, 2}, 7),
        new CodeEntry('8', new byte[] {1, 2, 1, 3}, 8),
        new CodeEntry('9', new byte[] {3, 1, 1, 2}, 9),
        new CodeEntry('a', new byte[] {1, 1, 2, 3}, 0),
        new CodeEntry('b', new byte[] {1, 2, 2, 2}, 1),
        new CodeEntry('c', new byte[] {2, 2, 1, 2}, 2),
        new CodeEntry('d', new byte[] {1, 1, 4, 1}, 3),
        new CodeEntry('e', new byte[] {2, 3, 1, 1}, 4),
        new CodeEntry('f', new byte[] {1, 3, 2, 1}, 5),
        new CodeEntry('g', new byte[] {4, 1, 1, 1}, 6),
        new CodeEntry('h', new byte[] {2, 1, 3, 1}, 7),
        new CodeEntry('i', new byte[] {3, 1, 2, 1}, 8),
        new CodeEntry('j', new byte[] {2, 1, 1, 3}, 9),
        new CodeEntry('A', new byte[] {1, 1, 1}, -1),
        new CodeEntry('B', new byte[] {1, 1, 1}, -1),
        new CodeEntry('C', new byte[] {1, 1, 1, 1, 1}, -1)
    };

    /**
     * Indexed by a digit's value to get the letter entry for that digit.
     */
    private static char[] digitChars = new char[] { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j' };

    public int getKind()
    {
        return KIND_SIMPLE;
    }

    protected CodeEntry[] getPatterns()
    {
        return patterns;
    }

    /**
     * Set by computeCheckDigit and read by appendCheckDigit, formatOutput and Ean8; it is empty
     * when the last input had the wrong length.
     */
    protected String checkDigit;

    /**
     * Sums the digits at positions length-1, length-3, ... with weight 3 and the rest with weight
     * 1, then rounds up to the next multiple of 10 and takes the difference. For "123456789012":
     * 22*3 + 26 = 92, rounded up to 100, so the check digit is 8. A sum of 90 stays at 90 and
     * gives 0. A non-digit makes parseInt throw NumberFormatException.
     */
    protected void computeCheckDigit(String digits, int length)
    {
        int temp1 = 0;
        int temp2 = 0;
        int result = 0;
        checkDigit = "";
        if (digits.length() == length) {
            for (int index = length - 1; index >= 0; index = index - 2) {
                temp1 += Integer.parseInt(digits.substring(index, index + 1));
                // Needed for odd lengths such as Ean8's 7, where the last step reaches index 0,
                // which has no left neighbour.
                if (index > 0) {
                    temp2 += Integer.parseInt(digits.substring(index - 1, index));
                }
            }
            result = temp1 * 3 + temp2;
            temp1 = result / 10;
            if (temp1 * 10 != result) {
                temp1 += 1;
            }
            result = temp1 * 10 - result;

            checkDigit = new Integer(result).toString();
        }
    }

    /**
     * Appends the value stored by computeCheckDigit during encodeDigits instead of computing it
     * again.
     */
    protected String appendCheckDigit(String digits) throws BarcodeException
    {
        return digits + checkDigit;
    }

    protected String padInput(String original)
    {
        return original;
    }

    /**
     * Cuts the input to 12 digits, computes the check digit and marks three of
     * the digits at positions 1 to 5 with the letter set, chosen by the first digit.
     */
    protected String encodeDigits(String digits)
    {
        String symbolDigits;
        // With passThrough set, the digits are returned as given: no cut, no check digit and no
        // letter codes.
        if (passThrough) {
            symbolDigits = digits;
        }
        else if (digits.length() < 12) {
            return digits;
        }
        else {
            digits = digits.substring(0, 12);
            computeCheckDigit(digits, 12);
            // The first digit is not drawn as bars; it shows only in which positions below get
            // letter codes. For "123456789012" this gives "234567C89012".
            symbolDigits = digits.substring(1, 7) + "C" + digits.substring(7);
        }
        // Indices 0 to 5 are the six digits before 'C', and no case changes index 0.
        char[] cleandigits = symbolDigits.toCharArray();
        String encodeString = digits;
        if (!passThrough) {
            // A first character outside '0' to '9' matches no case, so every digit stays plain. In
            // the example, '1' converts indices 2, 4 and 5, giving "23e5ghC89012".
            switch (encodeString.charAt(0)) {
                case '0':
                    break;
                case '1':
                    // findEntry gives the digit's value 0 to 9, which selects the matching letter
                    // from digitChars.
                    cleandigits[2] = digitChars[findEntry(cleandigits[2]).value];
                    cleandigits[4] = digitChars[findEntry(cleandigits[4]).value];
                    cleandigits[5] = digitChars[findEntry(cleandigits[5]).value];
                    break;
                case '2':
                    cleandigits[2] = digitChars[findEntry(cleandigits[2]).value];
                    cleandigits[3] = digitChars[findEntry(cleandigits[3]).value];
                    cleandigits[5] = digitChars[findEntry(cleandigits[5]).value];
                    break;
                case '3':
                    cleandigits[2] = digitChars[findEntry(cleandigits[2]).value];
                    cleandigits[3] = digitChars[findEntry(cleandigits[3]).value];
                    cleandigits[4] = digitChars[findEntry(cleandigits[4]).value];
                    break;
                case '4':
                    cleandigits[1] = digitChars[findEntry(cleandigits[1]).value];
                    cleandigits[4] = digitChars[findEntry(cleandigits[4]).value];
                    cleandigits[5] = digitChars[findEntry(cleandigits[5]).value];
                    break;
                case '5':
                    cleandigits[1] = digitChars[findEntry(cleandigits[1]).value];
                    cleandigits[2] = digitChars[findEntry(cleandigits[2]).value];
                    cleandigits[5] = digitChars[findEntry(cleandigits[5]).value];
                    break;
                case '6':
                    cleandigits[1] = digitChars[findEntry(cleandigits[1]).value];
                    cleandigits[2] = digitChars[findEntry(cleandigits[2]).value];
                    cleandigits[3] = digitChars[findEntry(cleandigits[3]).value];
                    break;
                case '7':
                    cleandigits[1] = digitChars[findEntry(cleandigits[1]).value];
                    cleandigits[3] = digitChars[findEntry(cleandigits[3]).value];
                    cleandigits[5] = digitChars[findEntry(cleandigits[5]).value];
                    break;
                case '8':
                    cleandigits[1] = digitChars[findEntry(cleandigits[1]).value];
                    cleandigits[3] = digitChars[findEntry(cleandigits[3]).value];
                    cleandigits[4] = digitChars[findEntry(cleandigits[4]).value];
                    break;
                case '9':
                    cleandigits[1] = digitChars[findEntry(cleandigits[1]).value];
                    cleandigits[2] = digitChars[findEntry(cleandigits[2]).value];
                    cleandigits[4] = digitChars[findEntry(cleandigits[4]).value];
                    break;
            }
            encodeString = new String(cleandigits);
            
        }
        return encodeString;
    }

    protected boolean requiresEvenLength()
    {
        return false;
    }

    protected char getStartChar()
    {
        return 'A';
    }

    protected char getStopChar()
    {
        return 'B';
    }

    protected byte getCodeWidth()
    {
        return 11;
    }

    /**
     * Shows the first 12 digits followed by the check digit stored during encodeDigits, for
     * example "1234567890128".
     */
    protected String formatOutput(String digits)
    {
        if (digits.length() < 12) {
            return digits;
        }
        else {
            return digits.substring(0, 12) + checkDigit;
        }
    }
}
