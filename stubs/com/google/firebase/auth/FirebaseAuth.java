/*
 * Stand-in for Firebase Authentication: sign-in is refused (the task fails at once) and nobody is
 * ever signed in.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return Tasks.forException(new Exception("Firebase sign-in is not available in this build"));
    }

    public FirebaseUser getCurrentUser() {
        return null;
    }
}
