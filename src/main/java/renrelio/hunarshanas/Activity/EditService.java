/*
 * Lets a provider change the amount, the daily or hourly charge type and the sub-location of one
 * service location, or delete it from the menu. The charge type is persisted in the "EditServices"
 * preferences under "edit_save_in" as soon as it is tapped. updateService reads it back when
 * sending and turns it into chargestype 1 for daily and 0 otherwise. The sub-location spinner is
 * filled later by getLocations. Until that reply arrives locationWiseList is null, and save and
 * delete send sub-location 0. Each request uses its own Volley queue, a 30 second timeout and no
 * retries, and the screen closes after the edit reply or its failure.
 */
package renrelio.hunarshanas.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import renrelio.hunarshanas.Adapters.Spinner_Adapter;
import renrelio.hunarshanas.Model.ServicesLocation;
import renrelio.hunarshanas.Model.SubLocation;
import renrelio.hunarshanas.R;
import renrelio.hunarshanas.Utils.Helper;
import renrelio.hunarshanas.Utils.URLs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditService extends AppCompatActivity implements View.OnClickListener {

    /**
     * The service location record being edited; it is sent as userserlocID on both update and
     * delete.
     */
    int service_LocationID;
    EditText ed_charges;
    TextView tv_daily;
    TextView tv_hourly;
    Context context;
    Spinner spinner_subLocation;
    /**
     * These two strings are what gets stored under "edit_save_in". updateService compares only
     * against Daily, so any other stored value counts as hourly.
     */
    private static final String HOURLY = "hourly";
    private static final String Daily = "daily";
    private static final String OPENSANS_SEMIBOLD = "fonts/OpenSans-Semibold.ttf";
    private static final String OPENSANS_BOLD = "fonts/OpenSans-Bold.ttf";
    /**
     * LocationID filters the sub-locations offered in the spinner, and SubLocationID picks the one
     * preselected; both are 0 when their extras are absent.
     */
    int LocationID, SubLocationID;
    /**
     * Null until the locations reply parses. Afterwards index 0 holds the "Change Sub Location"
     * placeholder and the matching sub-locations follow, so spinner positions equal list indexes.
     */
    List<SubLocation> locationWiseList;
    /**
     * Tracks which option is currently highlighted, so that a tap on the option already chosen
     * changes nothing.
     */
    boolean hourly_selected;
    /**
     * The "EditServices" preferences keep the charge type across launches; the one editor is
     * reused for every write.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_service);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = EditService.this;

        sharedPreferences = getSharedPreferences("EditServices", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        final Typeface opensans_semibold = Typeface.createFromAsset(getAssets(), OPENSANS_SEMIBOLD);
        final Typeface opensans_bold = Typeface.createFromAsset(getAssets(), OPENSANS_BOLD);

        TextView toolbar_text = findViewById(R.id.toolbar_text);
        toolbar_text.setTypeface(opensans_bold);

        String Location, JobTitle, Image, Charges;

        Location = getIntent().getStringExtra("Location");
        service_LocationID = getIntent().getIntExtra("ServiceLocationID", 0);
        SubLocationID = getIntent().getIntExtra("SubLocationID", 0);
        LocationID = getIntent().getIntExtra("LocationID", 0);
        JobTitle = getIntent().getStringExtra("JobTitle");
        Image = getIntent().getStringExtra("Image");
        Charges = getIntent().getStringExtra("Charges");

        TextView txt_Location = findViewById(R.id.txt_location);
        TextView txt_Service = findViewById(R.id.txt_service);
        spinner_subLocation = findViewById(R.id.btn_sublocation);
        spinner_subLocation.setPrompt("Sub Locations");
        spinner_subLocation.setGravity(Gravity.CENTER);
        // Only queues the request; the spinner is filled when the reply arrives after onCreate has
        // returned.
        getLocations();
        txt_Location.setTypeface(opensans_semibold);
        txt_Service.setTypeface(opensans_semibold);

        ImageView img_Service = findViewById(R.id.service_Image);

        ed_charges = findViewById(R.id.ed_charges);

        Button btn_save = findViewById(R.id.btn_update);
        btn_save.setTypeface(opensans_semibold);

        txt_Location.setText(Location);
        txt_Service.setText(JobTitle);
        ed_charges.setText(Charges);

        tv_daily = findViewById(R.id.txt_daily);
        tv_hourly = findViewById(R.id.txt_hourly);

        // The default preferences hold a one-time EDIT_FIRSTRUN flag. The first time this screen
        // opens it stores daily as the starting charge type and clears the flag.
        SharedPreferences spUser = PreferenceManager.getDefaultSharedPreferences(this);

        if (spUser.getBoolean("EDIT_FIRSTRUN", true)) {

            // This temporary true is overwritten right after, and the block below sets
            // hourly_selected from the stored value anyway.
            hourly_selected = true;
            tv_daily.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            tv_daily.setTextColor(Color.WHITE);

            editor.putString("edit_save_in", Daily);
            editor.apply();
            hourly_selected = false;
            SharedPreferences.Editor spUserEdit = spUser.edit();
            spUserEdit.putBoolean("EDIT_FIRSTRUN", false);
            spUserEdit.apply();
        }

        // The default "" falls to the else branch, so with nothing stored the screen shows hourly
        // as selected; after the first run stores "daily", daily is shown instead.
        String editsaveIn = sharedPreferences.getString("edit_save_in", "");
        if (editsaveIn.equals(Daily)) {
            tv_daily.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            tv_daily.setTextColor(Color.WHITE);
            hourly_selected = false;
        } else {
            tv_hourly.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            tv_hourly.setTextColor(Color.WHITE);
            // The click handlers rely on hourly_selected to skip repainting an option that is
            // already selected.
            hourly_selected = true;
        }

        tv_daily.setOnClickListener(this);
        tv_hourly.setOnClickListener(this);
        btn_save.setOnClickListener(this);

        // The image URL is the service image base URL followed by the file name passed in the
        // Image extra, with all variants kept in Glide's disk cache.
        Glide.with(this).load(Helper.Service_Images_URL + Image)
                .apply(RequestOptions
                        .diskCacheStrategyOf(DiskCacheStrategy.ALL)
                        .fitCenter())
                .into(img_Service);
    }

    /**
     * Posts the token, parses the reply as a ServicesLocation and keeps only the sub-locations
     * whose location id equals LocationID. It puts a placeholder in front, binds the list to the
     * spinner and selects the entry whose id equals SubLocationID.
     */
    private void getLocations() {
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.Location_Services, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("ServiceWise Response:  ", response);

                // A reply that is no such object leaves the sub-locations unknown.
                ServicesLocation locations = Helper.ParseJson(new Gson(), response, ServicesLocation.class);
                if (locations == null) {
                    return;
                }
                List<SubLocation> subLocationList = locations.getSubLocations();

                locationWiseList = new ArrayList<>();
                // For example, with LocationID 3 only entries whose getLocID() is 3 are kept, in
                // reply order.
                for (SubLocation sl : subLocationList) {
                    if (sl.getLocID() == LocationID) {
                        locationWiseList.add(sl);
                    }
                }

                SubLocation subLocation = new SubLocation();
                subLocation.setSubLocName("Change Sub Location");
                // Inserting at index 0 shifts every real entry by one, which keeps each spinner
                // position equal to the list index that save and delete read with
                // getSelectedItemPosition.
                locationWiseList.add(0, subLocation);

                Spinner_Adapter spinner_adapter = new Spinner_Adapter(getApplicationContext()
                        , R.layout.layout_spinner_item, locationWiseList);
                spinner_subLocation.setAdapter(spinner_adapter);
                spinner_adapter.notifyDataSetChanged();

                int pos = 0;
                // The loop does not stop at a match, so when several entries share the id the last
                // one is selected. When none matches, the spinner stays on the placeholder at
                // position 0.
                for (SubLocation subLoc : locationWiseList) {
                    if (subLoc.getSubLocID() == SubLocationID) {
                        spinner_subLocation.setSelection(pos);
                    }
                    pos++;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only a log line is written, and locationWiseList stays null, so later
                // saves send sub-location 0.
                Log.d("ServiceWise_error", error.toString());

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tokenid", URLs.TokenID);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                1.0f));
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation closes the screen without sending anything; the method returns true for
        // every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        if (item.getItemId() == R.id.action_delete) {
            // Delete sends amount "0" and cid "0" together with the currently selected
            // sub-location, or 0 before the locations response arrives.
            updateService("0", "delete", "0", (locationWiseList != null) ?
                    locationWiseList.get(spinner_subLocation.getSelectedItemPosition()).getSubLocID() : 0);
        }
        return true;
    }

    /**
     * Dispatches the save button and the two charge-type options by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_update:
                String Amount = ed_charges.getText().toString();

                // Empty input, a lone decimal point and amounts under 10 are rejected: 9.5 fails
                // and 10 passes. The amount is sent as typed, not as the parsed number.
                if (Amount.isEmpty() || Amount.equals(".")) {
                    Toast.makeText(EditService.this, "Amount should be greater than 10", Toast.LENGTH_SHORT).show();
                }
                else if (Float.parseFloat(Amount) < 10) {
                    Toast.makeText(EditService.this, "Amount should be greater than 10", Toast.LENGTH_SHORT).show();
                }
                else {

                    // Sends "update" with cid "1", the amount as typed and the id of the entry at
                    // the spinner's current position. When the placeholder is still selected, that
                    // is the placeholder entry's id.
                    updateService(Amount, "update", "1",
                            ((locationWiseList != null) ?
                                    locationWiseList.get(spinner_subLocation.getSelectedItemPosition())
                                            .getSubLocID() : 0));
                    break;
                }
                break;
            // The tapped type is written to preferences at once, not on save, so it persists even
            // if the screen is left without saving. The other option is repainted white with black
            // text.
            case R.id.txt_daily:
                if (hourly_selected) {
                    tv_daily.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    tv_daily.setTextColor(Color.WHITE);

                    editor.putString("edit_save_in", Daily);
                    editor.apply();

                    tv_hourly.setBackgroundColor(getResources().getColor(R.color.white));
                    tv_hourly.setTextColor(Color.BLACK);
                }
                hourly_selected = false;
                break;
            // Mirror of the daily case: it repaints and stores "hourly" only when daily was the
            // current choice.
            case R.id.txt_hourly:
                if (!hourly_selected) {
                    tv_hourly.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    tv_hourly.setTextColor(Color.WHITE);

                    editor.putString("edit_save_in", HOURLY);
                    editor.apply();

                    tv_daily.setBackgroundColor(getResources().getColor(R.color.white));
                    tv_daily.setTextColor(Color.BLACK);
                }
                hourly_selected = true;
        }
    }

    /**
     * Reads the charge type from preferences when called, not when the option was tapped. Stored
     * "daily" gives chargestype 1, while "hourly", any other value or a missing key gives 0. For
     * example, tapping hourly and then saving sends 0.
     */
    public void updateService(final String Amount, final String Action, final String CurrentOrNot, final int sublocationID) {
        String editSaveIn = sharedPreferences.getString("edit_save_in", null);

        int chargestype = 0;
        if (editSaveIn != null && editSaveIn.equals(Daily)) {
            chargestype = 1;
        }
        final int finalChargestype = chargestype;
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, URLs.Edit_Service,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Edit_Service ", response);
                        // The screen closes after the reply, and after a failure too, which a
                        // toast then tells.
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Edit_Services", error.toString());
                Toast.makeText(EditService.this, "The change could not be saved", Toast.LENGTH_LONG).show();
                finish();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // cid carries CurrentOrNot, which is "1" from the save button and "0" from the
                // delete action, alongside the action name.
                params.put("tokenid", URLs.TokenID);
                params.put("userserlocID", service_LocationID + "");
                params.put("chargestype", finalChargestype + "");
                params.put("amount", Amount);
                params.put("cid", CurrentOrNot);
                params.put("action", Action);
                params.put("sublocid", sublocationID + "");

                // log the request without the API token
                Map<String, String> loggedParams = new HashMap<>(params);
                // The token is dropped only from the logged copy; the returned map still carries
                // it.
                loggedParams.remove("tokenid");
                Log.d("Edit Service Request ", loggedParams.toString());
                return params;
            }
        };
        // 30000 ms timeout with 0 retries, so a slow server produces one failure and the screen
        // then closes.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                1.0f));
        requestQueue.add(request);
    }

}
