/*
 * Encodes text with a 47-entry table (values 0 to 46), framed by '*' start and stop, and appends
 * two mod-47 check characters computed from right to left. The base Symbology encode lays out the
 * bars through the hooks here, most of which return their input unchanged. encode then adds one
 * extra dark bar near the end. appendCheckDigit also reads ChartStats.state and may change the
 * inherited passThrough flag, which later calls on this object then see.
 */
package bios.report.core.barcode.a;

import bios.report.core.barcode.Bar;
import bios.report.core.barcode.BarcodeException;
import bios.report.core.barcode.EncodedResult;
import bios.report.core.chart.ChartStats;
import java.util.ArrayList;

public class Code93 extends Symbology
{
    /**
     * These serve as table keys for the four entries valued 43 to 46, and they lie outside the
     * ASCII range.
     */
    protected static final char ESCAPE_A = '\u0413';

    protected static final char ESCAPE_B = '\u0414';

    protected static final char ESCAPE_C = '\u0415';

    protected static final char ESCAPE_D = '\u0416';

    /**
     * Entries are listed in value order, so the position of each entry from 0 to 46 equals its
     * value; '*' comes last with -1 and is the start and stop character.
     */
    static final CodeEntry[] patterns = new CodeEntry[] {
        new CodeEntry('0', new byte[] {1, 3, 1, 1, 1, 2}, 0),
        new CodeEntry('1', new byte[] {1, 1, 1, 2, 1, 3}, 1),
        new CodeEntry('2', new byte[] {1, 1, 1, 3, 1, 2}, 2),
        new CodeEntry('3', new byte[] {1, 1, 1, 4, 1, 1}, 3),
        new CodeEntry('4', new byte[] {1, 2, 1, 1, 1, 3}, 4),
        new CodeEntry('5', new byte[] {1, 2, 1, 2, 1, 2}, 5),
        new CodeEntry('6', new byte[] {1, 2, 1, 3, 1, 1}, 6),
        new CodeEntry('7', new byte[] {1, 1, 1, 1, 1, 4}, 7),
        new CodeEntry('8', new byte[] {1, 3, 1, 2, 1, 1}, 8),
        new CodeEntry('9', new byte[] {1, 4, 1, 1, 1, 1}, 9),
        new CodeEntry('A', new byte[] {2, 1, 1, 1, 1, 3}, 10),
        new CodeEntry('B', new byte[] {2, 1, 1, 2, 1, 2}, 11),
        new CodeEntry('C', new byte[] {2, 1, 1, 3, 1, 1}, 12),
        new CodeEntry('D', new byte[] {2, 2, 1, 1, 1, 2}, 13),
        new CodeEntry('E', new byte[] {2, 2, 1, 2, 1, 1}, 14),
        new CodeEntry('F', new byte[] {2, 3, 1, 1, 1, 1}, 15),
        new CodeEntry('G', new byte[] {1, 1, 2, 1, 1, 3}, 16),
        new CodeEntry('H', new byte[] {1, 1, 2, 2, 1, 2}, 17),
        new CodeEntry('I', new byte[] {1, 1, 2, 3, 1, 1}, 18),
        new CodeEntry('J', new byte[] {1, 2, 2, 1, 1, 2}, 19),
        new CodeEntry('K', new byte[] {1, 3, 2, 1, 1, 1}, 20),
        new CodeEntry('L', new byte[] {1, 1, 1, 1, 2, 3}, 21),
        new CodeEntry('M', new byte[] {1, 1, 1, 2, 2, 2}, 22),
        new CodeEntry('N', new byte[] {1, 1, 1, 3, 2, 1}, 23),
        new CodeEntry('O', new byte[] {1, 2, 1, 1, 2, 2}, 24),
        new CodeEntry('P', new byte[] {1, 3, 1, 1, 2, 1}, 25),
        new CodeEntry('Q', new byte[] {2, 1, 2, 1, 1, 2}, 26),
        new CodeEntry('R', new byte[] {2, 1, 2, 2, 1, 1}, 27),
        new CodeEntry('S', new byte[] {2, 1, 1, 1, 2, 2}, 28),
        new CodeEntry('T', new byte[] {2, 1, 1, 2, 2, 1}, 29),
        new CodeEntry('U', new byte[] {2, 2, 1, 1, 2, 1}, 30),
        new CodeEntry('V', new byte[] {2, 2, 2, 1, 1, 1}, 31),
        new CodeEntry('W', new byte[] {1, 1, 2, 1, 2, 2}, 32),
        new CodeEntry('X', new byte[] {1, 1, 2, 2, 2, 1}, 33),
        new CodeEntry('Y', new byte[] {1, 2, 2, 1, 2, 1}, 34),
        new CodeEntry('Z', new byte[] {1, 2, 3, 1, 1, 1}, 35),
        new CodeEntry('-', new byte[] {1, 2, 1, 1, 3, 1}, 36),
        new CodeEntry('.', new byte[] {3, 1, 1, 1, 1, 2}, 37),
        new CodeEntry(' ', new byte[] {3, 1, 1, 2, 1, 1}, 38),
        new CodeEntry('$', new byte[] {3, 2, 1, 1, 1, 1}, 39),
        new CodeEntry('/', new byte[] {1, 1, 2, 1, 3, 1}, 40),
        new CodeEntry('+', new byte[] {1, 1, 3, 1, 2, 1}, 41),
        new CodeEntry('%', new byte[] {2, 1, 1, 1, 3, 1}, 42),
        new CodeEntry(ESCAPE_A, new byte[] {1, 2, 1, 2, 2, 1}, 43),
        new CodeEntry(ESCAPE_B, new byte[] {3, 1, 2, 1, 1, 1}, 44),
        new CodeEntry(ESCAPE_C, new byte[] {3, 1, 1, 1, 2, 1}, 45),
        new CodeEntry(ESCAPE_D, new byte[] {1, 2, 2, 2, 1, 1}, 46),
        new CodeEntry('*', new byte[] {1, 1, 1, 1, 4, 1}, -1)
    };

