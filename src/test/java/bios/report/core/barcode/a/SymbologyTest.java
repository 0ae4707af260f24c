package bios.report.core.barcode.a;

import static org.junit.Assert.*;

import bios.report.core.barcode.Bar;
import bios.report.core.barcode.BarcodeException;
import bios.report.core.barcode.EncodedResult;
import org.junit.Test;

/**
 * Expected symbols are the module strings of the public standards (1 dark, 0 light),
 * one group per symbol character.
 */
public class SymbologyTest
{
    private static void assertSymbol(String expected, EncodedResult r)
    {
        StringBuffer modules = new StringBuffer();
        for (int i = 0; i < r.bars.length - 1; i++) {
            Bar b = r.bars[i];
            for (int j = 0; j < b.width; j++) {
                modules.append(b.dark ? '1' : '0');
            }
        }
        assertTrue(r.bars[0].dark);
        assertFalse(r.bars[r.bars.length - 1].dark);
        assertEquals(expected.replace(" ", ""), modules.toString());
    }

    @Test
    public void code128SwitchesToSetCForDigitPairsAndAddsChecksum() throws BarcodeException
    {
        EncodedResult r = new Code128().encode("PJJ123C", false);
        // start B, P J J, code C, 12, code B, 3 C, check 80, stop
        assertSymbol("11010010000 11101110110 10110111000 10110111000 10111011110 10110011100"
            + " 10111101110 11001011100 10001000110 10100111100 1100011101011", r);
        assertEquals("PJJ123C", r.text);
    }

    @Test
    public void code93AddsChecksCAndKAndTerminationBar() throws BarcodeException
    {
        EncodedResult r = new Code93().encode("TEST93", false);
        // *, T E S T 9 3, C '+', K '6', *, termination bar
        assertSymbol("101011110 110100110 110010010 110101100 110100110 100001010 101000010"
            + " 101110110 100100010 101011110 1", r);
        assertEquals("TEST93", r.text);
    }

    @Test
    public void itfInterleavesDigitPairsAfterCheckDigit() throws BarcodeException
    {
        EncodedResult r = new Codabar().encode("1540014128876", false);
        // start, pairs 15 40 01 41 28 87 63 (check digit 3), stop
        assertSymbol("1010 111000101000101110 101011100010001110 100010111011101000 100010111010111000"
            + " 100011101010001110 111010101110001000 100011100011101010 11101", r);
        assertEquals("1540014128876", r.text);
    }

    @Test
    public void ean13SetsLeftParityByFirstDigit() throws BarcodeException
    {
        EncodedResult r = new UpcA().encode("400638133393", false);
        // guard, 0 0 6 3 8 1 as L G L L G G, centre, 3 3 3 9 3 1 as R, guard
        assertSymbol("101 0001101 0100111 0101111 0111101 0001001 0110011 01010"
            + " 1000010 1000010 1000010 1110100 1000010 1100110 101", r);
        assertEquals("4006381333931", r.text);
    }

    @Test
    public void ean8SplitsFourAndFour() throws BarcodeException
    {
        EncodedResult r = new Ean8().encode("9638507", false);
        assertSymbol("101 0001011 0101111 0111101 0110111 01010 1001110 1110010 1000100 1011100 101", r);
        assertEquals("96385074", r.text);
    }

    private static void assertRefused(BarcodeEncoder encoder, String text)
    {
        try {
            encoder.encode(text, false);
            fail(text);
        }
        catch (BarcodeException expected) {
        }
    }

    @Test
    public void unencodableInputThrowsBarcodeException()
    {
        assertRefused(new Code128(), "AB\u00e9");
        assertRefused(new Codabar(), "12X4");
        // digits and check digit come to an odd count: cannot be interleaved
        assertRefused(new Codabar(), "12");
        // CodabarExtended's own table is empty
        assertRefused(new CodabarExtended(), "1234567");
    }
}
