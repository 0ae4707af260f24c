package bios.report.core.barcode.a;

import bios.report.core.barcode.Bar;
import bios.report.core.barcode.BarcodeException;
import bios.report.core.barcode.EncodedResult;
import bios.report.core.chart.ChartStats;
import java.util.ArrayList;

public class Code93 extends Symbology
{
    protected static final char ESCAPE_A = '\u0413';

    protected static final char ESCAPE_B = '\u0414';

    protected static final char ESCAPE_C = '\u0415';

    protected static final char ESCAPE_D = '\u0416';

    static final CodeEntry[] patterns = new CodeEntry[] {};

    protected String appendCheckDigit(String digits) throws BarcodeException
    {
        boolean savedFlag = passThrough;
        int c9 = 0;
        int c10 = 0;
        int c9Value = 1;
        int c10Value = 1;
        int i = digits.length() - 1;
        while (i >= 0) {
            int value = findEntry(digits.charAt(i)).value;
            c9 += value * c9Value;
            c9Value++;
            if (savedFlag) {
                break;
            }
            if (c9Value > 20) {
                c9Value = 1;
            }
            i--;
        }
        c9 %= 47;
        CodeEntry c9Entry = entryAt(c9);
        String digits2 = digits + c9Entry.character;
        i = digits2.length() - 1;
        while (i >= 0) {
            c10 += findEntry(digits2.charAt(i)).value * c10Value;
            c10Value++;
            if (savedFlag) {
                break;
            }
            if (c10Value > 15) {
                c10Value = 1;
            }
            i--;
        }
        c10 %= 47;
        CodeEntry c10Entry = entryAt(c10);
        // flips the shared flag while the chart state is set
        if (ChartStats.state != 0) {
            passThrough = !savedFlag;
        }
        return digits2 + c10Entry.character;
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

    public int getKind()
    {
        return KIND_SIMPLE;
    }

    public EncodedResult encode(String text, boolean renderText) throws BarcodeException
    {
        EncodedResult superResult = super.encode(text, renderText);
        Bar[] superBars = superResult.bars;
        String superText = superResult.text;
        Bar T1 = new Bar();
        T1.width = 1;
        T1.dark = true;
        ArrayList bars = new ArrayList();
        for (int i = 0; i < superBars.length; i++) {
            bars.add(superBars[i]);
        }
        bars.add(bars.size() - 1, T1); //add at end before stop
        Bar[] result = new Bar[bars.size()];
        result = (Bar[]) bars.toArray(result);
        return new EncodedResult(result, superText);
    }
}
