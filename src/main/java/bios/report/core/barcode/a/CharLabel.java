/*
 * Pairs one character with a text string, as plain package-visible data with no behavior.
 */
package bios.report.core.barcode.a;

class CharLabel
{
    char character;

    String text;

    CharLabel(char character, String text)
    {
        this.character = character;
        this.text = text;
    }
}
