package bios.report.core.barcode.a;

/**
 * A barcode character with its bar widths and numeric value
 */
public class CodeEntry
{
    /** the barcode character*/
    public char character;

    /** the width of the bars in the barcode*/
    public byte[] bars;

    /** the numeric value of the character */
    public int value;


    public CodeEntry(char character, byte[] bars, int val)
    {
        this.character = character;
        this.bars = bars;
        this.value = val;
    }
}
