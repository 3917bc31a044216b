/* Stand-in for a Firebase sign-in credential: only the type is used. */
package com.google.firebase.auth;

public class AuthCredential {
    AuthCredential() {
    }
}
