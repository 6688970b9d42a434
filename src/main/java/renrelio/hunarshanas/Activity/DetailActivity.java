/*
 * Shows one service provider's profile, taken entirely from Intent extras, and loads that
 * provider's reviews from the server into a list. Tapping the call area first makes sure the call
 * permission is held. It then refuses to dial the user's own stored number, or else posts a
 * call-started record and starts the call. onCreate only queues the reviews request; Volley
 * delivers the reply later on the main thread, by which time the adapter built at the end of
 * onCreate exists. Both network calls use their own new Volley queue, a 30 second timeout and no
 * retries.
 */
package renrelio.hunarshanas.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;

import renrelio.hunarshanas.Adapters.ReviewsAdapter;
import renrelio.hunarshanas.Model.Review;
import renrelio.hunarshanas.R;
import renrelio.hunarshanas.Utils.Helper;
import renrelio.hunarshanas.Utils.URLs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class DetailActivity extends AppCompatActivity {

    /**
     * LocId keys the reviews request and LocationServID goes into the call-started record; each is
     * 0 when its extra is absent, and that 0 is then sent as "0".
     */
    int LocationServID, LocId;
    /**
     * Starts as an empty ArrayList shown by the adapter, and is replaced by a fixed-size list once
     * a reviews reply parses.
     */
    List<Review> reviewlist;
    Gson gson;
    ReviewsAdapter reviewsAdapter;
    String UserID;
    /**
     * The user's own number from preferences, or "" when none is stored; the call handler compares
     * the shown number against it.
     */
    String mobileNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        LocId = getIntent().getIntExtra("LocId", 0);
        LocationServID = getIntent().getIntExtra("LocationServID", 0);
        UserID = Helper.GetStrPref("UserID", null, DetailActivity.this);

        String Name = getIntent().getStringExtra("Name");
        String Location = getIntent().getStringExtra("Location");
        String Sub_Location = getIntent().getStringExtra("SubLocation");
        String Per_Charges = getIntent().getStringExtra("Per_Charges");
        String Phone = getIntent().getStringExtra("phoneno");
        String Description = getIntent().getStringExtra("Description");
        String Currency = getIntent().getStringExtra("Currency");
        // String concatenation prints a float with its decimal part, so a wage of 250 shows as
        // "250.0" after the currency and ": ".
        Float Wage = getIntent().getFloatExtra("Wage", 0);
        float Rating_bar = getIntent().getFloatExtra("Rating_Bar", 0);
        int Jobs = getIntent().getIntExtra("Jobs", 0);
        String Occupation = getIntent().getStringExtra("Occupation");
        String Profile_Image = getIntent().getStringExtra("Profile_Image");

        ImageView img_User = findViewById(R.id.img_profile);
        TextView txt_Name = findViewById(R.id.txt_name);
        RatingBar ratingBar = findViewById(R.id.rating_bar);
        TextView txt_rating = findViewById(R.id.txt_rating);
        TextView txt_Location = findViewById(R.id.txt_location);
        final TextView txt_phone = findViewById(R.id.txt_phone);
        TextView txt_wage = findViewById(R.id.txt_wage);
        TextView txt_desc = findViewById(R.id.txt_desc);
        ImageView imgBack = findViewById(R.id.img_back);
        TextView txt_Charges = findViewById(R.id.txt_perCharges);
        TextView txt_occupation = findViewById(R.id.txt_occupation);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        Picasso.get()
                .load(Profile_Image)
                .transform(new CropCircleTransformation())
                .placeholder(R.drawable.ic_user)
                .into(img_User);

        txt_Name.setText(Name);
        ratingBar.setRating(Rating_bar);
        // The job count sits beside the stars in parentheses, so 12 jobs shows as "(12)".
        txt_rating.setText("(" + Jobs + ")");
        // Concatenation prints a missing extra as "null", so both parts absent give "null - null".
        txt_Location.setText(Location + " - " + Sub_Location);
        txt_phone.setText(Phone);
        txt_wage.setText(Currency + ": " + Wage);
        txt_Charges.setText("/" + Per_Charges);
        txt_desc.setText(Description);
        txt_occupation.setText(Occupation);

        mobileNo = Helper.GetStrPref("phonenumber", "", DetailActivity.this);

        RelativeLayout layout_Call = findViewById(R.id.layout_Call);

        layout_Call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without the permission this tap only asks for it and places no call; a later
                // tap, once it is granted, takes the else branch.
                if (ActivityCompat.checkSelfPermission(DetailActivity.this, Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(DetailActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                } else {
                    // The comparison is on the exact text, so the same number written differently
                    // does not match.
                    if (txt_phone.getText().toString().equals(mobileNo)){
                        Toast.makeText(DetailActivity.this, "You cannot make a call to your own phone number", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // The call-started record is only queued here; the dialer starts at once
                        // without waiting for its reply.
                        callInitiated();
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + txt_phone.getText().toString()));
                        startActivity(intent);
                    }
                }
            }
        });

        RecyclerView recyclerView = findViewById(R.id.review_recycler);
        // gson must exist before getReviews is queued, because the reply listener parses with it.
        gson = new GsonBuilder().create();
        reviewlist = new ArrayList<>();
        getReviews(DetailActivity.this);

        // The adapter is built over the empty starting list and receives the parsed reviews later
        // through addItems.
        reviewsAdapter = new ReviewsAdapter(reviewlist, DetailActivity.this);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(DetailActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(reviewsAdapter);

    }

    /**
     * Posts the user id, this provider's service location id and the current time to the call
     * endpoint. The reply and any error are only logged.
     */
    public void callInitiated() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Formatting in UTC makes the sent time independent of the device's time zone; the pattern
        // yields a 19-character string such as year-month-day then hours:minutes:seconds.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        final String formattedDate = sdf.format(new Date());

        Log.d("Call Time", formattedDate);

        // A missing UserID preference stays null here and is sent as the text "null" by the
        // concatenation below.
        final String UserID = Helper.GetStrPref("UserID", null, DetailActivity.this);
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, URLs.Call_Initiated,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Call Response ", response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Call Error ", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tokenid", URLs.TokenID);
                params.put("userservlocid", LocationServID + "");
                params.put("userid", UserID + "");
                params.put("calltime", formattedDate);

                // log the request without the API token
                Map<String, String> loggedParams = new HashMap<>(params);
                // The token is removed from a copy, so the map actually sent still carries it.
                loggedParams.remove("tokenid");
                Log.d("Call Params:", loggedParams.toString());
                return params;
            }
        };
        // 30000 ms timeout and 0 retries, so the backoff multiplier of 1.0 never comes into play.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                1.0f));
        requestQueue.add(request);
    }

    /**
     * Posts the token and LocId to the reviews endpoint. A reply that parses as an array replaces
     * reviewlist and is handed to the adapter.
     */
    public void getReviews(final Context context) {
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.ReviewsData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Details Response ", response);
                // The response must be a JSON array of reviews; any other reply adds none.
                // Arrays.asList gives a fixed-size view, so this list is handed to the adapter and
                // not added to here.
                Review[] reviews = Helper.ParseJson(gson, response, Review[].class);
                if (reviews != null) {
                    reviewlist = Arrays.asList(reviews);
                    reviewsAdapter.addItems(reviewlist);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only a log line is written and the list stays empty.
                Log.d("Details Error ", error.toString());

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tokenid", URLs.TokenID);
                params.put("userserlocID", LocId + "");
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                1.0f));
        requestQueue.add(stringRequest);
    }

}
