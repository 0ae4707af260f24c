package bios.report.core.barcode;

/**
 * The bars of an encoded barcode with its human-readable text
 */
public class EncodedResult
{
    public Bar[] bars;

    public String text;

    public EncodedResult(Bar[] bars, String text)
    {
        this.bars = bars;
        this.text = text;
    }
}
