/*
 * Loads the signed-in user's profile from the server each time the page resumes, and fills two
 * lists and two text views from the answer. onCreateView builds empty adapters that getUserInfo
 * later refills. getUserInfo posts the stored phone number and splits the JSON answer into
 * locations and user details. It stores the locations for the add services screen and shows the
 * services of the location whose id is saved under "locationID". The location adapter is given
 * this fragment as well as the context.
 */
package renrelio.hunarshanas.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import renrelio.hunarshanas.Activity.AddServices;
import renrelio.hunarshanas.Adapters.Profile_LocationAdapter;
import renrelio.hunarshanas.Adapters.Profile_ServicesAdapter;
import renrelio.hunarshanas.Model.AllService;
import renrelio.hunarshanas.Model.Location;
import renrelio.hunarshanas.Model.UserInfo;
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

/**
 * Profile page: the user's name and number, their locations, and the services they offer in the
 * location stored under "locationID". Services are added in AddServices and edited from their
 * cards, and the page reloads whenever it comes back.
 */
public class Fragment_Profile extends Fragment implements View.OnClickListener {
    Context context;
    Gson gson;
    TextView txt_name, txt_phone;
    Profile_LocationAdapter locationAdapter;
    Profile_ServicesAdapter servicesAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is taken in onCreate, before onCreateView uses it for layout managers and
        // adapters, and it is kept for the later network callbacks.
        context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        gson = new GsonBuilder().create();

        txt_name = view.findViewById(R.id.txt_name);
        txt_phone = view.findViewById(R.id.txt_phone);
        RecyclerView rv_locations = view.findViewById(R.id.location_recycler);
        RecyclerView rv_services = view.findViewById(R.id.services_recycler);
        Button btn_addService = view.findViewById(R.id.btn_addservice);
        btn_addService.setOnClickListener(this);

        // Both adapters start empty; the lists fill only when the answer arrives after onResume.
        locationAdapter = new Profile_LocationAdapter(new ArrayList<Location>(), context, this);
        servicesAdapter = new Profile_ServicesAdapter(new ArrayList<AllService>(), context);
        rv_locations.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Services show two to a row, and locations scroll sideways in one row.
        rv_services.setLayoutManager(new GridLayoutManager(context, 2));
        rv_locations.setAdapter(locationAdapter);
        rv_services.setAdapter(servicesAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Services added or edited in other screens show when this page comes back.
        getUserInfo();
    }

    public void getUserInfo() {
        // When no phone number is stored, an empty string is sent.
        final String mobileNo = Helper.GetStrPref("phonenumber", "", context);
        // A new request queue is created on each call, and every onResume makes one call.
        RequestQueue queue = Volley.newRequestQueue(context);
        StringRequest request = new StringRequest(Request.Method.POST, URLs.User_Info, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Profile_UserInfo ", response);
                try {
                    // Index 0 holds the locations with this user's services in each, index 1 the
                    // "UserInfo" array.
                    JSONArray array = new JSONArray(response);
                    JSONArray locations = array.getJSONArray(0);
                    List<Location> locationList = new ArrayList<>();
                    for (int i = 0; i < locations.length(); i++) {
                        // Each location is turned back into a string so that Gson maps it onto
                        // Location, including any AllServices array it carries.
                        locationList.add(gson.fromJson(locations.getJSONObject(i).toString(), Location.class));
                    }
                    // AddServices reads this list to hide the services already offered.
                    Helper.InsertAddServiceList("GetServices", locationList, context);
                    locationAdapter.addItems(locationList);

                    List<AllService> services = new ArrayList<>();
                    // The default is 0 when nothing is stored, and if no location has that id,
                    // services stays the empty list. For example, with locationID 1 and locations
                    // with ids 1 and 2, the services of id 1 are shown. If several locations share
                    // the id, the last one in the loop wins.
                    int locationID = Helper.GetIntPref("locationID", 0, context);
                    for (Location location : locationList) {
                        if (location.getLocID() == locationID) {
                            services = location.getAllServices();
                        }
                    }
                    servicesAdapter.addItems(services);

                    // Name and number come from the first object of the "UserInfo" array inside
                    // the answer's second element.
                    JSONObject obj = array.getJSONObject(1).getJSONArray("UserInfo").getJSONObject(0);
                    UserInfo userInfo = gson.fromJson(obj.toString(), UserInfo.class);
                    txt_name.setText(userInfo.getFullName());
                    txt_phone.setText(userInfo.getUNo());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors are only logged, so the page keeps whatever it last
                // showed.
                Log.d("Profile_UserInfo_Error ", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // These are sent as form fields, matching the urlencoded content type declared
                // below.
                params.put("tokenid", URLs.TokenID);
                params.put("uno", mobileNo);
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        queue.add(request);
    }

    @Override
    public void onClick(View view) {
        // Only the add service button is handled; services added on that screen appear here once
        // this page resumes and getUserInfo runs again.
        switch (view.getId()) {
            case R.id.btn_addservice:
                startActivity(new Intent(context, AddServices.class));
                break;
        }
    }
}