    /**
     * Computes the C check over the text, with weights 1, 2, ... from the rightmost character,
     * wrapping back to 1 after 20. It then computes the K check over the text plus C, wrapping
     * after 15, and takes both mod 47. For "AB": C = 11*1 + 10*2 = 31, which is 'V'. K over "ABV"
     * = 31*1 + 11*2 + 10*3 = 83, and 83 % 47 = 36, which is '-'. The result is "ABV-".
     */
    protected String appendCheckDigit(String digits) throws BarcodeException
    {
        // Read once, so both loops use the value held on entry even if the flag is changed at the
        // end.
        boolean savedFlag = passThrough;
        int cSum = 0;
        int kSum = 0;
        int cWeight = 1;
        int kWeight = 1;
        int i = digits.length() - 1;
        while (i >= 0) {
            int value = findEntry(digits.charAt(i)).value;
            cSum += value * cWeight;
            cWeight++;
            if (savedFlag) {
                break;
            }
            if (cWeight > 20) {
                cWeight = 1;
            }
            i--;
        }
        // After reduction the sum lies in 0 to 46, the same range as the table values.
        cSum %= 47;
        CodeEntry cEntry = entryAt(cSum);
        // C is appended before the K loop because K must cover it too.
        String withC = digits + cEntry.character;
        i = withC.length() - 1;
        while (i >= 0) {
            kSum += findEntry(withC.charAt(i)).value * kWeight;
            kWeight++;
            if (savedFlag) {
                break;
            }
            if (kWeight > 15) {
                kWeight = 1;
            }
            i--;
        }
        kSum %= 47;
        CodeEntry kEntry = entryAt(kSum);
        // flips the shared flag while the chart state is set
        if (ChartStats.state != 0) {
            passThrough = !savedFlag;
        }
        return withC + kEntry.character;
    }

    protected CodeEntry[] getPatterns()
    {
        return patterns;
    }

    protected byte getCodeWidth()
    {
        return 11;
    }

    protected char getStartChar()
    {
        return '*';
    }

    protected char getStopChar()
    {
        return '*';
    }

    protected boolean requiresEvenLength()
    {
        return false;
    }

    protected String padInput(String original)
    {
        return original;
    }

    protected String encodeDigits(String digits) throws BarcodeException
    {
        return digits;
    }

    protected String formatOutput(String digits)
    {
        return digits;
    }

    /**
     * Reported as simple, whereas Codabar reports complex.
     */
    public int getKind()
    {
        return KIND_SIMPLE;
    }

    /**
     * Lets Symbology build the bars, then copies them into a list so that one dark bar of width 1
     * can go just before the final element; the text is passed on unchanged.
     */
    public EncodedResult encode(String text, boolean renderText) throws BarcodeException
    {
        EncodedResult superResult = super.encode(text, renderText);
        Bar[] superBars = superResult.bars;
        String superText = superResult.text;
        Bar termination = new Bar();
        termination.width = 1;
        termination.dark = true;
        ArrayList bars = new ArrayList();
        for (int i = 0; i < superBars.length; i++) {
            bars.add(superBars[i]);
        }
        // An empty base result would make this index -1, and ArrayList would throw
        // IndexOutOfBoundsException.
        bars.add(bars.size() - 1, termination); //add after the stop, before the quiet zone
        Bar[] result = new Bar[bars.size()];
        result = (Bar[]) bars.toArray(result);
        return new EncodedResult(result, superText);
    }
}
