/*
 * Tests the profile page and the add and edit service screens against the test server. openProfile
 * signs in, builds MainActivity through a controller kept in main, switches to page 1, and waits
 * for its view and for the user id. backTo finishes the screen on top and drives main through the
 * lifecycle steps that Back would, so the profile's onResume reloads. Where the screens cannot
 * show the server's state, the tests read it directly with ask, and they use failing to make one
 * request answer with an error.
 */
package renrelio.hunarshanas;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import renrelio.hunarshanas.Activity.AddServices;
import renrelio.hunarshanas.Activity.EditService;
import renrelio.hunarshanas.Activity.MainActivity;
import renrelio.hunarshanas.Utils.Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile page, adding services, editing and deleting one. */
public class ProfileTest extends Jobs {

    /**
     * A controller rather than an activity, so that backTo can pause, stop and resume it.
     */
    private ActivityController<MainActivity> main;
    private View profile;

    /** The profile page of the signed-in user, opened from the bottom bar. */
    private void openProfile(String number) {
        signIn(number);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // The dashboard item selects the profile page, which is index 1 of the pager.
        main.get().findViewById(R.id.navigation_dashboard).performClick();
        ViewPager pager = main.get().findViewById(R.id.viewpager);
        // getItem returns the adapter's own fragment instance, but its view exists only after the
        // pager creates it, hence the wait.
        waitFor(() -> ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView() != null);
        profile = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        waitFor(() -> pref("UserID") != null);
    }

    private RecyclerView services() {
        return profile.findViewById(R.id.services_recycler);
    }

    /** Leaves the screen on top and comes back to the main screen, as Back does. */
    private void backTo(android.app.Activity top) {
        top.finish();
        // Without this sequence the main screen would not resume, and the profile would keep
        // showing its old services.
        main.pause().stop().restart().start().resume();
    }

    @Test
    public void profileShowsTheChosenLocationsServices() {
        openProfile(ALI);
        waitFor(() -> ((TextView) profile.findViewById(R.id.txt_name)).getText().toString().equals("Ali Raza"));
        assertEquals(ALI, ((TextView) profile.findViewById(R.id.txt_phone)).getText().toString());
        row(profile.findViewById(R.id.location_recycler), "Islamabad");
        // Clicking a location row stores its id and name in the preferences; the Lahore row stores
        // id 1.
        row(profile.findViewById(R.id.location_recycler), "Lahore").performClick();
        assertEquals(1, Helper.GetIntPref("locationID", 0, app));
        assertEquals("Lahore", pref("locationName"));
        row(services(), "Plumber");
        assertTrue(shows(row(services(), "Electrician"), "Rs: 150/Hour"));
        // Only the two services of the chosen location are listed.
        assertEquals(2, services().getAdapter().getItemCount());
    }

    @Test
    public void addServicesChecksTheAmountAndAddsTheTickedOnes() throws Exception {
        openProfile(ALI);
        row(profile.findViewById(R.id.location_recycler), "Lahore").performClick();
        // Waiting here means getUserInfo has stored the location list that AddServices reads
        // before that screen opens.
        waitFor(() -> services().getAdapter().getItemCount() == 2);
        profile.findViewById(R.id.btn_addservice).performClick();
        AddServices add = follow(AddServices.class);
        RecyclerView offered = add.findViewById(R.id.recycler_services);
        // Ali's plumbing and wiring in Lahore are not offered again.
        waitFor(() -> offered.getAdapter().getItemCount() == 3);
        // With neither a sub location nor a service chosen, the missing sub location is reported
        // first.
        add.findViewById(R.id.btn_addservice).performClick();
        assertEquals("Please select a sub location.", ShadowToast.getTextOfLatestToast());
        Spinner subLocations = add.findViewById(R.id.btn_sublocation);
        // The starting position 0 is refused as no choice, while position 1 counts as a sub
        // location.
        subLocations.setSelection(1);
        ((EditText) add.findViewById(R.id.ed_amount)).setText("800");
        add.findViewById(R.id.btn_addservice).performClick();
        assertEquals("Select a service first", ShadowToast.getTextOfLatestToast());
        row(offered, "Carpenter").performClick();
        ((EditText) add.findViewById(R.id.ed_amount)).setText("5");
        add.findViewById(R.id.btn_addservice).performClick();
        assertEquals("Amount should be greater than 10", ShadowToast.getTextOfLatestToast());
        // A refused add leaves the offered list unchanged.
        assertEquals(3, offered.getAdapter().getItemCount());

        row(offered, "Painter").performClick();
        ((EditText) add.findViewById(R.id.ed_amount)).setText("800");
        add.findViewById(R.id.btn_addservice).performClick();
        // Both ticked services leave the list right away: 3 minus 2 leaves 1.
        assertEquals(1, offered.getAdapter().getItemCount());
        waitFor(() -> "Service/s Added".equals(ShadowToast.getTextOfLatestToast()));
        // The server now holds the carpenter service in Lahore, at the sub location picked at
        // spinner position 1.
        assertTrue(ask("Get_UserInfo", "uno", ALI).contains("\"SerName\":\"Carpenter\",\"SerImage\":\"carpenter.png\",\"LocName\":\"Lahore\",\"SubLocName\":\"Gulberg\""));

        backTo(add);
        // Back on the profile, onResume reloads the services: the 2 old ones plus the 2 added make
        // 4.
        waitFor(() -> services().getAdapter().getItemCount() == 4);
        assertTrue(shows(row(services(), "Painter"), "Rs: 800/Day"));
    }

