/*
 * Shows the signed-in user's notifications in a vertical list fetched from the server, and lets
 * the user rate or delete the job behind a tapped row. onCreateView reads the stored user id and
 * stops early for the guest id. Otherwise it fires getNotificationsData and wires the adapter, and
 * the reply later replaces listnotificationsData, stores its count and feeds the adapter. Tapping
 * a row offers Rate, which opens ViewDialog whose submit calls Rate_UserJob, or Delete, which
 * calls Delete_UserJob; both reload the list on success. Each of the three requests POSTs form
 * fields including the shared token on a freshly built Volley queue.
 */
package renrelio.hunarshanas.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;

import renrelio.hunarshanas.Activity.MainActivity;
import renrelio.hunarshanas.Adapters.NotificationsAdapter;
import renrelio.hunarshanas.Model.NotificationsData;
import renrelio.hunarshanas.R;
import renrelio.hunarshanas.Utils.Helper;
import renrelio.hunarshanas.Utils.URLs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

/**
 * Implements Helper.ItemClickListener so the adapter, given this fragment through
 * setClickListener, can report row taps as onClick(view, position).
 */
public class Fragment_Notifications extends Fragment implements Helper.ItemClickListener {
    /**
     * Starts as the empty ArrayList handed to the adapter and is swapped for each parsed reply, so
     * onClick's position always indexes this field rather than the adapter's own data.
     */
    List<NotificationsData> listnotificationsData;
    NotificationsAdapter notificationsAdapter;
    RecyclerView recyclerView;
    /**
     * Set once in onCreate from getActivity() and used by every request, toast, typeface and image
     * load below.
     */
    Context context;
    Gson gson;
    /**
     * Read from the "UserID" preference; null when nothing is stored, and sent as the userid form
     * field.
     */
    String UserID;
    /**
     * Empty-state view, shown when a reply has no rows and hidden when it has some.
     */
    RelativeLayout notifcation_Layout;

    private static final String OpenBold = "fonts/OpenSans-Bold.ttf";
    private static final String OpenSemi = "fonts/OpenSans-Semibold.ttf";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured here, before onCreateView, because that method reads the assets and preferences
        // through it.
        context = getActivity();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View vi = inflater.inflate(R.layout.fragment_notification, container, false);
        // Defaults to null when unset; a null id is not treated as the guest id below and still
        // goes on to fetch.
        UserID = Helper.GetStrPref("UserID", null, context);
        Typeface bold = Typeface.createFromAsset(context.getAssets(), OpenBold);
        Typeface semiBold = Typeface.createFromAsset(context.getAssets(), OpenSemi);
        TextView toolbar_title = vi.findViewById(R.id.title_text);
        toolbar_title.setTypeface(semiBold);

        notifcation_Layout = vi.findViewById(R.id.layout_notifications);
        recyclerView = vi.findViewById(R.id.recycler_notification);
        listnotificationsData = new ArrayList<>();
        gson = new GsonBuilder().create();


        TextView txt_noNotification = vi.findViewById(R.id.txt_No_Notifications);
        txt_noNotification.setTypeface(semiBold);

        // The guest id gets a message and returns before the request and before any adapter is
        // attached, so the list stays empty and onClick can never fire.
        if (UserID != null) {
            if (UserID.equals(URLs.GuestUserID)) {
                txt_noNotification.setText("Register to show notifications.");
                return vi;
            }
        }


        // The request goes out before the adapter is built; Volley runs the response listener
        // later on the main thread, after this method has assigned notificationsAdapter.
        getNotificationsData(context);

        notificationsAdapter = new NotificationsAdapter(context, listnotificationsData);
        recyclerView.setHasFixedSize(true);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(notificationsAdapter);
        notificationsAdapter.setClickListener(this);


