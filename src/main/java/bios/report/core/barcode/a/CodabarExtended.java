/*
 * Runs every Codabar encoding step, but hands Symbology an empty pattern table in place of the
 * Codabar one.
 */
package bios.report.core.barcode.a;

import java.io.Serializable;

public class CodabarExtended extends Codabar implements Serializable
{
   private static CodeEntry[] patterns2 = new CodeEntry[] {};

   protected CodeEntry[] getPatterns()
   {
       return patterns2;
   }

}
