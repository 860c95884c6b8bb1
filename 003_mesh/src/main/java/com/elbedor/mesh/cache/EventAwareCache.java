/*
 * Bounded map cache that clears or removes entries in response to Vert.x event-bus messages. The
 * builder collects Vert.x, a name, a size limit, the events and an action, and build passes them
 * to the constructor. The constructor subscribes one consumer per event, and each message calls
 * the action with this cache so the action can call invalidate.
 */
package com.elbedor.mesh.cache;

import com.elbedor.mesh.core.rest.MeshEvent;

import io.vertx.core.Vertx;
import io.vertx.core.eventbus.Message;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * A bounded cache (least recently used entries go first) that runs its action on each event it
 * listens to.
 */
public class EventAwareCache<K, V> {

	protected final String name;
	protected final Map<K, V> entries;

	protected EventAwareCache(Vertx vertx, String name, long maxSize, MeshEvent[] events,
		BiConsumer<Message<Object>, EventAwareCache<K, V>> action) {
		this.name = name;
		// Access order (third argument true) moves an entry to the newest end on get, so the
		// eldest is the least recently used. With maxSize 2, putting a and b, reading a, then
		// putting c removes b.
		this.entries = Collections.synchronizedMap(new LinkedHashMap<K, V>(16, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
				// If maxSize was never set on the builder, it is 0, and each entry is removed
				// right after it is put.
				return size() > maxSize;
			}
		});
		for (MeshEvent event : events) {
			vertx.eventBus().<Object>consumer(event.address, msg -> action.accept(msg, this));
		}
	}

	public V get(K key) {
		return entries.get(key);
	}

	public void put(K key, V value) {
		entries.put(key, value);
	}

	public void invalidate() {
		entries.clear();
	}

	public void invalidate(K key) {
		entries.remove(key);
	}

	public static class Builder<K, V> {

		private final Vertx vertx;
		private MeshEvent[] events;
		private BiConsumer<Message<Object>, EventAwareCache<K, V>> action;
		private String name;
		private long maxSize;

		public Builder(Vertx vertx) {
			this.vertx = vertx;
		}

		public Builder<K, V> events(MeshEvent... events) {
			this.events = events;
			return this;
		}

		public Builder<K, V> action(BiConsumer<Message<Object>, EventAwareCache<K, V>> action) {
			this.action = action;
			return this;
		}

		public Builder<K, V> name(String name) {
			this.name = name;
			return this;
		}

		public Builder<K, V> maxSize(long maxSize) {
			this.maxSize = maxSize;
			return this;
		}

		public EventAwareCache<K, V> build() {
			return new EventAwareCache<>(vertx, name, maxSize, events, action);
		}
	}
}
