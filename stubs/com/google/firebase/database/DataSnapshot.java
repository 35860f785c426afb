// Stand-in for the Firebase realtime database (not served): a read part of the tree, mapped to
// the caller's class by field name.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DataSnapshot {
	private final Node node;

	DataSnapshot(Node node) {
		this.node = node;
	}

	/** The children, in order. */
	public Iterable<DataSnapshot> getChildren() {
		List<DataSnapshot> list = new ArrayList<DataSnapshot>();
		for (Node n : node.children.values()) {
			list.add(new DataSnapshot(n));
		}
		return list;
	}

	/** The value as an object of the class, or null when there is none. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public <T> T getValue(Class<T> type) {
		if (node.children.isEmpty()) {
			return node.value == null ? null : (T) node.value;
		}
		if (node.value == null && !hasFields(node, type)) {
			// A query result: the one child that matched.
			for (Node n : node.children.values()) {
				return new DataSnapshot(n).getValue(type);
			}
		}
		try {
			java.lang.reflect.Constructor<T> ctor = type.getDeclaredConstructor();
			ctor.setAccessible(true);
			T obj = ctor.newInstance();
			for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					Node child = node.children.get(f.getName());
					if (child == null || Modifier.isStatic(f.getModifiers()) || child.value == null) {
						continue;
					}
					f.setAccessible(true);
					Object v = child.value;
					if (f.getType().isEnum()) {
						v = Enum.valueOf((Class<Enum>) f.getType(), (String) v);
					} else if (f.getType() == int.class) {
						v = ((Number) v).intValue();
					} else if (f.getType() == long.class) {
						v = ((Number) v).longValue();
					}
					f.set(obj, v);
				}
			}
			return obj;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean hasFields(Node n, Class<?> type) {
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (n.children.containsKey(f.getName())) {
					return true;
				}
			}
		}
		return false;
	}
}
