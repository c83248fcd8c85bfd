/*
 * Writes a student's push token to the Firebase Realtime Database at students/<studentId>,
 * replacing any value already there. The write's result is not observed.
 */
package com.belvotia.alumnos.utils;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class FirebaseDB
{
    public void writeUserData(String studentId, String pushToken) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference myRef = database.getReference("students/" + studentId);
        myRef.setValue(pushToken);
    }
}
