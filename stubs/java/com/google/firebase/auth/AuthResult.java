// Stand-in for Firebase Auth (see PhoneAuthProvider): the result of a sign-in.
package com.google.firebase.auth;

public interface AuthResult {
}
