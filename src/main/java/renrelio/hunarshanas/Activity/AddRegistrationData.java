/*
 * Collects a user's full name, an optional email and an optional profile picture, then registers
 * them with the server in one multipart POST. At creation, the activity reads the stored phone
 * number and wires two click targets. Tapping the image opens the gallery, and the result sets the
 * shared filePath and shows a circular preview. Tapping next validates the input and passes either
 * filePath or a fallback path to imageUpload. A successful response marks the user as logged in
 * and moves to MainActivity.
 */
package renrelio.hunarshanas.Activity;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.SimpleMultiPartRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import renrelio.hunarshanas.R;
import renrelio.hunarshanas.Utils.Helper;
import renrelio.hunarshanas.Utils.URLs;

import java.util.UUID;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class AddRegistrationData extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Request code that onActivityResult matches to recognise the gallery pick.
     */
    private static final int RESULT_LOAD_IMAGE = 100;
    private static final String OPENSANS_SEMIBOLD = "fonts/OpenSans-Semibold.ttf";
    Button btn_next;
    Context context;
    EditText tv_name, tv_email;
    /**
     * mobileNo is read once in onCreate. filePath stays null until an image is picked and
     * resolved.
     */
    String mobileNo,filePath;
    ImageView profile_img;
    /**
     * Loading overlay, shown when an upload starts and hidden in both the success and error
     * callbacks.
     */
    RelativeLayout relativeLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_registration_data);
        context = this;

        // Falls back to an empty string when no phone number is stored, and an empty string is
        // then sent as "uno".
        mobileNo = Helper.GetStrPref("phonenumber","",context);
        Typeface typeface = Typeface.createFromAsset(getAssets(), OPENSANS_SEMIBOLD);
        relativeLayout = findViewById(R.id.loadinglayout);
        tv_name = findViewById(R.id.ed_name);
        tv_email = findViewById(R.id.ed_email);
        btn_next = findViewById(R.id.btn_next);
        btn_next.setTypeface(typeface);
        profile_img = findViewById(R.id.img_profile);
        btn_next.setOnClickListener(this);
        profile_img.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btn_next:
                String name = tv_name.getText().toString();
                String email = tv_email.getText().toString();
                // Checks run in order, and only the first failing one shows a toast. For example,
                // the name "Al" with no network shows only the connection toast; with a network it
                // shows the 3-character toast.
                if (!isNetworkAvailable(context))
                {
                    Toast.makeText(context, "Check your internet connection", Toast.LENGTH_LONG).show();
                }
                else if (name.isEmpty())
                {
                    Toast.makeText(context, "Name cannot be empty", Toast.LENGTH_SHORT).show();
                }
                else if (name.length()<3)
                {
                    Toast.makeText(context, "Name cannot be less than 3 characters", Toast.LENGTH_SHORT).show();
                }
                else if (!email.isEmpty() && !isEmailValid(email))
                {
                    Toast.makeText(context, "Your Email is not Valid", Toast.LENGTH_SHORT).show();
                }
                else
                    {
                        // Without a picked image, a fixed file name under the external storage
                        // root is uploaded instead.
                        if (filePath == null)
                        {
                            imageUpload(Environment.getExternalStorageDirectory() + "/ic_placeholder.PNG",name,email);
                        }
                        else
                        {
                            imageUpload(filePath, name, email);
                        }
                    }

                break;

            case R.id.img_profile:
                getImageFromAlbum();
                break;

            default:
                break;
        }
    }

    boolean isEmailValid(CharSequence email)
    {
        // matches() requires the whole text to fit Android's EMAIL_ADDRESS pattern, not just a
        // substring.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public boolean isNetworkAvailable(Context ctx)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(CONNECTIVITY_SERVICE);
        // Returns false when there is no active network, and true only when the active one reports
        // connected.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    public void getImageFromAlbum()
    {
        Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, RESULT_LOAD_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, including a cancelled pick, shows the toast.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case RESULT_LOAD_IMAGE:

                    Uri selectedImage = data.getData();
                    // The path can be null when the MediaStore query returns no cursor.
                    filePath = getPath(selectedImage);
                    // The preview loads from the Uri rather than filePath, so it appears even when
                    // no file path was resolved.
                    Picasso.get().load(selectedImage).
                            transform(new CropCircleTransformation()).
                            placeholder(R.drawable.ic_user)
                            .into(profile_img);
                    break;

                default:
                    break;
            }
        } else
            {

                Toast.makeText(context, "You haven't picked Image", Toast.LENGTH_LONG).show();
            }
    }

    private String getPath(Uri uri)
    {
        String path = null;
        String[] filePathColumn = { MediaStore.Images.Media.DATA };
        CursorLoader loader = new CursorLoader(getApplicationContext(), uri, filePathColumn, null, null, null);
        // loadInBackground runs the query directly on the calling thread, which here is the UI
        // thread.
        Cursor cursor = loader.loadInBackground();
        if (cursor != null)
        {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // Only the first row is read; a single-image Uri gives one row.
            cursor.moveToFirst();
            path = cursor.getString(column_index);
            cursor.close();
        }
        return path;
    }
    private void imageUpload(String path, final String name, final String email)
    {
        relativeLayout.setVisibility(View.VISIBLE);
        // The random name always gets a ".jpg" suffix, whatever the picked file's real type.
        final String imagename = UUID.randomUUID().toString(); //generating image name through unique ID

        SimpleMultiPartRequest smr = new SimpleMultiPartRequest(Request.Method.POST, URLs.RegisterUser, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                // Any response delivered here counts as success; the body is only logged.
                Log.d("Response", response);
                relativeLayout.setVisibility(View.GONE);
                // The flag is stored before MainActivity starts. finish() then removes this
                // screen, so Back does not return to it.
                Helper.InsertStrPref("LoggedIn","yes",context);

                Intent i = new Intent(context,MainActivity.class);
                startActivity(i);
                finish();
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                relativeLayout.setVisibility(View.GONE);
                // The VolleyError message is shown as is.
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        smr.addStringParam("tokenid", URLs.TokenID);
        smr.addStringParam("uno",mobileNo );
        smr.addStringParam("fullname", name); //adding string parameters
        smr.addStringParam("email", email);
        smr.addStringParam("imgname",imagename + ".jpg");

        // The image is sent as the multipart field "Files", next to the five string fields added
        // above.
        smr.addFile("Files",path); //adding file
        // Each upload creates a fresh request queue.
        RequestQueue requestQueue = Volley.newRequestQueue(context); //Creating a Request Queue
        requestQueue.add(smr); //Adding request to the queue
    }
}
