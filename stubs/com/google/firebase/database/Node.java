// Stand-in for the Firebase realtime database (not served): a node of the tree, a value or
// ordered children, kept in insertion order as push keys keep them.
package com.google.firebase.database;

import java.util.LinkedHashMap;
import java.util.Map;

class Node {
	Object value;
	final Map<String, Node> children = new LinkedHashMap<String, Node>();

	Node(Object value) {
		this.value = value;
	}

	synchronized Node child(String key) {
		Node n = children.get(key);
		if (n == null) {
			n = new Node(null);
			children.put(key, n);
		}
		return n;
	}
}
