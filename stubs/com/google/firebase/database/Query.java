// Stand-in for the Firebase realtime database (not served): a query over a node's children,
// ordered by one child key, bounded, the first n of them.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query {
	final Node node;
	String orderBy;
	String start;
	String end;
	int limit = Integer.MAX_VALUE;

	Query(Node node) {
		this.node = node;
	}

	private Query copy() {
		Query q = new Query(node);
		q.orderBy = orderBy;
		q.start = start;
		q.end = end;
		q.limit = limit;
		return q;
	}

	public Query orderByChild(String key) {
		Query q = copy();
		q.orderBy = key;
		return q;
	}

	public Query startAt(String value) {
		Query q = copy();
		q.start = value;
		return q;
	}

	public Query endAt(String value) {
		Query q = copy();
		q.end = value;
		return q;
	}

	/** Keeps the first n children. */
	public Query limitToFirst(int n) {
		Query q = copy();
		q.limit = n;
		return q;
	}

	public void addListenerForSingleValueEvent(ValueEventListener listener) {
		List<Map.Entry<String, Node>> kids;
		synchronized (node) {
			kids = new ArrayList<Map.Entry<String, Node>>(node.children.entrySet());
		}
		List<Map.Entry<String, Node>> hits = new ArrayList<Map.Entry<String, Node>>();
		for (Map.Entry<String, Node> e : kids) {
			String v = orderBy == null ? e.getKey() : keyOf(e.getValue());
			if (v == null && (start != null || end != null)) {
				continue;
			}
			// All values compare as text, so "10" sorts before "9", unlike Firebase, which orders
			// numbers numerically.
			if ((start == null || v.compareTo(start) >= 0) && (end == null || v.compareTo(end) <= 0)) {
				hits.add(e);
			}
		}
		if (orderBy != null) {
			Collections.sort(hits, new Comparator<Map.Entry<String, Node>>() {
				@Override
				public int compare(Map.Entry<String, Node> x, Map.Entry<String, Node> y) {
					String a = keyOf(x.getValue()), b = keyOf(y.getValue());
					return a == null ? (b == null ? 0 : -1) : b == null ? 1 : a.compareTo(b);
				}
			});
		}
		hits = hits.subList(0, Math.min(limit, hits.size()));
		Node result = new Node(null);
		for (Map.Entry<String, Node> e : hits) {
			result.children.put(e.getKey(), e.getValue());
		}
		// Called at once on the caller's thread, unlike Firebase, which delivers asynchronously on
		// the main thread.
		listener.onDataChange(new DataSnapshot(result));
	}

	private String keyOf(Node n) {
		Node c = n.children.get(orderBy);
		return c == null || c.value == null ? null : String.valueOf(c.value);
	}
}
