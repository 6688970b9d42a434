/*
 * Shows a feedback form with subject and comment fields, checks that both are filled in, and posts
 * them through Volley to the feedback endpoint along with the stored user id and a UTC timestamp.
 * The input fields and progress layout are bound in onCreateView and read later in onClick and in
 * the request callbacks. Sending shows the progress layout. Both the success and error callbacks
 * hide it again, and only success clears the fields.
 */
package renrelio.hunarshanas.Fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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

import renrelio.hunarshanas.R;
import renrelio.hunarshanas.Utils.Helper;
import renrelio.hunarshanas.Utils.URLs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class Fragment_Feedback extends Fragment implements View.OnClickListener {
    Context context; Activity activity;
    private  final static String OPENSANS_REGULAR = "fonts/OpenSans-Regular.ttf";
    private  final static String OPENSANS_BOLD = "fonts/OpenSans-Bold.ttf";

    EditText ed_sub, ed_comment; RelativeLayout layout_progress;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields hold the host activity. onCreateView depends on context already being set
        // here, because it uses it to load fonts from the assets.
        context = getActivity();
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        // The fonts are loaded from assets each time the view is created: bold for the labels and
        // button, regular for the two inputs.
        Typeface opensansregular = Typeface.createFromAsset(context.getAssets(), OPENSANS_REGULAR);
        Typeface opensansbold = Typeface.createFromAsset(context.getAssets(), OPENSANS_BOLD);

        TextView tvfeedback = view.findViewById(R.id.tv_feedback);
        TextView tv_subject = view.findViewById(R.id.tv_subject);
        TextView tv_comment = view.findViewById(R.id.tv_comment);

        ed_sub = view.findViewById(R.id.ed_subject);
        ed_comment = view.findViewById(R.id.ed_comment);
        layout_progress = view.findViewById(R.id.layout_progressbar);

        tvfeedback.setTypeface(opensansbold);
        tv_subject.setTypeface(opensansbold);
        tv_comment.setTypeface(opensansbold);
        ed_sub.setTypeface(opensansregular);
        ed_comment.setTypeface(opensansregular);

        Button btn_submit = view.findViewById(R.id.btn_feedback);
        btn_submit.setOnClickListener(this);
        btn_submit.setTypeface(opensansbold);

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_feedback:
                // The subject is checked first, so when both fields are empty only the subject
                // message appears. isEmpty accepts whitespace, so a subject of spaces passes.
                if (ed_sub.getText().toString().isEmpty()) {
                    Toast.makeText(context, "Subject is empty", Toast.LENGTH_SHORT).show();
                }
                else if (ed_comment.getText().toString().isEmpty()) {
                    Toast.makeText(context, "Comment cannot be empty", Toast.LENGTH_SHORT).show();
                }
                else{
                    // The progress layout stays visible until Volley calls back, which with the
                    // 30-second timeout below can take up to 30 seconds.
                    layout_progress.setVisibility(View.VISIBLE);
                    // The comment goes first and the subject second, matching the parameter order
                    // of submitFeedback.
                    submitFeedback(ed_comment.getText().toString(), ed_sub.getText().toString());
                }
                break;
        }
    }

    private void submitFeedback(final String comment, final String subject) {
        // This is null when no id has been stored, and it is then sent as the text "null".
        final String UserID = Helper.GetStrPref("UserID", null, context);
        // The pattern uses a 24-hour clock with seconds, and UTC makes the value independent of
        // the device's zone. The time is taken when submit is pressed, not when getParams runs.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date();
        final String dateandtime = sdf.format(date);

        // A new request queue is created for every submission.
        RequestQueue queue = Volley.newRequestQueue(context);
        StringRequest request = new StringRequest(Request.Method.POST, URLs.Insert_Feedback, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Feedback Response ", response);
                layout_progress.setVisibility(View.GONE);
                // The fields are cleared only on success, so after a failure the user can resend
                // without retyping.
                ed_sub.getText().clear();
                ed_comment.getText().clear();
                Toast.makeText(context, "Thank you for the feedback!", Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Feedback_Error ", error.toString());
                layout_progress.setVisibility(View.GONE);
                Toast.makeText(context, "Feedback not sent, try again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<String, String>();
                params.put("tokenid", URLs.TokenID);
                params.put("subject", subject);
                params.put("comment", comment);
                params.put("date", dateandtime);
                params.put("userid", UserID + "");
                Log.d("Feedback Params ", params+"");
                return params;
            }
        };
        // A 30-second timeout, 0 retries and a backoff multiplier of 1 mean a single attempt, so a
        // slow server causes one error instead of a repeated post.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000, 0, 1f));

        queue.add(request);
    }
}