    @Test
    public void theGuestCannotAddServices() {
        openProfile(GUEST);
        profile.findViewById(R.id.btn_addservice).performClick();
        AddServices add = follow(AddServices.class);
        // The guest sees all five services, none of them hidden, and is refused only at the add
        // button.
        waitFor(() -> ((RecyclerView) add.findViewById(R.id.recycler_services)).getAdapter().getItemCount() == 5);
        add.findViewById(R.id.btn_addservice).performClick();
        assertEquals("You need to register in order to add a service.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editingChangesTheAmountAndDeletingRemovesTheService() {
        // Set before opening, so the profile lists the services of location 1 straight away.
        Helper.InsertIntPref("locationID", 1, app);
        openProfile(ALI);
        row(services(), "Plumber").performClick();
        EditService edit = follow(EditService.class);
        EditText charges = edit.findViewById(R.id.ed_charges);
        // The edit screen opens already filled with the service's current amount and its sub
        // location.
        assertEquals("500", charges.getText().toString());
        Spinner subLocations = edit.findViewById(R.id.btn_sublocation);
        waitFor(() -> subLocations.getAdapter() != null);
        assertEquals("Gulberg", ((TextView) subLocations.getSelectedView()).getText().toString());
        // Both 9 and a lone point are refused with the same toast, and the screen stays open.
        for (String amount : new String[]{"9", "."}) {
            charges.setText(amount);
            edit.findViewById(R.id.btn_update).performClick();
            assertEquals("Amount should be greater than 10", ShadowToast.getTextOfLatestToast());
        }
        assertFalse(edit.isFinishing());
        charges.setText("750");
        edit.findViewById(R.id.btn_update).performClick();
        // A successful update finishes the edit screen by itself.
        waitFor(edit::isFinishing);
        backTo(edit);
        waitFor(() -> shows(row(services(), "Plumber"), "Rs: 750/Day"));

        row(services(), "Electrician").performClick();
        EditService delete = follow(EditService.class);
        waitFor(() -> ((Spinner) delete.findViewById(R.id.btn_sublocation)).getAdapter() != null);
        // Delete is a menu action; it also finishes the screen, leaving one of the two services.
        shadowOf(delete).clickMenuItem(R.id.action_delete);
        waitFor(delete::isFinishing);
        backTo(delete);
        waitFor(() -> services().getAdapter().getItemCount() == 1);
    }

    @Test
    public void editServiceDeletesWithoutItsSubLocationsAndTellsOfAChangeNotSaved() throws Exception {
        Helper.InsertIntPref("locationID", 1, app);
        openProfile(ALI);
        EditService[] delete = new EditService[1];
        // With Location_Services failing, the edit screen opens without sub locations.
        failing("Location_Services", () -> {
            row(services(), "Electrician").performClick();
            delete[0] = follow(EditService.class);
        });
        // Twenty rounds let the failed request and its handling run their course before delete is
        // pressed.
        settle(20);
        shadowOf(delete[0]).clickMenuItem(R.id.action_delete);
        waitFor(delete[0]::isFinishing);
        // Even without sub locations, the delete reached the server, which no longer lists the
        // service.
        assertFalse(ask("Get_UserInfo", "uno", ALI).contains("Electrician"));
        backTo(delete[0]);

        row(services(), "Plumber").performClick();
        EditService edit = follow(EditService.class);
        // The service is deleted on the server behind the open screen, so the update that follows
        // is not saved; the screen still closes and reports this with a toast.
        ask("Edit_Delete_UserServData", "userserlocID", "1", "chargestype", "1", "amount", "0", "cid", "0", "action", "delete", "sublocid", "0");
        ((EditText) edit.findViewById(R.id.ed_charges)).setText("750");
        edit.findViewById(R.id.btn_update).performClick();
        waitFor(edit::isFinishing);
        assertEquals("The change could not be saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addServicesRefusesALonePointAndBringsBackWhatAFailedAddSent() throws Exception {
        // UserID is stored directly, because AddServices is built alone, without the main screen's
        // lookup.
        Helper.InsertStrPref("UserID", "501", app);
        AddServices add = signedIn(ALI, AddServices.class);
        RecyclerView offered = add.findViewById(R.id.recycler_services);
        // With no profile opened first, all five services are offered.
        waitFor(() -> offered.getAdapter().getItemCount() == 5);
        ((Spinner) add.findViewById(R.id.btn_sublocation)).setSelection(1);
        row(offered, "Carpenter").performClick();
        ((EditText) add.findViewById(R.id.ed_amount)).setText(".");
        add.findViewById(R.id.btn_addservice).performClick();
        // A lone point gets a different toast from an amount that is too small.
        assertEquals("You need to enter an amount", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.ed_amount)).setText("800");
        // Only the click runs with Add_Service failing; the ticked service leaves the list at
        // once.
        failing("Add_Service", () -> add.findViewById(R.id.btn_addservice).performClick());
        assertEquals(4, offered.getAdapter().getItemCount());
        waitFor(() -> "Service/s not added, try again".equals(ShadowToast.getTextOfLatestToast()));
        // Once the error answer arrives, the carpenter service is put back in the list.
        assertEquals(5, offered.getAdapter().getItemCount());
        row(offered, "Carpenter");
    }
}
