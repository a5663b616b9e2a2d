package com.norratec.lib;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 最近使用的item以强引用存储在LRU的LinkedHashMap中，数量受限于总量限制；
 * 同时所有item以弱引用保存，除非被GC回收，可以一直从其中获得。
 * 
 */
public final class WeakLruCache<K, V> {
	/**
	 * Notified with the value of each weak entry that the GC has cleared.
	 */
	public interface EvictionListener {
		public void onEvicted(Object sender);
	}

	/**
	 * The Class WeakValue.
	 */
	private static final class WeakValue<K, V>
			extends WeakReference<V> {

		/** The key. */
		K key;

		/**
		 * Instantiates a new weak value.
		 *
		 * @param key the key
		 * @param value the value
		 * @param queue the queue
		 */
		public WeakValue(K key, V value,
				ReferenceQueue queue) {
			super(value, queue);
			this.key = key;
		}
	}

	/** The listener. */
	private EvictionListener listener;

	/** The cache. */
	private final HashMap<K, V> cache;

	/** The entries. */
	private final HashMap<K, WeakValue<K, V>> entries = new HashMap<K, WeakValue<K, V>>();

	/** The queue. */
	private ReferenceQueue<V> queue = new ReferenceQueue<V>();

	/**
	 * Instantiates a new weak lru cache.
	 *
	 * @param maxSize
	 *            the max size
	 */
	public WeakLruCache(final int maxSize) {
		// Access-ordered LinkedHashMap: get() moves an entry to the end, and removeEldestEntry
		// drops the least recently used once size exceeds maxSize. E.g. maxSize 10: the 11th put
		// evicts the oldest strong entry.
		this.cache = new LinkedHashMap<K, V>(maxSize, 0.75f, true) {
			protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
				return size() > maxSize;
			}
		};
	}

	/**
	 * Cleanup references.
	 */
	private void cleanupReferences() {
		// Drains cleared references. be.get() is already null for a cleared reference, so the
		// listener receives null.
		@SuppressWarnings("unchecked")
		WeakValue<K, V> be = (WeakValue<K, V>) queue.poll();
		while (be != null) {
			if (this.listener != null)
				this.listener.onEvicted(be.get());
			// Removes only this WeakValue, so a cleared old value leaves a newer one put under the
			// same key.
			if (entries.get(be.key) == be)
				entries.remove(be.key);
			be = (WeakValue<K, V>) queue.poll();
		}
	}

	/**
	 * Sets the listener.
	 */
	public void setListener(EvictionListener l) {
		listener = l;
	}

	/**
	 * Put.
	 * 
	 * @param key
	 *            the key
	 * @param value
	 *            the value
	 * @return the v
	 */
	public synchronized V put(K key, V value) {
		cleanupReferences();
		// Every value sits in both maps: strongly while among the recent maxSize, weakly until the
		// GC clears it.
		cache.put(key, value);
		WeakValue<K, V> old = entries.put(key, new WeakValue<K, V>(key, value,
				queue));
		// Returns the previous value only if it has not been collected yet.
		return old == null ? null : old.get();
	}

	/**
	 * Gets the.
	 * 
	 * @param key
	 *            the key
	 * @return the v
	 */
	public synchronized V get(K key) {
		cleanupReferences();
		V v = cache.get(key);
		// A miss in the strong map falls back to the weak entry, which may still hold a value
		// evicted from the LRU.
		if (v == null) {
			WeakValue<K, V> e = entries.get(key);
			if (e == null)
				return null;
			return e.get();
		}
		return v;

	}
}
