/*
 * Drives the notifications and feedback pages of the main screen. notificationsOf signs in, waits
 * for the user id, opens the notifications page and waits for its list to be inflated, keeping the
 * activity in main for badge(). choose opens the ALIS_CALL row and presses one button of the
 * dialog it raises. The tests rate or delete the single call notification, check the guest
 * message, and send feedback both with and without a known user id.
 */
package renrelio.hunarshanas;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import renrelio.hunarshanas.Activity.DetailActivity;
import renrelio.hunarshanas.Activity.MainActivity;
import renrelio.hunarshanas.Utils.Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Notifications of calls to rate or delete, and feedback. */
public class NotificationsTest extends Jobs {

    /**
     * Exact text of the one notification ALI has; row() matches a TextView whose whole text equals
     * it.
     */
    private static final String ALIS_CALL = "How was your recent experience with Sara Khan from Karachi for Painter's job. Tap to Rate or Delete.";

    private MainActivity main;

    private RecyclerView notificationsOf(String number) {
        main = signedIn(number, MainActivity.class);
        // Waiting for the user id means the user info answer has arrived before the page is
        // opened.
        waitFor(() -> pref("UserID") != null);
        main.findViewById(R.id.navigation_notifications).performClick();
        // The page's views exist only once its fragment has been created, so the lookup may return
        // null at first.
        waitFor(() -> main.findViewById(R.id.recycler_notification) != null);
        return main.findViewById(R.id.recycler_notification);
    }

    private String badge() {
        // The badge is found inside the bottom bar, not on the page.
        return ((TextView) main.findViewById(R.id.navigation).findViewById(R.id.notificationsbadge)).getText().toString();
    }

    private void choose(RecyclerView notifications, int button) {
        row(notifications, ALIS_CALL).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // One settle lets the click's posted work run before the caller looks for the next dialog.
        settle(1);
    }

    @Test
    public void ratingACallEmptiesTheListAndBecomesAReview() {
        RecyclerView notifications = notificationsOf(ALI);
        row(notifications, ALIS_CALL);
        // The badge counts the one unhandled notification.
        waitFor(() -> badge().equals("1"));

        choose(notifications, DialogInterface.BUTTON_POSITIVE);
        Dialog rating = ShadowDialog.getLatestDialog();
        rating.findViewById(R.id.btn_submit).performClick();
        // Submitting with no stars is refused with a toast, and the rating dialog stays open.
        assertEquals("Rating cannot be empty", ShadowToast.getTextOfLatestToast());
        ((RatingBar) rating.findViewById(R.id.rating_bar)).setRating(4);
        ((EditText) rating.findViewById(R.id.comment_text)).setText("Neat and on time.");
        rating.findViewById(R.id.btn_submit).performClick();
        // Rating removes the notification and brings both the badge and the stored count to 0; the
        // empty-list layout then shows.
        waitFor(() -> notifications.getAdapter().getItemCount() == 0 && badge().equals("0"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_notifications).getVisibility());
        assertEquals(0, Helper.GetIntPref("NotificationCount", -1, app));

        main.findViewById(R.id.navigation_home).performClick();
        // The new review then appears on the provider's detail screen, reached from the Home row
        // that shows that description.
        row(main.findViewById(R.id.dashboard_recycler), "Homes and offices.").performClick();
        DetailActivity painter = follow(DetailActivity.class);
        row(painter.findViewById(R.id.review_recycler), "Neat and on time.");
    }

    @Test
    public void deletingACallEmptiesTheList() {
        RecyclerView notifications = notificationsOf(ALI);
        // The negative button deletes the notification without a rating.
        choose(notifications, DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> notifications.getAdapter().getItemCount() == 0);
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theGuestIsAskedToRegister() {
        notificationsOf(GUEST);
        // A number the server does not know gets this text instead of a list.
        assertEquals("Register to show notifications.", ((TextView) main.findViewById(R.id.txt_No_Notifications)).getText().toString());
    }

    @Test
    public void feedbackNeedsASubjectAndIsThenSent() {
        main = signedIn(ALI, MainActivity.class);
        waitFor(() -> pref("UserID") != null);
        main.findViewById(R.id.navigation_feedback).performClick();
        waitFor(() -> main.findViewById(R.id.ed_subject) != null);
        EditText subject = main.findViewById(R.id.ed_subject);
        EditText comment = main.findViewById(R.id.ed_comment);
        View progress = main.findViewById(R.id.layout_progressbar);
        comment.setText("More plumbers in G-9, please.");
        // Without a subject nothing is sent, so the progress view stays hidden.
        main.findViewById(R.id.btn_feedback).performClick();
        assertEquals("Subject is empty", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, progress.getVisibility());

        subject.setText("Islamabad");
        main.findViewById(R.id.btn_feedback).performClick();
        // The progress view shows while the request runs and hides afterwards, and both fields are
        // cleared on success.
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitFor(() -> "Thank you for the feedback!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", subject.getText().toString());
        assertEquals("", comment.getText().toString());
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void feedbackIsSentBeforeTheUserIdIsKnown() throws Exception {
        // Only the activity's creation runs with User_Info failing, so no UserID is ever stored;
        // the feedback still goes through.
        failing("User_Info", () -> main = signedIn(ALI, MainActivity.class));
        main.findViewById(R.id.navigation_feedback).performClick();
        waitFor(() -> main.findViewById(R.id.ed_subject) != null);
        ((EditText) main.findViewById(R.id.ed_subject)).setText("Islamabad");
        ((EditText) main.findViewById(R.id.ed_comment)).setText("More plumbers in G-9, please.");
        main.findViewById(R.id.btn_feedback).performClick();
        waitFor(() -> "Thank you for the feedback!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(pref("UserID"));
    }
}
