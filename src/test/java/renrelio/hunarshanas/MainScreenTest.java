/*
 * Runs the main screen against the test server. The tests cover the order of its four pages and
 * how they link to the bottom bar, the two-step back exit, the Home lists with the pictures they
 * load, and logout. Each test signs in through the preferences first, then builds MainActivity and
 * waits on the main thread until the server's answers have landed.
 */
package renrelio.hunarshanas;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import renrelio.hunarshanas.Activity.MainActivity;
import renrelio.hunarshanas.Activity.StartingScreen;
import renrelio.hunarshanas.Fragments.Fragment_Feedback;
import renrelio.hunarshanas.Fragments.Fragment_Home;
import renrelio.hunarshanas.Fragments.Fragment_Notifications;
import renrelio.hunarshanas.Fragments.Fragment_Profile;
import renrelio.hunarshanas.Utils.Helper;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The main screen, Home, logout. */
public class MainScreenTest extends Jobs {

    @Test
    public void fourPagesFollowTheBottomBarAndSwipes() {
        // The count is set before the activity is built, so the badge already shows it when the
        // screen comes up.
        Helper.InsertIntPref("NotificationCount", 3, app);
        MainActivity main = signedIn(ALI, MainActivity.class);
        ViewPager pager = main.findViewById(R.id.viewpager);
        BottomNavigationView bar = main.findViewById(R.id.navigation);
        Class<?>[] pages = {Fragment_Home.class, Fragment_Profile.class, Fragment_Notifications.class, Fragment_Feedback.class};
        assertEquals(pages.length, pager.getAdapter().getCount());
        for (int i = 0; i < pages.length; i++) {
            // Each position must hold the fragment class listed: page 1 is the profile page and
            // page 2 is notifications.
            assertEquals(pages[i], ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i).getClass());
        }
        assertEquals("3", ((TextView) bar.findViewById(R.id.notificationsbadge)).getText().toString());

        // Clicking the bar moves the pager, and moving the pager checks the matching bar item, so
        // the link works in both directions.
        bar.findViewById(R.id.navigation_notifications).performClick();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(3);
        assertTrue(bar.getMenu().findItem(R.id.navigation_feedback).isChecked());
        assertFalse(bar.getMenu().findItem(R.id.navigation_home).isChecked());
    }

    @Test
    public void backTwiceExits() {
        MainActivity main = signedIn(ALI, MainActivity.class);
        // The first back press only warns with a toast; the second press finishes the activity.
        main.onBackPressed();
        assertEquals("Press once again to exit!", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeListsProvidersAndServicesWithTheirPicturesAndStoresTheUserId() {
        MainActivity main = signedIn(SARA, MainActivity.class);
        RecyclerView providers = main.findViewById(R.id.dashboard_recycler);
        RecyclerView services = main.findViewById(R.id.services_recycler);
        // The user id stored from the server's answer for SARA is 502, which shows that the lookup
        // has finished before the lists are checked.
        waitFor(() -> "502".equals(pref("UserID")));
        // A provider row shows the phone number cut short and followed by three dots.
        assertTrue(shows(row(providers, "Ali Raza"), "+923001111..."));
        ImageView carWash = row(services, "Car Wash").findViewById(R.id.service_image);
        // The counts are checked only after row() has waited for rows to appear: four providers
        // and five services.
        assertEquals(4, providers.getAdapter().getItemCount());
        assertEquals(5, services.getAdapter().getItemCount());

        // The stand-in server's pictures: Sara's own (cropped to a circle) and the service's.
        ImageView profile = main.findViewById(R.id.img_profile);
        // The profile picture is compared by width only, because cropping it to a circle changes
        // its pixels.
        waitFor(() -> bitmap(profile) != null && bitmap(profile).getWidth() == served("sara.jpg").getWidth());
        // Shown pixel (24,24) is compared with served pixel (48,48), a match that fits the picture
        // being shown at half its served size.
        waitFor(() -> bitmap(carWash) != null && bitmap(carWash).getPixel(24, 24) == served("carwash.png").getPixel(48, 48));
    }

    private static Bitmap bitmap(ImageView view) {
        // Returns null while the view holds no drawable, or one that is not a bitmap, so waitFor
        // keeps polling.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    private static Bitmap served(String picture) {
        // Decoded from the same resource files that the server sends.
        return BitmapFactory.decodeStream(StandInServer.class.getResourceAsStream("/pictures/" + picture));
    }

    @Test
    public void logoutClearsTheSessionAndOpensStartingScreen() {
        // These values are set before sign-in so that logout has them to clear.
        Helper.InsertIntPref("NotificationCount", 1, app);
        Helper.InsertStrPref("Profile_Image", "a.jpg", app);
        MainActivity main = signedIn(ALI, MainActivity.class);
        waitFor(() -> pref("UserID") != null);
        main.findViewById(R.id.img_logout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(1);
        // Logout removes these keys and the notification count but keeps phonenumber.
        for (String key : new String[]{"LoggedIn", "Profile_Image", "UserID"}) {
            assertNull(pref(key));
        }
        assertEquals(-1, Helper.GetIntPref("NotificationCount", -1, app));
        assertEquals(ALI, pref("phonenumber"));
        assertTrue(main.isFinishing());
        // After the main screen finishes, StartingScreen must be the next screen started.
        follow(StartingScreen.class);
    }
}
