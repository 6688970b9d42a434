/*
 * Builds the home screen: a horizontal dashboard list and a three-column services grid, each
 * filled by its own Volley POST, plus a circular profile image and a logout button. If both the
 * user id and the image name are already stored, the image loads from them. Otherwise getUserInfo
 * looks up the profile by phone number and stores the user id. A loading layout is shown at start
 * and hidden by every dashboard and location callback and by a user-info error. Responses arrive
 * later on the main thread and push items into the adapters. Logout, after confirmation, clears
 * stored values and returns to the starting screen.
 */
package renrelio.hunarshanas.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import renrelio.hunarshanas.Activity.StartingScreen;
import renrelio.hunarshanas.Adapters.DashboardAdapter;
import renrelio.hunarshanas.Adapters.ServicesAdapter;
import renrelio.hunarshanas.Model.DashboardData;
import renrelio.hunarshanas.Model.Service;
import renrelio.hunarshanas.Model.ServicesLocation;
import renrelio.hunarshanas.Model.UserInfo;
import renrelio.hunarshanas.R;
import renrelio.hunarshanas.Utils.Helper;
import renrelio.hunarshanas.Utils.URLs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Home extends Fragment implements View.OnClickListener{
    Context context; Activity activity;
    String mobileNo;
    Gson gson;
    /**
     * The adapters are built from these initially empty lists. The callbacks then replace the
     * references with the parsed lists and pass those to addItems.
     */
    private List<Service> servicelist;
    private List<DashboardData> dashboardlist;
    RelativeLayout relativeLayout;
    ImageView img_profile;
    private ServicesAdapter mAdapter;
    DashboardAdapter dashboardAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // The phone number defaults to an empty string and is sent as "uno" in getUserInfo.
        mobileNo = Helper.GetStrPref("phonenumber", "", context);

        TextView firstview = view.findViewById(R.id.firstview);
        TextView secondview = view.findViewById(R.id.secondview);

        // LOLLIPOP itself falls in the dark-text branch, so API 21 and below get dark text and
        // newer versions get white.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP){
            firstview.setTextColor(ContextCompat.getColor(context, R.color.darkblack));
            secondview.setTextColor(ContextCompat.getColor(context, R.color.darkblack));
        }
        else {
            firstview.setTextColor(ContextCompat.getColor(context, R.color.white));
            secondview.setTextColor(ContextCompat.getColor(context, R.color.white));
        }
        dashboardlist = new ArrayList<>();
        servicelist = new ArrayList<>();
        relativeLayout = view.findViewById(R.id.loadinglayout);
        // The loading layout is visible from the start and stays until a callback hides it.
        relativeLayout.setVisibility(View.VISIBLE);

        RecyclerView rv_services = view.findViewById(R.id.services_recycler);
        RecyclerView rv_dashboard = view.findViewById(R.id.dashboard_recycler);
        img_profile = view.findViewById(R.id.img_profile);

        ImageView img_logout = view.findViewById(R.id.img_logout);
        img_logout.setOnClickListener(this);
        img_profile.setOnClickListener(this);

        String Image = Helper.GetStrPref("Profile_Image", null, context);
        String userid = Helper.GetStrPref("UserID", null, context);
        // The network lookup is skipped only when both values are stored. If either is missing,
        // getUserInfo runs even if the other is present.
        if(userid!=null && Image!=null){
            Picasso.get()
                    .load(Helper.Images_URL+Image)
                    .transform(new CropCircleTransformation()).into(img_profile);
        }
        else {
            getUserInfo();  // Service Hit
        }

        // Creating gson after getUserInfo is queued still works, because Volley delivers responses
        // on the main thread, which is busy running this method until it returns. The same holds
        // for the adapters created below, after the data requests are queued.
        gson= new GsonBuilder().create();

        // The two data requests are independent, so either may answer first.
        getDashboardData();
        getLocationServiceData();
        mAdapter = new ServicesAdapter(servicelist, context);
        dashboardAdapter = new DashboardAdapter(dashboardlist, context);

        rv_services.setHasFixedSize(true);
        rv_dashboard.setHasFixedSize(true);

        // The services grid has 3 columns, so 7 services fill two full rows plus one item.
        GridLayoutManager mgridmanager = new GridLayoutManager(context, 3);
        LinearLayoutManager mLinearmanager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        rv_services.setLayoutManager(mgridmanager);
        rv_dashboard.setLayoutManager(mLinearmanager);
        rv_services.setItemAnimator(new DefaultItemAnimator());
        rv_dashboard.setItemAnimator(new DefaultItemAnimator());
        rv_services.setAdapter(mAdapter);
        rv_dashboard.setAdapter(dashboardAdapter);

        return view;
    }

    public void getUserInfo(){
        RequestQueue queue = Volley.newRequestQueue(context);
        StringRequest request = new StringRequest(Request.Method.POST, URLs.User_Info, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Home_UserInfo ", response);
                try {
                    JSONArray array = new JSONArray(response);
                    // The profile is read from the second element (index 1) of the top-level
                    // array, then from the first entry of its "UserInfo" array. A reply without
                    // that shape throws JSONException, which is only printed.
                    JSONObject profileobj = array.getJSONObject(1);

                    JSONArray jsonArray = profileobj.getJSONArray("UserInfo");
                    JSONObject obj = jsonArray.getJSONObject(0);
                        UserInfo object = gson.fromJson(obj.toString(), UserInfo.class);
                        // The id goes through float and rounding, so a value such as "12.0"
                        // becomes 12 and is stored as "12".
                        int response_id = Math.round(Float.parseFloat(object.getUserID().toString()));
                        String IDNo = Integer.toString(response_id);
                        // Only the user id is stored here, not Profile_Image, so the check in
                        // onCreateView sees the image name still missing on the next creation.
                        Helper.InsertStrPref("UserID", IDNo, context);  // saving userid to sharedpreferences
                        String Image = object.getUImage();
                       String Image_URL = Helper.Images_URL + Image;
                        // The placeholder shows the generic user icon until the downloaded image
                        // is ready.
                        Picasso.get().load(Image_URL).transform(new CropCircleTransformation())
                                .placeholder(R.drawable.ic_user).into(img_profile);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Home_UserInfo_Error ", error.toString());
                // Only the error path hides the loading layout. On success, the layout is left to
                // the dashboard and location callbacks.
                relativeLayout.setVisibility(View.GONE);

            }
        }){

            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<String, String>();
                params.put("tokenid", URLs.TokenID);
                params.put("uno", mobileNo);

                return params;
            }

            @Override
            public String getBodyContentType() {
                // The params are declared as a UTF-8 form-encoded body. This request sets no retry
                // policy, so Volley's default applies.
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };

        queue.add(request);
    }

    private void getDashboardData(){
        RequestQueue queue = Volley.newRequestQueue(context);
        StringRequest request = new StringRequest(Request.Method.POST, URLs.Dashboard_Data, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Dashboard Response ", response);
                relativeLayout.setVisibility(View.GONE);
                // The response must be a JSON array of DashboardData; any other reply adds none.
                // Arrays.asList returns a fixed-size view of it.
                DashboardData[] results = Helper.ParseJson(gson, response, DashboardData[].class);

                if(results!=null){
                    dashboardlist = Arrays.asList(results);
                    dashboardAdapter.addItems(dashboardlist);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Fragment_Dashboard ", error.toString());
                relativeLayout.setVisibility(View.GONE);
            }
        }){

            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<String, String>();
                params.put("tokenid", URLs.TokenID);
                return params;
            }
        };

        // As with feedback, a 30-second timeout with no retries gives a single attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000, 0, 1f));
        queue.add(request);
    }

    private void getLocationServiceData(){
            RequestQueue queue = Volley.newRequestQueue(context);
            StringRequest request = new StringRequest(Request.Method.POST, URLs.Location_Services, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("Location_Response ", response);
                    // The first data response to arrive hides the loading layout. The later one
                    // sets it to GONE again, which has no further effect.
                    relativeLayout.setVisibility(View.GONE);

                    ServicesLocation servicesLocation = Helper.ParseJson(gson, response, ServicesLocation.class);
                    // The number of locations is stored under "Location_Size". Only the services
                    // are shown here. A reply without them changes neither.
                    if(servicesLocation!=null && servicesLocation.getLocations()!=null){
                        int locationsize = servicesLocation.getLocations().size();
                        Helper.InsertIntPref("Location_Size", locationsize, context);
                    }

                    if(servicesLocation!=null && servicesLocation.getServices()!=null){
                        // The services list from the response replaces the field and is pushed
                        // into the grid adapter.
                        servicelist = servicesLocation.getServices();
                        mAdapter.addItems(servicelist);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("Fragment_Home", error.toString());
                    relativeLayout.setVisibility(View.GONE);
                }
            }){

                @Override
                protected Map<String, String> getParams(){
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("tokenid", URLs.TokenID);
                    return params;
                }
            };

        request.setRetryPolicy(new DefaultRetryPolicy(
                30000, 0, 1f));
            queue.add(request);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_logout:
                AlertDialog.Builder builder;
                // API 21 and newer get the light Material dialog theme without an action bar, and
                // older versions get the default theme.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
                }
                else {
                    builder = new AlertDialog.Builder(context);
                }

                builder.setTitle("Logout !");
                builder.setMessage("Are you sure you want to logout?");
                builder.setIcon(R.drawable.ic_logout);
                builder.setPositiveButton("Logout", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Four keys are cleared, and the stored phone number is left as it is.
                        Helper.ClearPref("LoggedIn", context);
                        Helper.ClearPref("Profile_Image", context);
                        Helper.ClearPref("NotificationCount", context);
                        Helper.ClearPref("UserID", context);
                        // The host activity is finished after the starting screen starts, so Back
                        // does not return to this home screen.
                        startActivity(new Intent(context, StartingScreen.class));
                        activity.finish();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the dialog, and nothing stored is touched.
                        dialog.cancel();
                    }
                });
                builder.show();

                break;
        }
    }
}
