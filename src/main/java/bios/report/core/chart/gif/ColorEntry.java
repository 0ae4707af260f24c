/*
 * Chained ColorTable bucket node holding one color key and its value.
 */
package bios.report.core.chart.gif;

class ColorEntry {
    int key;
    int value;
    ColorEntry next;
    private final ColorTable table;

    ColorEntry(ColorTable table) {
        this.table = table;
    }
}
