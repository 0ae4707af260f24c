package bios.report.core.barcode;

/**
 * Thrown when a text cannot be encoded into a barcode
 */
public class BarcodeException extends Exception
{
    public BarcodeException(String msg)
    {
        super(msg);
    }
}
