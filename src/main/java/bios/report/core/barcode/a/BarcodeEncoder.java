package bios.report.core.barcode.a;

import bios.report.core.barcode.BarcodeException;
import bios.report.core.barcode.EncodedResult;

/**
 * Interface for barcode text encoding
 */
public interface BarcodeEncoder
{
    public static final int KIND_NONE = 0;

    public static final int KIND_SIMPLE = 1;

    public static final int KIND_COMPLEX = 2;

    /**
     * encodes the text into the barcode
     * @param text the text to include into the barcode
     * @return the encoded bars with their text
     */
    public EncodedResult encode(String text, boolean invisible) throws BarcodeException;

    /**
     * returns the a constant value representing the barcode's construction kind.
     * @return int with the KIND number, one of the constants of this interface
     */
    public int getKind();

}
