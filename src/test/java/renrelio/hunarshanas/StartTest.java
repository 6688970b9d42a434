/*
 * Tests for launch and the first screens: the permission request made by SplashScreen and both
 * ways of answering it, the one-time privacy policy, the terms link, and guest entry online,
 * failing and offline. The last test covers a returning user. `launchAndAnswer` answers the
 * permission request by calling the activity's callback directly. On a first run StartingScreen
 * opens the policy itself, so most tests discard that screen with `nextStarted` before they click.
 */
package renrelio.hunarshanas;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import renrelio.hunarshanas.Activity.MainActivity;
import renrelio.hunarshanas.Activity.Privacy_Policy;
import renrelio.hunarshanas.Activity.SplashScreen;
import renrelio.hunarshanas.Activity.StartingScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch, first-run policy, terms link, guest entry, returning user. */
public class StartTest extends Jobs {

    /**
     * The request is compared as a list, so these three permissions must be asked for in exactly
     * this order.
     */
    private static final String[] ASKED = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE};

    private SplashScreen launchAndAnswer(int answer) {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Launch stores the device id in preferences before it asks for anything.
        assertNotNull(pref("android_id"));
        PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Arrays.asList(ASKED), Arrays.asList(asked.requestedPermissions));
        int[] results = new int[ASKED.length];
        Arrays.fill(results, answer);
        // The grant is recorded in the shadow app only for a granted answer, so the results passed
        // to the callback and later permission checks agree.
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(app).grantPermissions(ASKED);
        }
        // No dialog is shown under Robolectric, so the callback gets the request code and the
        // chosen results directly.
        splash.onRequestPermissionsResult(asked.requestCode, ASKED, results);
        return splash;
    }

    @Test
    public void launchGrantedLeadsToStartingScreen() {
        launchAndAnswer(PackageManager.PERMISSION_GRANTED);
        // A granted answer makes the splash start another SplashScreen. That one is already
        // finishing and opens StartingScreen.
        SplashScreen again = follow(SplashScreen.class);
        assertTrue(again.isFinishing());
        follow(StartingScreen.class);
    }

    @Test
    public void launchDeniedClosesTheApp() {
        SplashScreen splash = launchAndAnswer(PackageManager.PERMISSION_DENIED);
        assertTrue(splash.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void privacyPolicyShowsOnTheFirstRunOnly() {
        // With no "firstrun" flag stored, StartingScreen opens the policy. Accepting closes it,
        // returns to StartingScreen, and opens nothing more.
        Robolectric.buildActivity(StartingScreen.class).setup();
        Privacy_Policy policy = follow(Privacy_Policy.class);
        policy.findViewById(R.id.btn_accept).performClick();
        assertTrue(policy.isFinishing());
        follow(StartingScreen.class);
        assertNull(nextStarted());
    }

    @Test
    public void termsLinkOpensThePolicyPage() {
        StartingScreen start = Robolectric.buildActivity(StartingScreen.class).setup().get();
        nextStarted();
        start.findViewById(R.id.termsandcond).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://provider-portal.example/privacy-policy/", web.getDataString());
    }

    @Test
    public void guestEntersWithTheGuestNumber() {
        StartingScreen start = Robolectric.buildActivity(StartingScreen.class).setup().get();
        nextStarted();
        start.findViewById(R.id.skipReg).performClick();
        // The loader shows at once on the click, before the server answers.
        assertEquals(View.VISIBLE, start.findViewById(R.id.loadinglayout).getVisibility());
        follow(MainActivity.class);
        assertEquals("yes", pref("LoggedIn"));
        assertEquals(GUEST, pref("phonenumber"));
        assertTrue(start.isFinishing());
    }

    @Test
    public void aFailedGuestEntryHidesTheLoaderAndSaysSo() throws Exception {
        StartingScreen start = Robolectric.buildActivity(StartingScreen.class).setup().get();
        nextStarted();
        // Register_GuestUser is made to fail around the click, so the loader must hide again and
        // the toast must explain why.
        failing("Register_GuestUser", () -> start.findViewById(R.id.skipReg).performClick());
        waitFor(() -> start.findViewById(R.id.loadinglayout).getVisibility() == View.GONE);
        assertEquals("Unable to log in as a guest, try again", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void guestEntryOfflineOnlyWarns() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat the device as offline. It warns at once, and
        // twenty rounds later it still has shown no loader, opened nothing and stored no number.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        StartingScreen start = Robolectric.buildActivity(StartingScreen.class).setup().get();
        nextStarted();
        start.findViewById(R.id.skipReg).performClick();
        assertEquals("Check your internet connection", ShadowToast.getTextOfLatestToast());
        settle(20);
        assertEquals(View.GONE, start.findViewById(R.id.loadinglayout).getVisibility());
        assertNull(nextStarted());
        assertNull(pref("phonenumber"));
    }

    @Test
    public void returningUserGoesStraightToMain() {
        // Setting "firstrun" to false skips the policy, so the signed-in StartingScreen finishes
        // straight away and opens MainActivity.
        app.getSharedPreferences("FirstRun", Context.MODE_PRIVATE).edit().putBoolean("firstrun", false).apply();
        StartingScreen start = signedIn(ALI, StartingScreen.class);
        assertTrue(start.isFinishing());
        follow(MainActivity.class);
    }
}
