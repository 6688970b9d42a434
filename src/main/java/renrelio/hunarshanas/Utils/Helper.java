/*
 * Static helpers used across the app: reading and writing typed values in the default
 * SharedPreferences, storing a list of Location objects there as Gson JSON and reading it back,
 * parsing server replies with Gson, checking a runtime permission, and adding or removing a count
 * badge on a bottom navigation item. Each preference method opens the default preferences afresh
 * from the given Context, so a value written under a tag by an Insert method is read back by the
 * matching Get method with the same tag. Two image base URLs are built from URLs.SERVER_URL when
 * the class loads.
 */
package renrelio.hunarshanas.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.support.annotation.IdRes;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import renrelio.hunarshanas.Model.Location;
import renrelio.hunarshanas.R;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.List;

public class Helper {


    URL urlObj;
    HttpURLConnection conn;
    StringBuilder result;

    Context context;

    /**
     * Returns true only when the check yields PERMISSION_GRANTED; any other result, such as
     * PERMISSION_DENIED, gives false.
     */
    public static boolean hasPermission(Context context, String permission) {

        int res = ActivityCompat.checkSelfPermission(context, permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    public interface ItemClickListener {
        void onClick(View view, int position);
    }

    public static void InsertStrPref(String Tag, String Value, Context context) {
        SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pf.edit();
        editor.putString(Tag, Value);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following Get sees the new value without waiting.
        editor.apply();
    }

    public static String GetStrPref(String Tag, String defaulty, Context context) {

        SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns defaulty when Tag is absent; a value stored under Tag as another type makes
        // getString throw ClassCastException.
        String restoredText = pf.getString(Tag, defaulty);

        return restoredText;
    }

    public static boolean GetBoolPref(String Tag, boolean defaulty, Context context) {

        SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(context);
        boolean restoredBoolean = pf.getBoolean(Tag, defaulty);

        return restoredBoolean;
    }

    public static void InsertBoolPref(String Tag, boolean Value, Context context) {
        SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pf.edit();
        editor.putBoolean(Tag, Value);
        editor.apply();
    }

    public static void InsertIntPref(String Tag, int Value, Context context) {
        SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pf.edit();
        editor.putInt(Tag, Value);
        editor.apply();
    }

    public static int GetIntPref(String Tag, int defaulty, Context context) {
        SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(context);
        // As with the other getters, a value of another type under Tag makes this throw instead of
        // returning defaulty.
        int restoredBoolean = pf.getInt(Tag, defaulty);
        return restoredBoolean;
    }

    public static void InsertAddServiceList(String Tag, List<Location> locationList, Context context) {
        SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pf.edit();
        //  Gson converts objects into its json representation
        Gson gson = new Gson();

        // The whole list becomes one JSON array string that replaces whatever was stored under
        // Tag; a null list is stored as the text null.
        String json = gson.toJson(locationList);

        editor.putString(Tag, json);
        editor.apply();

    }

    public static List<Location> GetAllServiceList(String Tag, Context context) {
        SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(context);
        //  Gson parses the stored json back into the list
        Gson gson = new Gson();
        List<Location> locationList;
        // With nothing stored the empty string is parsed, for which Gson returns null, so callers
        // get null rather than an empty list.
        String json = pf.getString(Tag, "");
        // The anonymous TypeToken subclass keeps the generic List<Location> type, so Gson builds
        // Location objects instead of generic maps.
        Type type = new TypeToken<List<Location>>() {
        }.getType();
        locationList = gson.fromJson(json, type);


        return locationList;
    }

    // A server reply read as that type: null when the reply is empty or is not that JSON.
    public static <T> T ParseJson(Gson gson, String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            Log.d("ParseJson ", e.toString());
            return null;
        }
    }

    public static void ClearPref(String Tag, Context context) {


        SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(context);
        // Removes only this tag; other preferences are untouched, and a later Get returns its
        // default.
        pf.edit().remove(Tag).apply();
    }

    public static String Images_URL = URI.create(URLs.SERVER_URL).resolve("/images/").toString();
    public static String Service_Images_URL = URI.create(URLs.SERVER_URL).resolve("/ServiceImages/").toString();

    public static void showBadge(Context context, BottomNavigationView
            bottomNavigationView, @IdRes int itemId, String value) {
        BottomNavigationItemView itemView =
                bottomNavigationView.findViewById(itemId);
        // Inflated with attachToRoot false so the navigation view only supplies layout params; the
        // badge is then attached to the item view itself. Each call adds another badge view.
        View badge = LayoutInflater.from(context).inflate(R.layout.notification_badge,
                bottomNavigationView, false);
        TextView text = badge.findViewById(R.id.notificationsbadge);
        text.setText(value);
        itemView.addView(badge);
    }

    // The badge is the third child of the item view, added by showBadge
    public static void removeBadge(BottomNavigationView
                                           bottomNavigationView, @IdRes int itemId) {
        BottomNavigationItemView itemView =
                bottomNavigationView.findViewById(itemId);
        // Any child count other than three leaves the item as it is, so calling this when no badge
        // is shown does nothing.
        if (itemView.getChildCount() == 3) {
            itemView.removeViewAt(2);
        }
    }
}
