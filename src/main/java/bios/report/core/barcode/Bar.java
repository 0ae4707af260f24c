package bios.report.core.barcode;

/**
 * One bar or space of an encoded barcode, its width in modules
 */
public class Bar
{
    public int width;

    public boolean dark;

    public Bar()
    {
    }
}
