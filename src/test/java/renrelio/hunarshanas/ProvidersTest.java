/*
 * Tests for a signed-in user opening a provider's details from Home, calling that provider, and
 * browsing the providers of one service. Each test starts from a signed-in screen and walks the
 * app through clicks; `follow` hands back the activity each click opens. Answers from the server
 * land on the main thread later, so the tests poll with `waitFor` or run the clock with `settle`
 * before they assert. The call test also reads the server's notification data through `ask`,
 * before and after the click.
 */
package renrelio.hunarshanas;

import android.Manifest;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import renrelio.hunarshanas.Activity.DetailActivity;
import renrelio.hunarshanas.Activity.MainActivity;
import renrelio.hunarshanas.Activity.ServiceWise_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A provider's detail, calling them, the providers of a service. */
public class ProvidersTest extends Jobs {

    /** Ali's plumbing, tapped on Home by the signed-in user. */
    private DetailActivity aliPlumbingSeenBy(String number) {
        MainActivity main = signedIn(number, MainActivity.class);
        // The row is tapped only once the UserID preference has been stored, so the detail screen
        // opens after sign-in has finished writing it.
        waitFor(() -> pref("UserID") != null);
        row(main.findViewById(R.id.dashboard_recycler), "Pipes, taps and geysers.").performClick();
        return follow(DetailActivity.class);
    }

    /**
     * Casts without a check: an id that is missing or is not a TextView makes the test throw
     * instead of failing an assertion.
     */
    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheProviderAndTheirReviews() {
        DetailActivity detail = aliPlumbingSeenBy(SARA);
        View screen = detail.getWindow().getDecorView();
        assertEquals("Ali Raza", text(screen, R.id.txt_name));
        assertEquals("Lahore - Gulberg", text(screen, R.id.txt_location));
        // The wage is shown as a decimal number after the "Rs: " prefix, so a stored 500 reads
        // "Rs: 500.0".
        assertEquals("Rs: 500.0", text(screen, R.id.txt_wage));
        assertEquals("/Day", text(screen, R.id.txt_perCharges));
        assertEquals(ALI, text(screen, R.id.txt_phone));
        View review = row(detail.findViewById(R.id.review_recycler), "Fixed the leak quickly.");
        assertTrue(shows(review, "Sara Khan"));
    }

    @Test
    public void callingRecordsTheJobForTheCaller() throws Exception {
        // Granting CALL_PHONE first means the click goes straight to the call intent, with no
        // permission request in between.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        DetailActivity detail = aliPlumbingSeenBy(SARA);
        // Before the click, the notification data for user 502 has no entry naming Ali Raza, so
        // any later match comes from this call.
        assertFalse(ask("Get_DataFor_Notification", "userid", "502").contains("Ali Raza"));
        detail.findViewById(R.id.layout_Call).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + ALI, call.getDataString());
        // The record reaches the server some time after the call intent starts, so the check is
        // polled. The lambda cannot throw a checked exception, so a failing `ask` is rethrown as
        // an AssertionError.
        waitFor(() -> {
            try {
                return ask("Get_DataFor_Notification", "userid", "502").contains("\"ProviderName\":\"Ali Raza\"");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void callingNeedsThePermissionAndAnotherNumber() {
        // Ali is looking at his own detail, so both guards can be reached: first the missing
        // permission, then the own-number check.
        DetailActivity detail = aliPlumbingSeenBy(ALI);
        detail.findViewById(R.id.layout_Call).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the permission request as a started activity with this action. The
        // null that follows shows that no call intent came after it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.layout_Call).performClick();
        // Even with the permission granted, calling one's own number stops at a toast and starts
        // nothing.
        assertEquals("You cannot make a call to your own phone number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void providersOfAServiceByLocationAndSubLocation() {
        MainActivity main = signedIn(ALI, MainActivity.class);
        row(main.findViewById(R.id.services_recycler), "Painter").performClick();
        ServiceWise_Activity providers = follow(ServiceWise_Activity.class);
        TabLayout tabs = providers.findViewById(R.id.tabLayout);
        RecyclerView list = providers.findViewById(R.id.services_Recycler);
        View empty = providers.findViewById(R.id.empty_view);
        Spinner subLocations = providers.findViewById(R.id.btn_sublocation);
        // The tabs and the first list come from separate answers. Three tabs and a hidden progress
        // bar mean both have arrived, and `settle` lets any last update land.
        waitFor(() -> tabs.getTabCount() == 3 && providers.findViewById(R.id.layout_progressbar).getVisibility() == View.GONE);
        settle(2);
        // No painter in Lahore, the tab selected on opening, whichever of the two answers came first.
        assertEquals("Lahore", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("Karachi", tabs.getTabAt(1).getText().toString());

        tabs.getTabAt(1).select();
        settle(2);
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, "Sara Khan");
        // Spinner position 2 holds "Saddar". Sara Khan is not listed under it, so selecting it
        // shows the empty view; position 1 lists her again.
        assertEquals("Saddar", ((TextView) subLocations.getAdapter().getView(2, null, subLocations)).getText().toString());

        subLocations.setSelection(2);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        subLocations.setSelection(1);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.getVisibility());
        row(list, "Sara Khan");

        shadowOf(providers).clickMenuItem(R.id.action_refresh);
        assertTrue(providers.isFinishing());
        // The defaults differ (0 and -1), so a ServiceID extra missing from the new intent can
        // never pass as equal.
        assertEquals(providers.getIntent().getIntExtra("ServiceID", 0), nextStarted().getIntExtra("ServiceID", -1));
    }
}
