// Stand-in for the Firebase realtime database (not served): one tree in this process, shared by
// every user of it, as the real database is shared by every device.
package com.google.firebase.database;

public class FirebaseDatabase {
	private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
	final Node root = new Node(null);

	public static FirebaseDatabase getInstance() {
		return INSTANCE;
	}

	public DatabaseReference getReference() {
		return new DatabaseReference(root);
	}
}
