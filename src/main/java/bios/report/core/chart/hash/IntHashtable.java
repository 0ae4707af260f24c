/*
 * Maps int keys to non-null values in an array of chained buckets, indexed by the key with its
 * sign bit cleared modulo the table length. Lookups, inserts and removals walk a single bucket's
 * chain, and putInt grows the table through rehash once the entry count reaches the threshold
 * derived from the load factor. The Dictionary methods taking Object keys accept only Integer and
 * delegate to the int variants, which synchronize on the table instance.
 */
package bios.report.core.chart.hash;

import java.util.Dictionary;
import java.util.Enumeration;

/**
 * Dictionary that maps int keys to non-null values, organised like
 * java.util.Hashtable with chained buckets.
 */
public class IntHashtable extends Dictionary implements Cloneable
{
	/**
	 * Each slot heads a singly linked chain whose entries store the key itself in their hash
	 * field.
	 */
	private HashEntry[] table;
        /**
         * Entries across all chains, kept in step by putInt and removeInt.
         */
        private int count;

	/**
	 * Rehashes when the size reaches the threshold.
	 */
	private int threshold;
	/**
	 * Kept so rehash can recompute the threshold for the new capacity.
	 */
	private float loadFactor;

	public IntHashtable(int initialCapacity, float loadFactor)
	{
		// A zero capacity would make the modulo indexing divide by zero, and a negative one would
		// fail at allocation.
		if (initialCapacity <= 0 || loadFactor <= 0.0)
		{
			throw new IllegalArgumentException();
		}
		this.loadFactor = loadFactor;
		table = new HashEntry[initialCapacity];
		// Truncated, so capacity 1 at 0.75 gives threshold 0 and the first putInt rehashes to
		// capacity 3 before inserting.
		threshold = (int)(initialCapacity * loadFactor);
	}

	public IntHashtable(int initialCapacity)
	{
		this(initialCapacity, 0.75f);
	}

	public IntHashtable()
	{
		// Default threshold is (int)(101 * 0.75) = 75 entries.
		this(101, 0.75f);
	}

	public int size()
	{
		return count;
	}

	public boolean isEmpty()
	{
		return count == 0;
	}

	public synchronized Enumeration keys()
	{
            return new HashEnumerator(table, true);
	}

	public synchronized Enumeration elements()
	{
            return new HashEnumerator(table, false);
	}

	public synchronized boolean containsValue(Object value) {
            // Null values are never stored, so null is rejected rather than searched for.
            if (value == null) {
                throw new NullPointerException();
            }
            // Scans the buckets from the last to the first.
            for (int i = table.length ; i-- > 0 ; ) {
                // Values are compared by equals across every bucket, so this is a full scan.
                for (HashEntry e1 = table[i] ; e1 != null ; e1 = e1.next) {
                    if (e1.value.equals(value)) {
                        return true;
                    }
                }
            }
            return false;
	}

	public synchronized boolean containsKey(int key)
	{
            HashEntry e1;
            // Masking with 0x7FFFFFFF keeps the index non-negative: key -1 becomes 2147483647,
            // which falls in bucket 33 of 101.
            for (e1 = table[(key & 0x7FFFFFFF) % table.length] ; e1 !=null ; e1 = e1.next) {
                // Since hash stores the key, both tests compare against the same int.
                if ((e1.hash==key)) {
                    if (e1.key==key) {
                            return true;
                    }
                }
            }
            return false;
	}

	public synchronized Object lookup(int key)
	{
            HashEntry e1;
            for (e1 = table[(key & 0x7FFFFFFF) % table.length] ; e1 !=null ; e1 = e1.next) {
                if ((e1.hash==key)) {
                    if (e1.key==key) {
                            return e1.value;
                    }
                }
            }
            // Null means absent, as stored values are never null.
            return null;
	}

        public Object get(Object key)
	{
            // Non-Integer keys, including null, raise InternalError carrying the stored message.
            if (!(key instanceof Integer)) {
                throw new InternalError(strings[1]);
            }
            return lookup(((Integer)key).intValue());
	}

