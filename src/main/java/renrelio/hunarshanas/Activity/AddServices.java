/*
 * Android screen where a user adds services to their account. They choose a location tab, a sub
 * location, services from a grid, a daily or hourly rate and an amount. One POST at start-up
 * returns the locations, sub locations and services; its reply builds the tabs, and selecting a
 * tab rebuilds the sub location spinner and hides services already held for that location in the
 * cached "GetServices" list. The rate type lives under "save_in" in the private "AddServices"
 * preferences and is read again when the add request is built. A successful add refetches the
 * user's services into that cache so that the next tab selection hides the new ones.
 */
package renrelio.hunarshanas.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import renrelio.hunarshanas.Adapters.AddServicesAdapter;
import renrelio.hunarshanas.Adapters.Spinner_Adapter;
import renrelio.hunarshanas.Model.AllService;
import renrelio.hunarshanas.Model.Location;
import renrelio.hunarshanas.Model.Service;
import renrelio.hunarshanas.Model.ServicesLocation;
import renrelio.hunarshanas.Model.SubLocation;
import renrelio.hunarshanas.R;
import renrelio.hunarshanas.Utils.Helper;
import renrelio.hunarshanas.Utils.URLs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddServices extends AppCompatActivity implements View.OnClickListener {

    TabLayout tabLayout;
    private AddServicesAdapter mAdapter;
    private List<Service> servicelist;
    private List<Location> locationList;
    private List<SubLocation> subLocationsList;
    /**
     * Services flagged as selected at the last add click, taken from the adapter's current list.
     */
    List<Service> stList;
    TextView tv_daily, tv_hourly;
    private static final String OPENSANS_SEMIBOLD = "fonts/OpenSans-Semibold.ttf";
    private static final String OPENSANS_BOLD = "fonts/OpenSans-Bold.ttf";
    private static final String HOURLY = "hourly";
    private static final String Daily = "daily";
    EditText ed_Amount;
    /**
     * Mirrors which rate box is highlighted; onClick uses it to recolour and save only on a real
     * change.
     */
    boolean hourly_selected;
    String mobileNo;
    Gson gson;
    String UserID;
    RelativeLayout layout_progress;
    /**
     * Location of the current tab, set in onTabSelected and sent as "locid" with an add request.
     */
    int LocID;
    Spinner spinner_subLocation;
    /**
     * Null until the first tab is selected; afterwards index 0 is a placeholder with no IDs, so
     * spinner positions match list indexes.
     */
    List<SubLocation> spinnerSubLocationsList;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    String SPINNER_KEY = "Spinner_key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_services);
        // This file holds only the "save_in" rate type; the first-run flag lives in the default
        // preferences instead.
        sharedPreferences = getSharedPreferences("AddServices", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        mobileNo = Helper.GetStrPref("phonenumber", "", AddServices.this);
        // Stays null when no user ID is stored; the guest check in onClick is then skipped.
        UserID = Helper.GetStrPref("UserID", null, AddServices.this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        servicelist = new ArrayList<>();
        locationList = new ArrayList<>();
        subLocationsList = new ArrayList<>();
        if (!isNetworkAvailable(AddServices.this)) {
            Toast.makeText(AddServices.this, "Check your internet connection", Toast.LENGTH_LONG).show();
        }
        tabLayout = findViewById(R.id.tabLayout);
        Typeface tf = Typeface.createFromAsset(getAssets(), OPENSANS_SEMIBOLD);
        Typeface tf2 = Typeface.createFromAsset(getAssets(), OPENSANS_BOLD);
        TextView toolBar_text = findViewById(R.id.toolbar_text);
        toolBar_text.setTypeface(tf2);

        tv_daily = findViewById(R.id.txt_daily);
        tv_hourly = findViewById(R.id.txt_hourly);
        tv_daily.setOnClickListener(this);
        tv_hourly.setOnClickListener(this);
        ed_Amount = findViewById(R.id.ed_amount);
        RecyclerView recyclerView = findViewById(R.id.recycler_services);

        layout_progress = findViewById(R.id.layout_progressbar);
        layout_progress.setVisibility(View.VISIBLE);

        Button btn_addService = findViewById(R.id.btn_addservice);
        btn_addService.setTypeface(tf);

        spinner_subLocation = findViewById(R.id.btn_sublocation);
        spinner_subLocation.setPrompt("Sub Locations");
        spinner_subLocation.setGravity(Gravity.CENTER);
        // Restores the spinner position saved by the last add click that got past the sub location
        // check; -1 when none was saved.
        int position = Helper.GetIntPref(SPINNER_KEY, -1, AddServices.this);
        spinner_subLocation.setSelection(position, true);

        btn_addService.setOnClickListener(this);
        gson = new GsonBuilder().create();
        // Runs asynchronously, so the adapter and tabs below are set up before the reply arrives
        // and fills them.
        getLocationServices();
        mAdapter = new AddServicesAdapter(servicelist, AddServices.this);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(AddServices.this, 3);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // On the first launch only, daily becomes the stored rate type; the block after it then
        // chooses the highlight from "save_in" on every launch.
        if (prefs.getBoolean("FIRSTRUN", true)) {
            hourly_selected = true;
            tv_daily.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            tv_daily.setTextColor(Color.WHITE);
            editor.putString("save_in", Daily);
            editor.apply();
            hourly_selected = false;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("FIRSTRUN", false);
            editor.apply();
        }

        // Any value other than "daily", including the empty default, highlights hourly.
        String save_in = sharedPreferences.getString("save_in", "");
        if (save_in.equals(Daily)) {
            tv_daily.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            tv_daily.setTextColor(Color.WHITE);
            hourly_selected = false;
        } else {
            tv_hourly.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            tv_hourly.setTextColor(Color.WHITE);
            hourly_selected = true;
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions match locationList indexes because the tabs are added in list
                // order in getLocationServices.
                LocID = locationList.get(tab.getPosition()).getLocID();
                mAdapter.addNewItems(servicelist);
/// Collect the sub locations that belong to the selected location
                spinnerSubLocationsList = new ArrayList<>();
                for (SubLocation location : subLocationsList) {
                    // Compares the IDs with equals, so the values match, not the object
                    // references.
                    if (locationList.get(tab.getPosition()).getLocID().equals(location.getLocID())) {
                        spinnerSubLocationsList.add(location);
                    }
                }
                // A placeholder with no IDs at position 0, which onClick rejects as "no sub
                // location chosen".
                SubLocation subLocation = new SubLocation();
                subLocation.setSubLocName("Add Sub Location");
                spinnerSubLocationsList.add(0, subLocation);
                Spinner_Adapter spinner_Adapter = new Spinner_Adapter(getApplicationContext(), R.layout.layout_spinner_item, spinnerSubLocationsList);
                spinner_subLocation.setAdapter(spinner_Adapter);
                spinner_Adapter.notifyDataSetChanged();
                // Clears selection flags left over from another tab so that they can't be sent
                // with this location.
                for (Service service : servicelist) {
                    service.setSelected(false);
                }
                // Reads the list that getUserInfo stores; it is null until a successful add has
                // fetched it, so nothing is hidden before then.
                List<Location> serviceList = Helper.GetAllServiceList("GetServices", AddServices.this);
                if (serviceList != null) {
                    int index = 0;
                    for (Location s : serviceList) {
                        // Only the cached entry for the current location counts; services held at
                        // other locations stay visible.
                        if (LocID == s.getLocID().intValue()) {
                            Log.d("Location ID ", "" + LocID + s.getLocID());
                            for (AllService service : s.getAllServices()) {
                                for (Service service1 : servicelist) {
                                    // Matches by service ID; each adapter service held here is
                                    // removed, e.g. cached IDs 3 and 7 remove those two grid
                                    // items.
                                    if (service1.getSerID().intValue() == service.getSerID().intValue()) {
                                        Log.d("Same Values: ", service1.getSerName() + service.getSerName());
                                        Log.d("Index Is ", "" + index);
                                        mAdapter.removeItems(service1);
                                    } else {
                                        Log.e("Not ", " Equal " + service1.getSerName() + service.getSerName());
                                    }
                                }
                            }
                        }
                        index++;
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    //// Check Internet Connection
    public boolean isNetworkAvailable(Context context) {
        // True only when an active network exists and reports itself connected; false with no
        // active network.
        boolean result = false;
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isConnected()) {
            result = true;
        }
        return result;
    }


    /// Userinfo fetch from server UserInfo
    public void getUserInfo() {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest userInfoRequest = new StringRequest(Request.Method.POST, URLs.User_Info, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("UserInfo_Response ", response);
                try {
                    // Expects a JSON array whose first element is itself the array of location
                    // objects; each is mapped with Gson onto Location.
                    JSONArray jsonArray = new JSONArray(response);
                    jsonArray = jsonArray.getJSONArray(0);
                    List<Location> serviceList = new ArrayList<Location>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Location location = gson.fromJson(jsonObject.toString(), Location.class);
                        serviceList.add(location);
                    }
                    // Stores the list that onTabSelected reads to hide services already held; on a
                    // JSON error nothing is stored and the old cache remains.
                    Helper.InsertAddServiceList("GetServices", serviceList, AddServices.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("UserInfo_Error ", error.toString());
            }
        }) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tokenid", URLs.TokenID);
                // Identifies the user by the phone number stored at login, not by UserID.
                params.put("uno", mobileNo);
                Log.d("get Userinfo Request", "" + params);
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        requestQueue.add(userInfoRequest);
    }


    private void getLocationServices() {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest locationServices = new StringRequest(Request.Method.POST, URLs.Location_Services, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Location_Response ", response);
                // Hidden on both success and error, so the spinner never stays up after the one
                // request.
                layout_progress.setVisibility(View.INVISIBLE);
                // All three lists are replaced before any tab exists. TabLayout selects the first
                // tab added when none is selected, so onTabSelected first runs inside the loop
                // below with these fresh lists. A reply that is no such object changes nothing.
                ServicesLocation servicesLocation = Helper.ParseJson(gson, response, ServicesLocation.class);
                if (servicesLocation == null) {
                    return;
                }
                locationList = servicesLocation.getLocations();
                subLocationsList = servicesLocation.getSubLocations();
                servicelist = servicesLocation.getServices();
                // The response may omit services. The adapter is filled only when the list exists;
                // without it the tabs offer no service.
                if (servicelist != null) {
                    mAdapter.addItems(servicelist);
                } else {
                    servicelist = new ArrayList<>();
                }
                for (Location serLocation : locationList) {
                    tabLayout.addTab(tabLayout.newTab().setText(serLocation.getLocName()));
                }
                // By now the first tab's selection has filled spinnerSubLocationsList, so this
                // adapter shows that location's sub locations.
                Spinner_Adapter spinner_Adapter = new Spinner_Adapter(getApplicationContext(), R.layout.layout_spinner_item, spinnerSubLocationsList);
                spinner_subLocation.setAdapter(spinner_Adapter);
                spinner_Adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Fragment_Home", error.toString());
                layout_progress.setVisibility(View.INVISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("tokenid", URLs.TokenID);
                return params;
            }
        };
        // 30-second timeout with zero retries: the request is sent once, and a slow server ends in
        // the error listener.
        locationServices.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        requestQueue.add(locationServices);
    }


    ///// Refresh menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_refresh, menu);
        return true;
    }

    //// Refresh the activity
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // Both switches test the same ID; only the one whose case matches does anything.
                finish();
                break;
        }
        switch (menuItem.getItemId()) {
            case R.id.action_refresh:
                // Reload by restarting this activity with its own intent, which refetches all
                // lists and rebuilds the tabs.
                finish();
                startActivity(getIntent());
                break;
        }
        // Reports every item as handled, including unknown ones.
        return true;
    }

    ///////// On Click Run
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_daily:
                Log.d("Clicked_Daily", "" + hourly_selected);
                // Recolours and saves only when moving from hourly; a repeat daily click just
                // keeps the flag false.
                if (hourly_selected) {
                    tv_daily.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    tv_daily.setTextColor(Color.WHITE);
                    editor.putString("save_in", Daily);
                    editor.apply();
                    tv_hourly.setBackgroundColor(getResources().getColor(R.color.white));
                    tv_hourly.setTextColor(Color.BLACK);
                }
                hourly_selected = false;
                break;
            case R.id.txt_hourly:
                Log.d("Clicked_Hourly", "" + hourly_selected);
                // Same rule in reverse: only a change from daily writes "hourly" and swaps the
                // colours.
                if (!hourly_selected) {
                    tv_hourly.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    tv_hourly.setTextColor(Color.WHITE);
                    editor.putString("save_in", HOURLY);
                    editor.apply();
                    tv_daily.setBackgroundColor(getResources().getColor(R.color.white));
                    tv_daily.setTextColor(Color.BLACK);
                }
                hourly_selected = true;
                break;
            case R.id.btn_addservice:
                if (UserID != null) {
                    // The guest check applies only when a user ID is stored.
                    if (UserID.equals(URLs.GuestUserID)) {
                        Toast.makeText(AddServices.this, "You need to register in order to add a service.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                if (!isNetworkAvailable(AddServices.this)) {
                    Toast.makeText(AddServices.this, "Kindly check your internet connection.", Toast.LENGTH_LONG).show();
                    return;
                }
                // Show an error message if no sub location is selected
                int nPosition = spinner_subLocation.getSelectedItemPosition();
                if (nPosition == 0) {
                    Toast.makeText(AddServices.this, "Please select a sub location.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Saved before the amount and service checks, so a click rejected by those still
                // remembers this position.
                Helper.InsertIntPref(SPINNER_KEY, nPosition, AddServices.this);
                int subLoc;
                // Without a tab selection the list is null, and 0 is sent as the sub location.
                if (spinnerSubLocationsList != null) {
                    subLoc = spinnerSubLocationsList.get(nPosition).getSubLocID();
                } else {
                    subLoc = 0;
                }

                List<String> serviceListId = new ArrayList<String>();
                stList = mAdapter.getServicelist();

                List<Service> removeList = new ArrayList<Service>();
                for (int i = 0; i < stList.size(); i++) {
                    Service service = stList.get(i);
                    if (service.getSelected()) {
                        // Normalises the ID to an integer string via float rounding, e.g. 12.0
                        // gives "12.0", parses to 12.0 and is sent as "12".
                        String service_serviceNo = String.valueOf(Math.round(Float.parseFloat(service.getSerID().toString())));
                        serviceListId.add(service_serviceNo);
                        removeList.add(service);
                    }
                }

                // Checks run in this order: amount present (a lone decimal point is none), amount
                // at least 10, at least one service. The adapter is changed only after all of them
                // pass, so a rejected click leaves the list as it was.
                if (ed_Amount.getText().toString().isEmpty() || ed_Amount.getText().toString().equals(".")) {
                    Toast.makeText(AddServices.this, "You need to enter an amount", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only after the two text checks; e.g. "9.5" is refused and "10" is accepted.
                float val = Float.parseFloat(ed_Amount.getText().toString());
                if (val < 10) {
                    Toast.makeText(AddServices.this, "Amount should be greater than 10", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (serviceListId.isEmpty()) {
                    Toast.makeText(AddServices.this, "Select a service first", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Sent services leave the adapter and lose their flag before the request goes out.
                // They come back if it fails.
                for (Service service : removeList) {
                    mAdapter.removeItems(service);
                    service.setSelected(false);

                }
                // Passes the removed services so that the error listener can return them to the
                // grid.
                AddService(ed_Amount.getText().toString(), serviceListId, subLoc, removeList);
                break;
        }

    }

    public void AddService(String Amount, List<String> serviceListId, int subLocID, final List<Service> removeList) {
        int amounttype;
        // Read from preferences rather than hourly_selected; daily gives 1, and "hourly" or a
        // missing value gives 0.
        String save_in = sharedPreferences.getString("save_in", null);
        if (save_in != null) {
            if (save_in.equals(Daily)) {
                amounttype = 1;
            } else {
                amounttype = 0;
            }
        } else {
            amounttype = 0;
        }
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest addService = new StringRequest(Request.Method.POST, URLs.Add_Service, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Add Service response ", response);
                Toast.makeText(AddServices.this, "Service/s Added", Toast.LENGTH_SHORT).show();
                // On success the services stay out of the grid; the refreshed cache keeps them
                // hidden on later tab selections too.
                ed_Amount.getText().clear();
                // Refetches the user's services into the "GetServices" cache that onTabSelected
                // reads.
                getUserInfo();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Add Service Error", error.toString());
                // Puts back the services removed before sending; their selection flags stay
                // cleared.
                mAdapter.addItems(removeList);
                Toast.makeText(AddServices.this, "Service/s not added, try again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tokenid", URLs.TokenID);
                params.put("userid", UserID);
                // Read when Volley builds the body, so it is the location of the tab current at
                // that moment.
                params.put("locid", "" + LocID);
                params.put("amount", Amount);
                params.put("atype", "" + amounttype);
                // The ID list is sent in List.toString form, e.g. IDs 3 and 7 give "[3, 7]".
                params.put("categoryid", serviceListId.toString());
                // Always "1" here; no currency is chosen on this screen.
                params.put("curid", "1");
                params.put("sublocid", "" + subLocID);
                Log.d("Add Services Request", "" + params);
                return params;
            }
        };
        // Like the location fetch, one attempt with a 30-second timeout, so a timeout restores the
        // services through the error listener.
        addService.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        requestQueue.add(addService);
    }
}
