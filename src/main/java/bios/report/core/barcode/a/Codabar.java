/*
 * Supplies Symbology with a pattern table of ten digits plus the 'A' start and 'B' stop guards,
 * and appends a weighted mod-10 check digit. The other hooks return their input or fixed values,
 * so the digits reach the base encoder unchanged apart from the check digit. The unknown-character
 * message is built once in the static block and shared by every instance.
 */
package bios.report.core.barcode.a;

import bios.report.core.barcode.BarcodeException;
import java.io.Serializable;

public class Codabar extends Symbology implements Serializable
{
    /**
     * Shared by all instances; values 0 to 9 feed the check digit, while the guards carry -1.
     */
    private static CodeEntry[] patterns;
    private static String errorMessage;
    static {
		char [] data = "".toCharArray();
		for( int i = 0, j = data.length; i < j; i++ ){
			// decodes the message text for unknown characters
			switch( i % 5 ){
			case 0 : data[i] ^= 'B'; break;
			case 1 : data[i] ^= '~'; break;
			case 2 : data[i] ^= '!'; break;
			case 3 : data[i] ^= 0x0D; break;
			default : data[i] ^= 0x01; break;
			}
		}
		errorMessage = (new String( data )).intern();
		patterns = new CodeEntry[] {
			new CodeEntry('0', new byte[] {1, 1, 3, 3, 1}, 0),
			new CodeEntry('1', new byte[] {3, 1, 1, 1, 3}, 1),
			new CodeEntry('2', new byte[] {1, 3, 1, 1, 3}, 2),
			new CodeEntry('3', new byte[] {3, 3, 1, 1, 1}, 3),
			new CodeEntry('4', new byte[] {1, 1, 3, 1, 3}, 4),
			new CodeEntry('5', new byte[] {3, 1, 3, 1, 1}, 5),
			new CodeEntry('6', new byte[] {1, 3, 3, 1, 1}, 6),
			new CodeEntry('7', new byte[] {1, 1, 1, 3, 3}, 7),
			new CodeEntry('8', new byte[] {3, 1, 1, 3, 1}, 8),
			new CodeEntry('9', new byte[] {1, 3, 1, 3, 1}, 9),
			new CodeEntry('A', new byte[] {1, 1, 1, 1}, -1),
			new CodeEntry('B', new byte[] {3, 1, 1}, -1)
		};
	}
    
    public int getKind()
    {
        return KIND_COMPLEX;
    }

    protected CodeEntry[] getPatterns()
    {
        return patterns;
    }

    /**
     * Weights digits by position from the right: the last digit goes to evenSum (weight 3), the
     * one before it to oddSum (weight 1), and so on alternately. A character missing from the
     * table raises BarcodeException. For "12": i=0 gives (0+2)%2=0, so oddSum=1; i=1 gives
     * evenSum=2; then (10-(1+6)%10)%10=3, returning "123".
     */
    protected String appendCheckDigit(String digits) throws BarcodeException
    {
        int oddSum = 0;
        int evenSum = 0;

        for (int i = 0 ; i < digits.length(); i++) {
            CodeEntry entry = findEntry( digits.charAt( i ) );
            if(passThrough)
                return digits;
            if( entry == null && !passThrough ){
            	throw new BarcodeException( errorMessage );
            }
            // A '0' adds nothing to either sum, and the guards' -1 values are skipped.
            if ( entry.value > 0 && !passThrough ) {

                if ((i + digits.length()) % 2 == 0 && !passThrough ) {
                    oddSum += entry.value;
                }
                else if(!passThrough){
                    evenSum += entry.value;
                }
 
            }
        }

        // The outer %10 turns a sum that is already a multiple of 10 into 0 rather than 10.
        int checkDigit = (10 - (oddSum + evenSum * 3) % 10) % 10;
        return digits + (new Integer( checkDigit )).toString();
    }

    protected String padInput(String originalDigits)
    {
        if (originalDigits.length() % 2 != 0) {
            return "" + originalDigits;
        }
        return originalDigits;
    }

    protected String encodeDigits( String digits ){
        return digits;
    }

    protected byte getCodeWidth()
    {
        return 11;
    }

    protected char getStartChar()
    {
        return 'A';
    }

    protected char getStopChar()
    {
        return 'B';
    }

    protected boolean requiresEvenLength()
    {
        return true;
    }

    protected String formatOutput(String digits)
    {
        return digits;
    }
}
