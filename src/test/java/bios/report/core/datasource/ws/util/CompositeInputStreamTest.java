/*
 * Checks that CompositeInputStream reads a byte-array prefix followed by a wrapped stream as one
 * run of nine bytes, with skip and available counting across the border between them.
 */
package bios.report.core.datasource.ws.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class CompositeInputStreamTest {

    @Test
    public void readsSkipsAndCountsAcrossTheBorder() throws Exception {
        CompositeInputStream in = new CompositeInputStream(new byte[] {1, 2, 3},
                new ByteArrayInputStream(new byte[] {4, 5, 6, 7, 8, 9}));
        assertEquals(1, in.read());
        // Two bytes remain in the array and six in the stream, 8 in all.
        assertEquals(8, in.available());
        // After 1 has been read, skipping three bytes crosses from the array (2, 3) into the
        // stream (4), so the next read starts at 5.
        assertEquals(3, in.skip(3));
        assertEquals(5, in.available());
        byte[] b = new byte[2];
        assertEquals(2, in.read(b, 0, 2));
        assertArrayEquals(new byte[] {5, 6}, b);
        assertEquals(3, in.available());
        assertEquals(7, in.read());
        assertEquals(2, in.available());
    }
}
