// Stand-in for Firebase Auth (see PhoneAuthProvider): a verification id with the code typed for it.
package com.google.firebase.auth;

public class PhoneAuthCredential {

    private final String verificationId;
    private final String code;

    PhoneAuthCredential(String verificationId, String code) {
        this.verificationId = verificationId;
        this.code = code;
    }

    boolean matches() {
        return code != null && code.equals(PhoneAuthProvider.codes.get(verificationId));
    }
}
