/*
 * Collects a phone number, asks Firebase to text a verification code to it, and hands the
 * resulting verification ID to OTP_Auth. The send button is enabled only while the field holds
 * exactly ten characters. A tap first checks connectivity, then prefixes the number with +92 and
 * starts verification with a 60-second timeout. mCallbacks receives the outcome: a sent code opens
 * OTP_Auth with the ID and the number, and a failure shows a toast. The phone field links the two
 * steps, because sendVerificationCode sets it and onCodeSent reads it later.
 */
package renrelio.hunarshanas.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import renrelio.hunarshanas.R;

import java.util.concurrent.TimeUnit;

public class PhoneNumber_Auth extends AppCompatActivity implements View.OnClickListener {

    private static final String OPENSANS_REGULAR = "fonts/OpenSans-Regular.ttf";
    private static final String OPENSANS_SEMIBOLD = "fonts/OpenSans-Semibold.ttf";
    EditText ed_phoneNumber;
    Button btn_send;
    FirebaseAuth mAuth;
    RelativeLayout relative_loading;
    /**
     * Assigned in sendVerificationCode and read later in onCodeSent, so it must be set before
     * verification starts.
     */
    String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_number__auth);

        mAuth=FirebaseAuth.getInstance();

        ed_phoneNumber=findViewById(R.id.ed_phoneno);
        relative_loading=findViewById(R.id.loadinglayout);
        btn_send=findViewById(R.id.btn_send);
        TextView second_layer=findViewById(R.id.sec_welcome);

        Typeface openSansRegular=Typeface.createFromAsset(getAssets(),OPENSANS_REGULAR);
        Typeface openSansSemibold=Typeface.createFromAsset(getAssets(),OPENSANS_SEMIBOLD);
        ed_phoneNumber.setTypeface(openSansRegular);
        btn_send.setTypeface(openSansSemibold);
        second_layer.setTypeface(openSansSemibold);

        ed_phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts raw characters, so "3001234567" (ten) enables the button, while nine or
                // eleven characters disable it.
                boolean isNumberValid = ed_phoneNumber.getText().toString().length() == 10;
                btn_send.setEnabled(isNumberValid);
                if (isNumberValid) {
                    // The background follows the enabled state, so a grey button is also a
                    // disabled one.
                    btn_send.setBackgroundResource(R.drawable.rounded_corner_login);
                } else {
                    btn_send.setBackgroundResource(R.drawable.rounded_corner_logingrey);
                }
            }
        });

        btn_send.setOnClickListener(this);
    }
    /**
     * Delivered for the activity passed to verifyPhoneNumber; each branch hides the loading
     * overlay that sendVerificationCode showed.
     */
    PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks=new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onVerificationCompleted(PhoneAuthCredential credential) {
            // When Firebase verifies instantly, the credential is only logged here and not used
            // for sign-in, so the user stays on this screen.
            relative_loading.setVisibility(View.INVISIBLE);
            Log.d("Verification", "Completed");
        }

        @Override
        public void onVerificationFailed(FirebaseException e) {
            relative_loading.setVisibility(View.INVISIBLE);
            Toast.makeText(PhoneNumber_Auth.this, "Unable to send OTP", Toast.LENGTH_SHORT).show();
            Log.d("Verification", "Failed " + e.getMessage());
        }

        @Override
        public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
            // s is the verification ID that OTP_Auth pairs with the typed code to build the
            // sign-in credential.
            super.onCodeSent(s, forceResendingToken);

            relative_loading.setVisibility(View.INVISIBLE);
            Intent intent = new Intent(PhoneNumber_Auth.this, OTP_Auth.class);
            intent.putExtra("otpkey", s);
            intent.putExtra("phoneno",phone);
            startActivity(intent);
            // Finishing keeps Back from returning to number entry once the code has been sent.
            finish();
        }
    };
    @Override
    public void onClick(View v) {
        boolean networkAvailable = isNetworkAvailable(PhoneNumber_Auth.this);
        if (networkAvailable) {
            sendVerificationCode();
        } else {
            Toast.makeText(PhoneNumber_Auth.this, "Check your internet connection", Toast.LENGTH_LONG).show();
        }
    }
    public boolean isNetworkAvailable(Context applicationContext) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both conditions are needed: an active network that exists but is not connected still
        // counts as unavailable.
        return connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isConnected();

    }
    private void sendVerificationCode() {
        // For example, "3001234567" becomes "+923001234567", the form passed to Firebase below.
        phone="+92"+ed_phoneNumber.getText().toString();
        if (phone.isEmpty()) {
            ed_phoneNumber.setError("Phone number is required");
            ed_phoneNumber.requestFocus();
        } else if(phone.length() < 10 ){
            ed_phoneNumber.setError("Please enter a valid phone");
            ed_phoneNumber.requestFocus();
        } else{
            relative_loading.setVisibility(View.VISIBLE);
            // The 60-second timeout bounds how long Firebase waits to retrieve the code
            // automatically, and it reports through mCallbacks.
            PhoneAuthProvider.getInstance().verifyPhoneNumber(
                    phone,        // Phone number to verify
                    60,                 // Timeout duration
                    TimeUnit.SECONDS,   // Unit of timeout
                    PhoneNumber_Auth.this,               // Activity (for callback binding)
                    mCallbacks);
        }
    }

}
