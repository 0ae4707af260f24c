/*
 * Maps RGB colors to palette indices in a chained hash table of 101 buckets; get returns -1 for an
 * absent color.
 */
package bios.report.core.chart.gif;

class ColorTable {
    ColorEntry[] buckets;
    private final WebPaletteEncoder encoder;

    void put(int color, int index) {
        // Masking the sign bit keeps the remainder non-negative; white, 0xffffff, lands in bucket
        // 16777215 % 101 = 4.
        int bucketIndex = (color & 0x7fffffff) % buckets.length;

        // Check whether this key is already present.
        ColorEntry entry = buckets[bucketIndex];
        while (entry != null) {
            if (entry.key == color) {
                entry.value = index;
                return;
            }
            entry = entry.next;
        }

        entry = new ColorEntry(this);
        entry.key = color;
        entry.value = index;
        // Prepends at the chain head; the scan above updates an existing key instead, so keys stay
        // unique.
        entry.next = buckets[bucketIndex];
        buckets[bucketIndex] = entry;
    }

    int get(int color) {
        int bucketIndex = (color & 0x7fffffff) % buckets.length;

        // Look the key up in its bucket.
        ColorEntry entry = buckets[bucketIndex];
        while (entry != null) {
            if (entry.key == color) {
                return entry.value;
            }
            entry = entry.next;
        }
        return -1;
    }

    void clear() {
        for (int i = 0; i < buckets.length; i++) {
            buckets[i] = null;
        }
    }

    ColorTable(WebPaletteEncoder encoder) {
        this.encoder = encoder;
        buckets = new ColorEntry[101];
    }

}
