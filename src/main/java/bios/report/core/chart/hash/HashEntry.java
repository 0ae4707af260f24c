/*
 * Node of an int-keyed hash chain, holding the key, its hash, a value and the next link.
 */
package bios.report.core.chart.hash;

/**
 * One entry of an IntHashtable bucket chain.
 */
class HashEntry implements Cloneable
{
	int hash;
	int key;
	Object value;
	HashEntry next;

	public Object clone()
	{
		HashEntry entry = new HashEntry();
		entry.hash = hash;
		entry.key = key;
		entry.value = value;
		// Copies the rest of the chain recursively; the value objects are shared.
		entry.next = (next != null) ? (HashEntry)next.clone() : null;
		return entry;
	}
}
