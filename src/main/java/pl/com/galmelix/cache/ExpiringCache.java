/*
 * Keeps at most maxEntries key/value pairs, each stamped at put with the time it expires. get
 * removes an expired entry and reports a miss, and put evicts the earliest-inserted key once the
 * size passes the bound. Both methods lock the instance.
 */
package pl.com.galmelix.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A bounded cache whose entries expire a fixed time after they were put.
 */
public class ExpiringCache {
	private final long ttlMillis;
	private final Map<Object, Object[]> entries;

	public ExpiringCache(final int maxEntries, long ttlMillis) {
		this.ttlMillis = ttlMillis;
		this.entries = new LinkedHashMap<Object, Object[]>() {
			private static final long serialVersionUID = 1L;

			protected boolean removeEldestEntry(Map.Entry<Object, Object[]> eldest) {
				return size() > maxEntries;
			}
		};
	}

	public synchronized Object get(Object key) {
		Object[] entry = entries.get(key);
		if (entry == null)
			return null;
		// Expiry is strict: a read at exactly the stamped time still returns the value.
		if (System.currentTimeMillis() > (Long) entry[1]) {
			entries.remove(key);
			return null;
		}
		return entry[0];
	}

	public synchronized void put(Object key, Object value) {
		entries.put(key, new Object[] { value, System.currentTimeMillis() + ttlMillis });
	}
}
