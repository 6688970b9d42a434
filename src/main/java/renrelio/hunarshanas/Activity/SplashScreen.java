/*
 * Stores the device's Android ID and then moves to StartingScreen, but only once read and write
 * storage and phone calling are all granted. Without them it asks for all three on Android 6.0 and
 * later. On older versions it moves on without asking, since permissions there are granted at
 * install time.
 */
package renrelio.hunarshanas.Activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import renrelio.hunarshanas.Utils.Helper;
import renrelio.hunarshanas.Utils.URLs;

public class SplashScreen extends AppCompatActivity {
    private static final int REQUEST_WRITE_PERMISSION = 786;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String ANDROID_ID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Helper.InsertStrPref(URLs.ANDROID_ID, ANDROID_ID, SplashScreen.this);

        // All three permissions must already be granted. If any one is missing, all three are
        // requested again.
        if (Helper.hasPermission(SplashScreen.this,Manifest.permission.READ_EXTERNAL_STORAGE)
                && Helper.hasPermission(SplashScreen.this,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && Helper.hasPermission(SplashScreen.this,Manifest.permission.CALL_PHONE)) {
            startActivity(new Intent(SplashScreen.this, StartingScreen.class));
            finish();

        } else {
            requestPermission();

        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions( new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CALL_PHONE}, REQUEST_WRITE_PERMISSION);

        } else {

            startActivity(new Intent(SplashScreen.this, StartingScreen.class));
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is checked, which belongs to READ_EXTERNAL_STORAGE. A grant
        // restarts SplashScreen itself, and that run checks all three permissions again. Any
        // denial closes the app's screen.
        if (requestCode == REQUEST_WRITE_PERMISSION && (grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            startActivity(new Intent(SplashScreen.this, SplashScreen.class));
            finish();
            // finish does not stop this method, so the log line still runs.
            Log.d("Permission", "Granted");
        } else {
            finish();

        }
    }
}
