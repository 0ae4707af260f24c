/*
 * Holds a character together with a text string, both filled by the constructor.
 */
package bios.report.core.barcode.a;

class CharTextPair
{
    char character;

    String text;

    public CharTextPair(char character, String text)
    {
        this.character = character;
        this.text = text;
    }
}