	/**
	 * Increases the capacity of the hashtable to accommodate more entries.
	 * This method is called automatically when the number of keys
	 * in the hashtable reaches this hashtable's capacity times the load
	 * factor.
	 */
	protected void rehash()
	{
		int oldCapacity = table.length;
		HashEntry[] oldMap = table;

		// Odd new capacity, e.g. 101 grows to 203 with threshold 152 at load factor 0.75.
		int newCapacity = oldCapacity * 2 + 1;
		HashEntry[] newMap = new HashEntry[newCapacity];

		threshold = (int)(newCapacity * loadFactor);
		table = newMap;

		// Existing entries are relinked, not recreated, each pushed onto the head of its new
		// bucket, so chain order can reverse.
		for (int i = oldCapacity ; i-- > 0 ;) {
			for (HashEntry old = oldMap[i] ; old != null ; ) {
				HashEntry e = old;
				old = old.next;

				int index = (e.hash & 0x7FFFFFFF) % newCapacity;
				e.next = newMap[index];
				newMap[index] = e;
			}
		}
	}

	public synchronized Object putInt(int key, Object value)
	{
            if (value==null)
            {
                throw new NullPointerException();
            }
            HashEntry e;
            // An existing key has its value replaced without changing count or triggering growth.
            for (e = table[(key & 0x7FFFFFFF) % table.length] ; e !=null ; e = e.next) {
                if (e.hash==key) {
                    if ((e.key == key))   {
                        Object old = e.value;
                        e.value = value;
                        return old;
                    }
                }
            }
            // Growth happens only when a new key would be added; the recursive call recomputes the
            // index against the enlarged table.
            if (count >= threshold)
            {
                // Rehash the table if the threshold is exceeded
                rehash();
                return putInt(key, value);
            }
            int index = (key & 0x7FFFFFFF) % table.length;
            e = new HashEntry();
            e.hash = key;
            e.key = key;
            e.value = value;
            e.next = table[index];
            table[index] = e;
            count++;
            return null;
	}

        public Object put(Object key, Object value)
	{
            if (!(key instanceof Integer)) {
                throw new InternalError(strings[1]);
            }
            return putInt(((Integer) key).intValue(), value);
	}

	public synchronized Object removeInt(int key)
	{
            int index = (key & 0x7FFFFFFF) % table.length;
            // prev trails e1 so a middle entry can be unlinked; a head entry instead moves the
            // bucket slot to its successor.
            for (HashEntry e1 = table[index] , prev = null ; e1 !=null ; prev = e1, e1 = e1.next) {
                if (e1.hash==key) {
                    if (e1.key == key) {
                        if (prev != null) {
                            prev.next = e1.next;
                         }
                        else {
                            table[index] = e1.next;
                        }
                        count--;
                        return e1.value;
                    }
                }
            }
            return null;
	}

	public Object remove(Object key)
        {
            if (!(key instanceof Integer)) {
                throw new InternalError(strings[1]);
            }
            return removeInt(((Integer) key).intValue());
	}

	public synchronized void clear()
	{
            // Empties every bucket but keeps the current capacity and threshold.
            for (int index = table.length; --index >= 0; ) {
		table[index] = null;
            }
            count = 0;
	}

	public synchronized Object clone()
	{
            try
            {
                IntHashtable t = (IntHashtable)super.clone();
                // The copy gets its own bucket array, and each non-null bucket head is replaced by
                // the result of its clone().
                t.table = new HashEntry[table.length];

                for (int i = table.length ; i-- > 0 ; ) {
                    t.table[i] = (table[i] != null)
                        ? (HashEntry)table[i].clone() : null;
		}
                return t;
            }
            catch (CloneNotSupportedException e)
            {
                // The class implements Cloneable, so super.clone() is not expected to throw here.
                throw new InternalError();
            }
	}

    public synchronized String toString() {
        // Keys and values come from two enumerations advanced in step, size() entries each, with
        // strings[0] placed between entries.
        int max = size() - 1;
        StringBuffer buf = new StringBuffer();
        Enumeration k = keys();
        Enumeration e = elements();

        buf.append("");
        for (int i = 0; i <= max; i++) {
            String s1 = k.nextElement().toString();
            String s2 = e.nextElement().toString();
            buf.append(s1 + "" + s2);
            if (i < max) {
                buf.append( strings[0] );
            }
        }
        buf.append("");
        return buf.toString();
    }

    // Obfuscated strings: [0] separator between entries, [1] message for non-Integer keys.
    private static String[] strings = new String[] {
        decode(""),
        decode("")
    };

    /**
     * Each character is XORed with a key cycling through five values by position, and the result
     * is interned.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
