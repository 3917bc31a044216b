/* Stand-in for the result of a Firebase sign-in: only the type is used. */
package com.google.firebase.auth;

public interface AuthResult {
}