        return vi;
    }


    @Override
    public void onClick(View view, int position) {
        // All five values are read now and held in finals, because the dialog callbacks run later
        // and need the row's data.
        final int JobId = listnotificationsData.get(position).getJobID();
        final String str_Image = listnotificationsData.get(position).getUImage();
        final String str_serImage = listnotificationsData.get(position).getSerImage();
        final String str_provName = listnotificationsData.get(position).getProviderName();
        final String str_serName = listnotificationsData.get(position).getSerName();

        AlertDialog.Builder builder;
        // API 21 and up gets the Material light dialog theme without an action bar; older versions
        // use the default AlertDialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        builder.setTitle("Select Option")
                .setMessage("Select whether you want to rate or delete!")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ViewDialog alert = new ViewDialog();
                        // getActivity() becomes the owner of the rating dialog window.
                        alert.showDialog(getActivity(), JobId, str_Image, str_provName, str_serImage, str_serName);
                    }
                })
                .setNegativeButton("Delete", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Delete_UserJob(JobId);

                    }
                })
                .show();

    }


    private void getNotificationsData(final Context context) {
        // Re-read on every call so refreshes after a rating or delete send the currently stored
        // id.
        UserID = Helper.GetStrPref("UserID", null, context);
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.Get_Notifications,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Notification Response ", response);


                        // The parsed array is wrapped by Arrays.asList, so this list is fixed-size
                        // and any add or remove throws. The field is reassigned on every readable
                        // response, so onClick reads positions from the list most recently handed
                        // to the adapter. A reply that is no such array changes nothing.
                        NotificationsData[] results = Helper.ParseJson(gson, response, NotificationsData[].class);
                        if (results == null) {
                            return;
                        }
                        listnotificationsData = Arrays.asList(results);

                        // The count is written before updateNotification is called; instanceof is
                        // false for a null activity, so a detached fragment skips the refresh.
                        Helper.InsertIntPref("NotificationCount", listnotificationsData.size(), context);
                        //Update the notification counter on bottom bar
                        FragmentActivity activity = getActivity();
                        if (activity instanceof MainActivity) {
                            ((MainActivity) activity).updateNotification();
                        }

                        // A non-empty reply hides the empty-state view and passes the new list to
                        // the adapter; an empty one shows it and asks the adapter to refresh.
                        if (!listnotificationsData.isEmpty()) {
                            notifcation_Layout.setVisibility(View.GONE);
                            notificationsAdapter.addItems(listnotificationsData);
                        } else {
                            notifcation_Layout.setVisibility(View.VISIBLE);
                            notificationsAdapter.updateItems();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures are only logged: the list, stored count and empty-state view
                        // keep their previous state.
                        Log.d("Notification Error ", error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tokenid", URLs.TokenID);
                // Concatenation turns a missing id into the text "null" instead of failing.
                params.put("userid", UserID + "");
                return params;
            }
        };

        // 30000 ms timeout with zero retries, so a slow or failed POST is not resent; the 1.0
        // backoff multiplier has nothing to scale.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                1.0f));

        requestQueue.add(stringRequest);

    }


    /**
     * The rating arrives as the dialog's displayed text, for example "4.0", and the comment may be
     * an empty string.
     */
    private void Rate_UserJob(final int JobId, final String rating, final String str_comment) {
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.Rate_UserJob,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Rating Response ", response);
                        Toast.makeText(context, "Thank you for your feedback.", Toast.LENGTH_SHORT).show();
                        // On success the list is fetched again so the screen reflects the server's
                        // state after the rating.
                        getNotificationsData(context);
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The rating dialog is already closed by now, so a failure leaves only
                        // this log entry.
                        Log.d("Rating Error ", error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tokenid", URLs.TokenID);
                params.put("jobid", JobId + "");
                params.put("ratings", rating + "");
                params.put("comment", str_comment + "");
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                1.0f));
        requestQueue.add(stringRequest);

    }


    /**
     * Removes the job on the server; on success the list is reloaded, which also updates the
     * stored count and bottom bar.
     */
    private void Delete_UserJob(final int jobID) {
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.Delete_UserJob,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Delete Job Response ", response);
                        Toast.makeText(context, "Deleted", Toast.LENGTH_SHORT).show();
                        getNotificationsData(context);
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Delete Job Error ", error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tokenid", URLs.TokenID);
                params.put("jobid", jobID + "");
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                1.0f));
        requestQueue.add(stringRequest);
    }


    /**
     * Inner, not static, because it uses the fragment's context, the font constants and
     * Rate_UserJob.
     */
    public class ViewDialog {

        public void showDialog(final Activity activity, final int JobID, final String imagePath, String providerName, String serviceImage, String serName) {
            Typeface bold = Typeface.createFromAsset(context.getAssets(), OpenBold);
            Typeface semiBold = Typeface.createFromAsset(context.getAssets(), OpenSemi);

            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back or a tap outside closes the dialog without sending a rating.
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.rating_dialog);

            ImageView dialog_image = dialog.findViewById(R.id.dialog_image);
            ImageView img_close = dialog.findViewById(R.id.img_close);
            ImageView service_image = dialog.findViewById(R.id.service_image);

            // With no user image, a placeholder URL is built from the service name with spaces
            // removed, e.g. "Car Wash" gives Service_Images_URL + "CarWash-PH.png".
            if(imagePath == null){
                serName = serName.replace(" ","");
                String url = Helper.Service_Images_URL + serName + "-PH.png";
                Picasso.get()
                        .load(url)
                        .transform(new CropCircleTransformation())
                        .placeholder(R.drawable.ic_user)
                        .into(dialog_image);
            }else {
                // A present image path is treated as relative to Images_URL.
                String url = Helper.Images_URL + imagePath;
                Picasso.get()
                        .load(url)
                        .transform(new CropCircleTransformation())
                        .placeholder(R.drawable.ic_user)
                        .into(dialog_image);
            }

            // The service image loads through Glide, circle-cropped with the ic_user placeholder
            // and all cache strategies on disk.
            Glide.with(context)
                    .load(Helper.Service_Images_URL+serviceImage)
                    .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.ic_user))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL).fitCenter())
                    .into(service_image);


            TextView txt_providerName = dialog.findViewById(R.id.service_provider);
            txt_providerName.setText(providerName);

            txt_providerName.setTypeface(semiBold);

            final RatingBar ratingBar = dialog.findViewById(R.id.rating_bar);
            final TextView textRating = dialog.findViewById(R.id.text_rating);

            Button btn_submit = dialog.findViewById(R.id.btn_submit);
            btn_submit.setTypeface(bold);
            textRating.setTypeface(bold);

            final EditText comment_text = dialog.findViewById(R.id.comment_text);

            // Mirrors the bar into textRating, e.g. three and a half stars becomes "3.5"; submit
            // reads this text, not the bar itself.
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                    textRating.setText("" + v);
                }
            });

            img_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A rating moved to zero shows "0.0" and is refused with a toast, leaving the
                    // dialog open for another try.
                    if (textRating.getText().toString().equals("0.0")) {
                        Toast.makeText(context, "Rating cannot be empty", Toast.LENGTH_SHORT).show();
                    } else {
                        // The dialog closes right after the request is queued, without waiting for
                        // the server's reply.
                        Rate_UserJob(JobID, textRating.getText().toString(), comment_text.getText().toString());

                        dialog.dismiss();
                    }

                }
            });


            dialog.show();

        }

    }

}
