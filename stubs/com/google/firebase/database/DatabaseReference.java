// Stand-in for the Firebase realtime database (not served): a place in the tree.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

public class DatabaseReference extends Query {
	private static long lastPush;

	DatabaseReference(Node node) {
		super(node);
	}

	public DatabaseReference child(String path) {
		Node n = node;
		for (String part : path.split("/")) {
			n = n.child(part);
		}
		return new DatabaseReference(n);
	}

	/** A new child under a time-ordered unique key. */
	public DatabaseReference push() {
		synchronized (DatabaseReference.class) {
			// Keys are "-" plus a zero-padded 15-digit millisecond count that only rises, unlike
			// Firebase's 20-character push ids, which add random characters.
			lastPush = Math.max(lastPush + 1, System.currentTimeMillis());
			return child(String.format("-%015d", lastPush));
		}
	}

	/** Writes a value: a map, a plain value, or an object's fields. */
	public void setValue(Object value) {
		// Writes synchronously, unlike Firebase's asynchronous setValue.
		synchronized (node) {
			node.children.clear();
			node.value = null;
			write(node, value);
		}
	}

	private static void write(Node n, Object value) {
		if (value == null || value instanceof String || value instanceof Number
				|| value instanceof Boolean) {
			n.value = value;
		} else if (value instanceof Enum) {
			n.value = ((Enum<?>) value).name();
		} else if (value instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				write(n.child(String.valueOf(e.getKey())), e.getValue());
			}
		} else if (value instanceof Iterable) {
			int i = 0;
			for (Object o : (Iterable<?>) value) {
				write(n.child(String.valueOf(i++)), o);
			}
		} else {
			for (Class<?> c = value.getClass(); c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) {
						continue;
					}
					try {
						f.setAccessible(true);
						Object v = f.get(value);
						if (v != null) {
							write(n.child(f.getName()), v);
						}
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}
}
