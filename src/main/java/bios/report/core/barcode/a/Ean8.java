/*
 * Narrows the UpcA steps to eight digits: it keeps the first seven, computes their check digit and
 * puts the centre guard 'C' after the fourth, so "1234567" becomes "1234C567".
 */
package bios.report.core.barcode.a;

/**
 * Works on the first 7 digits and their check digit.
 */
public class Ean8 extends UpcA {
	protected String encodeDigits( String digits ){
		if(!passThrough){
			if( digits.length() < 7 ){
				return digits;
			}
			else {
				digits = digits.substring( 0, 7 );
				computeCheckDigit( digits, 7 );
				digits = digits.substring( 0, 4 )+"C"+digits.substring( 4 );
			}
		}
		return digits;
	}
	protected String formatOutput( String digits ){
	    if(!passThrough){
			if( digits.length() < 7 ){
				return digits;
			}
			else {
				// Relies on encodeDigits having stored checkDigit, which is 0 for "1234567".
				digits = digits.substring( 0, 7 )+checkDigit;
			}
	    }
		return digits;
	}
}
