package com.bt.myomegle.backend;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Only prints a matched User. Cancellation is ignored and no caller is notified.
 */
class FirebaseAdapter$4 implements ValueEventListener {
    public void onDataChange(DataSnapshot dataSnapshot) {
        User user = dataSnapshot.a(User.class);
        if (user != null) {
            System.out.println("USER: " + user);
        }
    }

    public void onCancelled(DatabaseError databaseError) {
    }
}
