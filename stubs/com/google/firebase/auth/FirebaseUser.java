/* Stand-in for a signed-in Firebase user: only the type is used (nobody signs in). */
package com.google.firebase.auth;

public class FirebaseUser {
}
