/*
 * Exercises IntHashtable with int keys: put, get, remove and containment over many keys from a
 * small starting size, key and value enumerations kept in step, and a clone that changes
 * independently of its source.
 */
package bios.report.core.chart.hash;

import static org.junit.Assert.*;

import java.util.Enumeration;

import org.junit.Test;

public class IntHashtableTest {

    @Test
    public void putGetRemoveAcrossRehash() {
        // 40 keys, negatives included, go into a table built with 3, so every entry must survive
        // however the table grows.
        IntHashtable table = new IntHashtable(3);
        for (int i = -20; i < 20; i++) {
            // putInt returns the previous value, which is null for each new key.
            assertNull(table.putInt(i, "v" + i));
        }
        // Replacing key 7 returns its old value and leaves the count at 40.
        assertEquals("v7", table.putInt(7, "seven"));
        assertEquals(40, table.size());
        assertEquals("seven", table.lookup(7));
        // get takes a boxed Integer and finds the same entry that lookup finds by int.
        assertEquals("v-20", table.get(Integer.valueOf(-20)));
        assertTrue(table.containsKey(19));
        assertTrue(table.containsValue("v-3"));
        assertEquals("v-3", table.removeInt(-3));
        assertNull(table.lookup(-3));
        assertFalse(table.containsKey(-3));
        assertEquals(39, table.size());
    }

    @Test
    public void keysAndElementsEnumerateInStep() {
        IntHashtable table = new IntHashtable(2);
        for (int i = 0; i < 10; i++) {
            table.putInt(i * 7, Integer.valueOf(i * 70));
        }
        Enumeration keys = table.keys();
        Enumeration values = table.elements();
        int n = 0;
        while (keys.hasMoreElements()) {
            int key = ((Integer) keys.nextElement()).intValue();
            // Each value is ten times its key (i·70 for key i·7), so matching every pair shows
            // that both enumerations walk the entries in the same order.
            assertEquals(Integer.valueOf(key * 10), values.nextElement());
            n++;
        }
        assertFalse(values.hasMoreElements());
        assertEquals(10, n);
    }

    @Test
    public void cloneDoesNotShareEntries() {
        IntHashtable table = new IntHashtable(1);
        table.putInt(1, "a");
        table.putInt(2, "b");
        // After the clone, changes to the copy must leave the original's entries untouched.
        IntHashtable copy = (IntHashtable) table.clone();
        copy.putInt(1, "changed");
        copy.removeInt(2);
        assertEquals("a", table.lookup(1));
        assertEquals("b", table.lookup(2));
        assertEquals("changed", copy.lookup(1));
        assertNull(copy.lookup(2));
    }
}
