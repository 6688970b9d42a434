/*
 * Serves as the entry screen for users who are not logged in. On the first run it opens the
 * privacy policy screen, and it writes the placeholder image as a PNG to external storage.
 * Whenever it resumes with the "LoggedIn" preference set to "yes", it goes straight to
 * MainActivity. Guest login runs two POST requests in a chain: registering the device, and only
 * after a successful reply, authenticating the guest number. The loader stays visible across both
 * requests and is hidden when the second one finishes or when either one fails.
 */
package renrelio.hunarshanas.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import renrelio.hunarshanas.Model.AuthenticateUser;
import renrelio.hunarshanas.R;
import renrelio.hunarshanas.Utils.Helper;
import renrelio.hunarshanas.Utils.URLs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class StartingScreen extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout loadingLayout;
    Context context;
    Gson gson;
    private static final String OPENSANS_SEMIBOLD = "fonts/OpenSans-Semibold.ttf";

    private static final String OPENSANS_BOLD = "fonts/OpenSans-Bold.ttf";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starting_screen);
        context = StartingScreen.this;
        gson= new GsonBuilder().create();

        SharedPreferences prefs = getSharedPreferences("FirstRun", MODE_PRIVATE);
        if (prefs.getBoolean("firstrun", true)) {
            // The flag is saved before the policy screen opens, so the policy shows only on the
            // very first launch even if the user leaves it early.
            prefs.edit().putBoolean("firstrun", false).apply();
            Intent intent = new Intent(StartingScreen.this, Privacy_Policy.class);
            startActivity(intent);
        }

        loadingLayout = findViewById(R.id.loadinglayout);
        Button Signin = findViewById(R.id.signin);
        TextView termsandcondition = findViewById(R.id.termsandcond);
        TextView FirstText = findViewById(R.id.first_text);
        TextView SecondText = findViewById(R.id.second_text);
        Button SkipRegistration = findViewById(R.id.skipReg);

        Typeface opensans_bold = Typeface.createFromAsset(getAssets(), OPENSANS_BOLD);
        Typeface opensans_semibold = Typeface.createFromAsset(getAssets(), OPENSANS_SEMIBOLD);

        Signin.setTypeface(opensans_bold);
        FirstText.setTypeface(opensans_bold);
        SkipRegistration.setTypeface(opensans_bold);
        SecondText.setTypeface(opensans_semibold);
        termsandcondition.setTypeface(opensans_semibold);


        Signin.setOnClickListener(this);
        termsandcondition.setOnClickListener(this);
        SkipRegistration.setOnClickListener(this);

        // The PNG is written at the external storage root and overwrites any earlier copy on each
        // creation. Writing it needs the storage permission that SplashScreen asks for. Failures
        // are only printed, and the screen works without the file.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_placeholder);

        String  extr = Environment.getExternalStorageDirectory().toString();
        FileOutputStream fos = null;
        try {
            File f=new File(extr,"ic_placeholder.PNG");
            fos = new FileOutputStream(f);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }





    }

    /**
     * onResume runs after onCreate and on every return to this screen, so a stored "yes" skips it
     * each time.
     */
    @Override
    protected void onResume() {
        super.onResume();

        String Loggedin = Helper.GetStrPref("LoggedIn","",StartingScreen.this);
        if (Loggedin.equals("yes")) {
            Intent intent = new Intent(StartingScreen.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true only when there is an active network and it is connected. With no active
        // network it returns false.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.skipReg:
                // Without a connection the loader is never shown and no request starts.
                if (!isNetworkAvailable(StartingScreen.this)) {
                    Toast.makeText(StartingScreen.this, "Check your internet connection", Toast.LENGTH_LONG).show();
                    break;
                }
                loadingLayout.setVisibility(View.VISIBLE);
                String android_id = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                RegisterGuest_User(android_id);


                break;
            case R.id.signin:
                // The sign-in path finishes this screen, so going back from PhoneNumber_Auth does
                // not return here.
                Intent intent = new Intent(StartingScreen.this, PhoneNumber_Auth.class);
                startActivity(intent);
                finish();
                break;

            case R.id.termsandcond:
                // Opens the policy page in whichever app handles a VIEW intent for the address.
                Uri webpage = Uri.parse("http://provider-portal.example/privacy-policy/");
                Intent intent1 = new Intent(Intent.ACTION_VIEW, webpage);
                startActivity(intent1);
                break;
        }
    }

    private void RegisterGuest_User(String android_id) {

        // The Android ID is saved again before the request, matching the value that SplashScreen
        // stored.
        Helper.InsertStrPref(URLs.ANDROID_ID, android_id, context);

        RequestQueue requestQueue = Volley.newRequestQueue(StartingScreen.this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.Register_GuestUser,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String Response) {
                        Log.d("Register_Response ", Response);

                        // Any successful reply starts authentication, whatever the body says, and
                        // the loader stays visible until that request finishes.
                        AuthenticateUser();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("RegisterGuest_User ", error.toString());
                        loadingLayout.setVisibility(View.GONE);
                        Toast.makeText(context, "Unable to log in as a guest, try again", Toast.LENGTH_LONG).show();
                    }
                }
        ) {

                // Both requests send their fields as form data, which matches the form-encoded
                // content type declared below.
                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<>();
                    params.put("tokenid", URLs.TokenID);
                    params.put("deviceid", android_id);


                    return params;
                }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };

        requestQueue.add(stringRequest);
    }


    private void AuthenticateUser() {

        // The guest number is saved as "phonenumber" before the request is sent, so it is already
        // stored even if authentication fails.
        Helper.InsertStrPref("phonenumber", URLs.GuestMobileNo, context);
        RequestQueue requestQueue = Volley.newRequestQueue(StartingScreen.this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.AuthenticateUser,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String Response) {
                        Log.d("Authorize_Response ", Response);
                        // The loader is hidden before parsing, so it also disappears when the
                        // reply is not the expected array.
                        loadingLayout.setVisibility(View.GONE);

                        // The response is read as a JSON array, and its first entry decides.
                        AuthenticateUser[] userList = Helper.ParseJson(gson, Response, AuthenticateUser[].class);
                        // Only the exact string "true" logs in. Any other value, or a reply with no
                        // entry, leaves the user on this screen with the loader hidden.
                        if (userList != null && userList.length > 0 && "true".equals(userList[0].getResponse())) {
                            Helper.InsertStrPref("LoggedIn", "yes", context);
                            Intent intent = new Intent(context, MainActivity.class);
                            startActivity(intent);
                            finish();

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Authorize_Error ", error.toString());
                        loadingLayout.setVisibility(View.GONE);
                        Toast.makeText(context, "Unable to log in as a guest, try again", Toast.LENGTH_LONG).show();

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("tokenid", URLs.TokenID);
                // The fixed guest number is sent as uno, and no number typed by the user is
                // involved.
                params.put("uno", URLs.GuestMobileNo);
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        requestQueue.add(stringRequest);
    }
}
