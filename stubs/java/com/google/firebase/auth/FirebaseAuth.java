// Stand-in for Firebase Auth (see PhoneAuthProvider): signing in succeeds when the code is the one
// made for the credential's verification id.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        TaskCompletionSource<AuthResult> result = new TaskCompletionSource<>();
        if (credential.matches()) {
            result.setResult(new AuthResult() {
            });
        } else {
            result.setException(new FirebaseAuthInvalidCredentialsException("The verification code is invalid."));
        }
        return result.getTask();
    }
}
