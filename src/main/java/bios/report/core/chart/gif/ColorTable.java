package bios.report.core.chart.gif;

class ColorTable {
    ColorEntry[] buckets;
    private final WebPaletteEncoder encoder;

    void put(int color, int index) {
        int hashValue = color;
        int bucketIndex = (hashValue & 0x7fffffff) % buckets.length;

        // Check whether this key is already present.
        ColorEntry chail = buckets[bucketIndex];
        while (chail != null) {
            if (chail.key == color) {
                chail.value = index;
                return;
            }
            chail = chail.next;
        }

        chail = new ColorEntry(this);
        chail.key = color;
        chail.value = index;
        chail.next = buckets[bucketIndex];
        buckets[bucketIndex] = chail;
    }

    int get(int color) {
        int hashValue = color;
        int bucketIndex = (hashValue & 0x7fffffff) % buckets.length;

        // Look the key up in its bucket.
        ColorEntry chail = buckets[bucketIndex];
        while (chail != null) {
            if (chail.key == color) {
                return chail.value;
            }
            chail = chail.next;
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
