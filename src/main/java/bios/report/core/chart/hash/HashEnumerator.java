/*
 * Walks the bucket array from the last index to the first, following each chain, and yields keys
 * as Integer or the stored values.
 */
package bios.report.core.chart.hash;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Enumerates the keys or the values of an IntHashtable, bucket by bucket.
 */
class HashEnumerator implements Enumeration
{
	private HashEntry[] table;
	private boolean keys;
	private int index;
	private HashEntry entry;

	HashEnumerator(HashEntry[] table, boolean keys)
	{
		this.table = table;
		this.keys = keys;
		// Starting at the length lets hasMoreElements pre-decrement into the last bucket.
		this.index = table.length;
	}

	public boolean hasMoreElements()
	{
		// Skips empty buckets; entry keeps the pending node between calls.
		while (entry == null && index > 0) {
			entry = table[--index];
		}
		return entry != null;
	}

	public Object nextElement()
	{
		if (!hasMoreElements()) {
			throw new NoSuchElementException();
		}
		HashEntry e = entry;
		entry = e.next;
		return keys ? Integer.valueOf(e.key) : e.value;
	}
}
