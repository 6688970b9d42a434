/*
 * Confirms the SMS code the user types, first with Firebase and then with the app's own server,
 * and routes the user onward from the server's answer. It reads the Firebase verification ID and
 * the phone number from the launching intent, turns the typed code plus that ID into a phone
 * credential, and signs in with it. When sign-in succeeds, it saves the number to preferences and
 * POSTs it to the server. The first entry of the server's reply picks either the main screen or
 * the registration screen. The loading overlay is shown when verification starts and hidden again
 * on every failure path and on any server reply.
 */
package renrelio.hunarshanas.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import renrelio.hunarshanas.Model.AuthenticateUser;
import renrelio.hunarshanas.R;
import renrelio.hunarshanas.Utils.Helper;
import renrelio.hunarshanas.Utils.URLs;

import java.util.HashMap;
import java.util.Map;

public class OTP_Auth extends AppCompatActivity {

    private static final String OPENSANS_SEMIBOLD = "fonts/OpenSans-Semibold.ttf";
    EditText ed_otp;
    /**
     * otpCode is the verification ID Firebase handed to PhoneNumber_Auth in onCodeSent, not the
     * code the user types; Phonenum is the number already prefixed with +92 there.
     */
    String otpCode,Phonenum;
    FirebaseAuth mAuth;
    /**
     * Loading overlay that stays visible from verifySignInCode until Firebase fails or the server
     * request returns.
     */
    RelativeLayout relativeLayout;
    Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp__auth);
        gson = new GsonBuilder().create();
        // These extra keys must match the ones PhoneNumber_Auth puts in onCodeSent, or
        // getStringExtra returns null for them.
        otpCode = getIntent().getStringExtra("otpkey");
        Phonenum = getIntent().getStringExtra("phoneno");
        mAuth=FirebaseAuth.getInstance();
        relativeLayout = findViewById(R.id.loadinglayout);
        ed_otp = findViewById(R.id.ed_otp);
        Button btn_verify = findViewById(R.id.btn_verify);
        TextView txt_code = findViewById(R.id.txt_code);

        //Fonts
        Typeface openSansSemibold = Typeface.createFromAsset(getAssets(), OPENSANS_SEMIBOLD);
        ed_otp.setTypeface(openSansSemibold);
        btn_verify.setTypeface(openSansSemibold);
        txt_code.setTypeface(openSansSemibold);

        btn_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                // A null active network is treated as offline, so nothing is sent and only the
                // toast appears.
                if (activeNetworkInfo == null) {
                    Toast.makeText(OTP_Auth.this, "Check your internet connection", Toast.LENGTH_LONG).show();
                } else {
                    String UserOtp = ed_otp.getText().toString();
                    // Empty input is ignored without any message; any non-empty text is passed on,
                    // and Firebase alone decides whether it is correct.
                    if (!UserOtp.isEmpty()) {
                        verifySignInCode(UserOtp);
                    }
                }
            }
        });
    }

    private void verifySignInCode(String code){
        relativeLayout.setVisibility(View.VISIBLE);
        // Firebase checks the typed code against this verification ID, so both values from the
        // earlier step are needed to build the credential.
        PhoneAuthCredential credential=PhoneAuthProvider.getCredential(otpCode,code);
        signInWithPhoneAuthCredential(credential);

    }
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential){
        // Passing the activity scopes the listener to its lifecycle, so the callback is dropped
        // once the activity stops.
        mAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if(task.isSuccessful()){
                    // The number is stored as soon as Firebase accepts the code, before the server
                    // has answered, so it stays saved even if the server step fails.
                    Helper.InsertStrPref("phonenumber",Phonenum,OTP_Auth.this);
                    AuthenticateUser();
                } else {
                    relativeLayout.setVisibility(View.GONE);
                    // Only a wrong code gets a message; any other Firebase failure just hides the
                    // overlay and leaves the user on this screen.
                    if(task.getException() instanceof FirebaseAuthInvalidCredentialsException){
                        Log.d("Error ! ","Incorrect Verification Code");
                        Toast.makeText(OTP_Auth.this, "Incorrect verification code", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void AuthenticateUser() {
        // A new request queue is built on every call, and each press of Verify that gets this far
        // sends one more POST.
        RequestQueue requestQueue= Volley.newRequestQueue(OTP_Auth.this);
        StringRequest request=new StringRequest(Request.Method.POST, URLs.AuthenticateUser, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Authorize_Response ",response);
                relativeLayout.setVisibility(View.GONE);
                // The reply is read as a JSON array of AuthenticateUser, and only its first
                // element is used below.
                AuthenticateUser[] authenticateUserList=Helper.ParseJson(gson,response,AuthenticateUser[].class);
                // A reply with no entry tells nothing, so the user stays here to try again.
                if(authenticateUserList==null || authenticateUserList.length==0){
                    Toast.makeText(OTP_Auth.this, "Unable to sign in, try again", Toast.LENGTH_LONG).show();
                    return;
                }
                AuthenticateUser authenticateUser=authenticateUserList[0];
                // Only the exact string "true" opens the main screen; "True", null or any other
                // value sends the user to registration instead.
                if("true".equals(authenticateUser.getResponse())){
                    // LoggedIn is set to yes only on this path, so a user sent to registration is
                    // not marked as logged in yet.
                    Helper.InsertStrPref("LoggedIn","yes",OTP_Auth.this);
                    startActivity(new Intent(OTP_Auth.this,MainActivity.class));
                    // Finishing removes this screen from the back stack, so Back from the next
                    // screen does not return to code entry.
                    finish();
                }else {
                    startActivity(new Intent(OTP_Auth.this,AddRegistrationData.class));
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Authorize_Error ",error.toString());
                relativeLayout.setVisibility(View.GONE);
                // The user stays here, and pressing Verify again repeats both the Firebase sign-in
                // and this request.
                Toast.makeText(OTP_Auth.this, "Unable to sign in, try again", Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // Sent as the form fields tokenid and uno, encoded as declared in
                // getBodyContentType.
                Map<String,String>params=new HashMap<>();
                params.put("tokenid", URLs.TokenID);
                params.put("uno",Phonenum);
                return params;
            }
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        } ;
        requestQueue.add(request);
    }
}
