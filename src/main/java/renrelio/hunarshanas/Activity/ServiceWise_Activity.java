/*
 * Shows the providers for one service, picked by the "ServiceID" intent extra, with one tab per
 * location and a spinner of that location's sub-locations as a filter. onCreate starts two
 * independent POST requests: one fills locationList, subLocationsList and the tabs, the other
 * fills servicelist, and they may finish in either order. Selecting a tab rebuilds the spinner
 * from subLocationsList and shows the services whose location name matches that tab, while
 * choosing a sub-location narrows the list by sub-location id. Every filter builds a new list from
 * servicelist and passes it to the adapter through updateList, so only the service response ever
 * replaces servicelist itself.
 */
package renrelio.hunarshanas.Activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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

import renrelio.hunarshanas.Adapters.EmptyRecyclerView;
import renrelio.hunarshanas.Adapters.ServiceWiseAdapter;
import renrelio.hunarshanas.Adapters.Spinner_Adapter;
import renrelio.hunarshanas.Model.Location;
import renrelio.hunarshanas.Model.ServiceWiseData;
import renrelio.hunarshanas.Model.ServicesLocation;
import renrelio.hunarshanas.Model.SubLocation;
import renrelio.hunarshanas.R;
import renrelio.hunarshanas.Utils.Helper;
import renrelio.hunarshanas.Utils.URLs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceWise_Activity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    private static final String OPENSANS_REGULAR = "fonts/OpenSans-Regular.ttf";
    private static final String OPENSANS_BOLD = "fonts/OpenSans-Bold.ttf";
    ServiceWiseAdapter ServiceAdapter;
    /**
     * Comes from the "ServiceID" extra and falls back to 0 when the extra is absent, so the
     * request then sends "0" as sid.
     */
    int Service_Id;
    List<ServiceWiseData> servicelist;
    Context context;
    Gson gson;
    ImageView iv_emptyView;
    RelativeLayout progress_layout;
    List<Location> locationList;
    /**
     * spinnerSubLocationsList stays null until a tab is first selected. It must always be the list
     * behind the spinner's current adapter, because the spinner listener indexes it by the
     * selected position.
     */
    List<SubLocation> subLocationsList, spinnerSubLocationsList;
    Spinner location_spinner;
    TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servicewise_data);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        context = ServiceWise_Activity.this;
        locationList = new ArrayList<>();
        Service_Id = getIntent().getIntExtra("ServiceID", 0);
        String name = getIntent().getStringExtra("ServiceName");
        Typeface opensans_regular = Typeface.createFromAsset(getAssets(), OPENSANS_REGULAR);
        Typeface opensans_bold = Typeface.createFromAsset(getAssets(), OPENSANS_BOLD);

        TextView toolbar_text = findViewById(R.id.toolbar_text);
        progress_layout = findViewById(R.id.layout_progressbar);
        progress_layout.setVisibility(View.VISIBLE);
        if (name != null) {
            toolbar_text.setText(name);
            toolbar_text.setTypeface(opensans_bold);
        } else {
            toolbar_text.setText("Providers");
            toolbar_text.setTypeface(opensans_bold);
        }

        gson = new GsonBuilder().create();
        servicelist = new ArrayList<>();
        tabLayout = findViewById(R.id.tabLayout);

        // Both requests are asynchronous, and Volley delivers their replies on the main thread.
        // Their listeners therefore cannot run until onCreate returns, so the views assigned below
        // are already set when they run.
        getLocations();

        EmptyRecyclerView recyclerView = findViewById(R.id.services_Recycler);
        iv_emptyView = findViewById(R.id.empty_view);

        getServiceWiseData();

        location_spinner = findViewById(R.id.btn_sublocation);

        location_spinner.setPrompt("Sub Locations");
        location_spinner.setGravity(Gravity.CENTER);

        // The adapter starts with the empty list created above and receives the real data only
        // through addItems and updateList once the service reply arrives.
        ServiceAdapter = new ServiceWiseAdapter(ServiceWise_Activity.this, servicelist);

        SearchView searchView = findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(this);

        // Both branches hide the search view, so the stored location count does not change the
        // outcome here.
        if (Helper.GetIntPref("Location_Size", -1, ServiceWise_Activity.this) > 1)
            searchView.setVisibility(View.GONE);
        else
            searchView.setVisibility(View.GONE);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(ServiceWise_Activity.this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(ServiceAdapter);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are added in locationList order, so tab position i refers to
                // locationList.get(i). The loop collects the sub-locations whose LocID equals that
                // location's LocID.
                spinnerSubLocationsList = new ArrayList<>();
                for (SubLocation subL : subLocationsList) {

                    if (locationList.get(tab.getPosition()).getLocID().equals(subL.getLocID())) {
                        spinnerSubLocationsList.add(subL);
                    }

                }

                // A placeholder is put at index 0 so the real sub-locations start at index 1. For
                // example, a location with 3 sub-locations yields a spinner with 4 entries.
                SubLocation subL = new SubLocation();
                subL.setSubLocName("Filter Sub Location");
                spinnerSubLocationsList.add(0, subL);

                Spinner_Adapter adapter = new Spinner_Adapter(getApplicationContext(), R.layout.layout_spinner_item, spinnerSubLocationsList);
                location_spinner.setAdapter(adapter);
                adapter.notifyDataSetChanged();


                // A newly set adapter selects its first entry, which is the placeholder, so s
                // normally comes from the placeholder here.
                int s = spinnerSubLocationsList.get(location_spinner.getSelectedItemPosition()).getSubLocID();

                List<ServiceWiseData> list = new ArrayList<>();

                // Only a zero id refilters by tab. Non-zero ids are handled by the spinner
                // listener instead. Location names are compared in lower case, so "Delhi" matches
                // "delhi".
                if (s == 0) {
                    for (ServiceWiseData service : servicelist) {
                        if (service.getLocName().toLowerCase().equals(locationList.get(tab.getPosition()).getLocName().toLowerCase())) {
                            Log.d("Data ", service.getLocName() + locationList.get(tab.getPosition()).getLocName());
                            list.add(service);

                        }

                    }

                    ServiceAdapter.updateList(list);

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Tapping the tab that is already selected runs the same rebuild. It puts the
            // placeholder back in the spinner and shows the whole location again.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

                spinnerSubLocationsList = new ArrayList<>();
                for (SubLocation subL : subLocationsList) {

                    if (locationList.get(tab.getPosition()).getLocID().equals(subL.getLocID())) {
                        spinnerSubLocationsList.add(subL);
                    }

                }

                SubLocation subL = new SubLocation();
                subL.setSubLocName("Filter Sub Location");
                spinnerSubLocationsList.add(0, subL);

                Spinner_Adapter adapter = new Spinner_Adapter(getApplicationContext(), R.layout.layout_spinner_item, spinnerSubLocationsList);
                location_spinner.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                int s = spinnerSubLocationsList.get(location_spinner.getSelectedItemPosition()).getSubLocID();

                List<ServiceWiseData> list = new ArrayList<>();

                if (s == 0) {
                    for (ServiceWiseData service : servicelist) {
                        if (service.getLocName().toLowerCase().equals(locationList.get(tab.getPosition()).getLocName().toLowerCase())) {
                            Log.d("Data ", service.getLocName() + locationList.get(tab.getPosition()).getLocName());
                            list.add(service);

                        }

                    }

                    ServiceAdapter.updateList(list);

                }
            }
        });

        location_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // A zero id means the placeholder is selected, and in that case the shown list
                // stays as it was.
                int s = spinnerSubLocationsList.get(location_spinner.getSelectedItemPosition()).getSubLocID();
                if (s != 0) {
                    List<ServiceWiseData> list = new ArrayList<>();
                    for (ServiceWiseData servicedata : servicelist) {
                        if (servicedata.getSubLocID() != null) {
                            // The service's sub-location id is a Number, so it is compared through
                            // doubleValue. A value of 5.0 therefore matches the spinner id 5.
                            // Services with a null sub-location id are never included.
                            if (servicedata.getSubLocID().doubleValue() == s)
                                list.add(servicedata);
                        }


                    }

                    // The empty view is attached only when the filter finds nothing.
                    if (list.isEmpty())
                        recyclerView.setEmptyView(iv_emptyView);

                    ServiceAdapter.updateList(list);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {


            }
        });

    }

    private void getLocations() {

        RequestQueue requestQueue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                URLs.Location_Services,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String Response) {

                        Log.d("ServiceWise Response:  ", Response);

                        // A reply that is no such object changes nothing.
                        ServicesLocation locations = Helper.ParseJson(gson, Response, ServicesLocation.class);
                        if (locations == null) {
                            return;
                        }
                        // Both lists must be set before any tab is added. Adding the first tab to
                        // an empty TabLayout selects it, which runs onTabSelected, and that
                        // callback reads subLocationsList and locationList.
                        locationList = locations.getLocations();
                        subLocationsList = locations.getSubLocations();

                        for (Location l : locationList) {
                            tabLayout.addTab(tabLayout.newTab().setText(l.getLocName()));
                        }

                        // At this point spinnerSubLocationsList holds the list that onTabSelected
                        // built for the first tab, with its placeholder. With no locations it is
                        // still null.
                        Spinner_Adapter adapter = new Spinner_Adapter(getApplicationContext(), R.layout.layout_spinner_item, spinnerSubLocationsList);
                        location_spinner.setAdapter(adapter);
                        adapter.notifyDataSetChanged();



                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("ServiceWise_error", error.toString());
                        Toast.makeText(context, "Unable to load the locations, refresh to try again", Toast.LENGTH_LONG).show();

                    }

                }

        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tokenid", URLs.TokenID);
                return params;
            }

        };

        // Sets a 30-second timeout with zero retries, so a single failure goes straight to the
        // error listener. The backoff multiplier has no effect when there are no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        requestQueue.add(stringRequest);
    }


    private void getServiceWiseData() {

        RequestQueue requestQueue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                URLs.ServiceWise_Data,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String Response) {

                        Log.d("ServiceWise Response:  ", Response);
                        // The loader is hidden before parsing, so it also disappears when the
                        // reply cannot be parsed.
                        progress_layout.setVisibility(View.GONE);

                        // Replaces the field with a fixed-size list. Later filters read this
                        // field, while the adapter got the earlier empty list in onCreate. A reply
                        // that is no such array changes nothing.
                        ServiceWiseData[] results = Helper.ParseJson(gson, Response, ServiceWiseData[].class);
                        if (results == null) {
                            return;
                        }
                        servicelist = Arrays.asList(results);

                        ServiceAdapter.addItems(servicelist);

                        List<ServiceWiseData> list = new ArrayList<>();

                        // Keeps only services whose location name matches the selected tab, ignoring
                        // case. If the location response has not arrived yet, locationList is still
                        // the empty list from onCreate, and this list comes out empty.
                        int tab = tabLayout.getSelectedTabPosition();
                        for (ServiceWiseData servicedata : servicelist) {
                            // getSelectedTabPosition returns -1 when no tab is selected, and then
                            // every location is checked. Otherwise subList(tab, tab + 1) holds
                            // only the selected location, so tab 2 checks locationList.get(2)
                            // alone.
                            for (Location loc : tab < 0 ? locationList : locationList.subList(tab, tab + 1)) {
                                if (servicedata.getLocName().toLowerCase().equals(loc.getLocName().toLowerCase())) {
                                    list.add(servicedata);
                                }
                            }

                        }

                        // The empty image is hidden whether or not the filtered list has entries.
                        iv_emptyView.setVisibility(View.GONE);

                        ServiceAdapter.updateList(list);


                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("ServiceWise_error", error.toString());
                        progress_layout.setVisibility(View.GONE);

                    }

                }

        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tokenid", URLs.TokenID);
                // sid is sent as the decimal text of Service_Id.
                params.put("sid", Service_Id + "");
                return params;
            }

        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_refresh, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both the up arrow and any other item return true below, which marks the event as
        // consumed.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        // Refresh finishes this screen and starts it again with the same intent. The new onCreate
        // then runs both requests from scratch and clears all current filters.
        if (item.getItemId() == R.id.action_refresh) {
            finish();
            startActivity(getIntent());
        }

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false lets the SearchView handle the submit itself, because filtering already
        // happens as the text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        String search = s.toLowerCase();

        List<ServiceWiseData> list = new ArrayList<>();

        // This searches the whole of servicelist by location name and ignores the selected tab and
        // sub-location. An empty query is contained in every name, so it brings back all services,
        // and "del" matches "New Delhi".
        for (ServiceWiseData s1 : servicelist) {
            if (s1.getLocName().toLowerCase().contains(search)) {
                list.add(s1);

            }
        }

        ServiceAdapter.updateList(list);
        return true;
    }

}
