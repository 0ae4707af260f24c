/*
 * Turns a text into bar widths using a pattern table that each subclass supplies. encode calls the
 * subclass hooks in a fixed order: encodeDigits, then appendCheckDigit, then padInput. It then
 * collects the widths of the start character, of each resulting character and of the stop
 * character into one list. The widths become Bar objects whose colour depends only on their
 * position, and formatOutput of the original text becomes the readable text.
 */
package bios.report.core.barcode.a;

import bios.report.core.barcode.Bar;
import bios.report.core.barcode.BarcodeException;
import bios.report.core.barcode.EncodedResult;
import java.util.ArrayList;

/**
 * Base of the symbologies: looks up the pattern table and builds the bars,
 * dark and light in turn, from the hooks of the subclass.
 */
public abstract class Symbology implements BarcodeEncoder
{
    protected static boolean passThrough;

    public abstract int getKind();

    protected abstract CodeEntry[] getPatterns();

    protected abstract String padInput(String original);

    protected abstract String encodeDigits(String digits) throws BarcodeException;

    protected abstract String appendCheckDigit(String digits) throws BarcodeException;

    protected abstract String formatOutput(String digits);

    protected abstract char getStartChar();

    protected abstract char getStopChar();

    protected abstract byte getCodeWidth();

    protected abstract boolean requiresEvenLength();

    protected CodeEntry findEntry(char c)
    {
        return search(c, true);
    }

    protected CodeEntry findEntry(int value)
    {
        return search(value, false);
    }

    /**
     * Linear scan that returns the first entry whose character (when byChar) or value equals the
     * key, else null; a char key is compared as its code, so findEntry('5') matches character '5',
     * not value 5.
     */
    private CodeEntry search(int key, boolean byChar)
    {
        CodeEntry[] patterns = getPatterns();
        for (int i = 0; i < patterns.length; i++) {
            if ((byChar ? patterns[i].character : patterns[i].value) == key) {
                return patterns[i];
            }
        }
        return null;
    }

    protected CodeEntry entryAt(int value)
    {
        return findEntry(value);
    }

    /**
     * encodes the text: digits, check digit, padding, then the bars of the
     * start character, the characters and the stop character, and a light quiet zone
     */
    public EncodedResult encode(String text, boolean flag) throws BarcodeException
    {
        // The check digit is computed over the encoded digits before padding is applied.
        String s = padInput(appendCheckDigit(encodeDigits(text)));
        ArrayList widths = new ArrayList();
        // A missing start character is skipped without error, while the stop character and each
        // data character go through lookup, which throws.
        CodeEntry start = findEntry(getStartChar());
        if (start != null) {
            addWidths(widths, start.bars);
        }
        if (getKind() == KIND_COMPLEX) {
            if (requiresEvenLength() && s.length() % 2 != 0) {
                throw new BarcodeException(s);
            }
            // Characters are taken in pairs and their widths are woven together: the first
            // character's widths fill the dark places and the second's the light ones, so dark
            // d0,d1 with light l0,l1 gives d0,l0,d1,l1.
            for (int i = 0; i < s.length(); i += 2) {
                byte[] dark = lookup(s.charAt(i)).bars;
                byte[] light = lookup(s.charAt(i + 1)).bars;
                for (int j = 0; j < dark.length; j++) {
                    widths.add(Integer.valueOf(dark[j]));
                    widths.add(Integer.valueOf(light[j]));
                }
            }
        }
        else {
            for (int i = 0; i < s.length(); i++) {
                addWidths(widths, lookup(s.charAt(i)).bars);
            }
        }
        addWidths(widths, lookup(getStopChar()).bars);
        // The last width is the quiet zone of getCodeWidth modules.
        widths.add(Integer.valueOf(getCodeWidth()));
        Bar[] bars = new Bar[widths.size()];
        for (int i = 0; i < bars.length; i++) {
            bars[i] = new Bar();
            bars[i].width = ((Integer) widths.get(i)).intValue();
            // Even indexes are dark and odd ones light, except the last bar, which is always
            // light.
            bars[i].dark = (i % 2 == 0) && (i < bars.length - 1);
        }
        return new EncodedResult(bars, formatOutput(text));
    }

    /**
     * Throws a BarcodeException whose message is the character that has no table entry.
     */
    private CodeEntry lookup(char c) throws BarcodeException
    {
        CodeEntry entry = findEntry(c);
        if (entry == null) {
            throw new BarcodeException(String.valueOf(c));
        }
        return entry;
    }

    private void addWidths(ArrayList widths, byte[] bars)
    {
        for (int i = 0; i < bars.length; i++) {
            widths.add(Integer.valueOf(bars[i]));
        }
    }
}
