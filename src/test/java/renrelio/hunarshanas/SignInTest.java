/*
 * Tests for the phone sign-in path: the ten-digit gate on sending, code entry, and registration of
 * a number the server does not know. The code is never typed from memory. The phone-auth step logs
 * it under the PhoneAuthProvider tag, and `loggedCode` reads it back from the latest such log
 * entry. After a right code, a known number goes straight to MainActivity, while an unknown one
 * first passes through AddRegistrationData. Registration is checked on screen and on the server,
 * which is queried through `ask` before and after the form is accepted.
 */
package renrelio.hunarshanas;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import renrelio.hunarshanas.Activity.AddRegistrationData;
import renrelio.hunarshanas.Activity.MainActivity;
import renrelio.hunarshanas.Activity.OTP_Auth;
import renrelio.hunarshanas.Activity.PhoneNumber_Auth;
import renrelio.hunarshanas.Activity.StartingScreen;
import renrelio.hunarshanas.Utils.Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone sign-in, code check, registration. */
public class SignInTest extends Jobs {

    /** From StartingScreen's "Sign in" to the code screen, as a user goes. */
    private OTP_Auth codeSentTo(String digits) {
        StartingScreen start = Robolectric.buildActivity(StartingScreen.class).setup().get();
        // Drops the screen StartingScreen opens on its own when it starts; on a first run that is
        // the privacy policy, as StartTest shows.
        nextStarted();
        start.findViewById(R.id.signin).performClick();
        PhoneNumber_Auth phone = follow(PhoneNumber_Auth.class);
        // Only the ten local digits are typed. The app builds the full number itself, as the
        // "phoneno" extra compared with ALI shows.
        phone.<EditText>findViewById(R.id.ed_phoneno).setText(digits);
        phone.findViewById(R.id.btn_send).performClick();
        return follow(OTP_Auth.class);
    }

    private void enter(OTP_Auth otp, String code) {
        otp.<EditText>findViewById(R.id.ed_otp).setText(code);
        otp.findViewById(R.id.btn_verify).performClick();
    }

    /**
     * Takes the last PhoneAuthProvider log entry and keeps its final six characters; a message
     * ending in "…123456" gives "123456". With no such entry, `get(-1)` throws.
     */
    private static String loggedCode() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PhoneAuthProvider");
        String message = logs.get(logs.size() - 1).msg;
        return message.substring(message.length() - 6);
    }

    @Test
    public void sendIsEnabledOnlyAtTenDigitsAndOpensTheCodeScreen() {
        PhoneNumber_Auth phone = Robolectric.buildActivity(PhoneNumber_Auth.class).setup().get();
        EditText number = phone.findViewById(R.id.ed_phoneno);
        View send = phone.findViewById(R.id.btn_send);
        assertFalse(send.isEnabled());
        // Nine digits keep Send disabled and the tenth enables it, so the gate is on length.
        number.setText("300111111");
        assertFalse(send.isEnabled());
        number.setText("3001111111");
        assertTrue(send.isEnabled());
        send.performClick();
        OTP_Auth otp = follow(OTP_Auth.class);
        assertEquals(ALI, otp.getIntent().getStringExtra("phoneno"));
        assertTrue(otp.getIntent().getStringExtra("otpkey").length() > 0);
        assertTrue(ShadowLog.getLogsForTag("PhoneAuthProvider").get(0).msg.startsWith("Verification code for " + ALI));
    }

    @Test
    public void rightCodeForAKnownNumberSignsIn() {
        OTP_Auth otp = codeSentTo("3001111111");
        enter(otp, loggedCode());
        follow(MainActivity.class);
        assertEquals(ALI, pref("phonenumber"));
        assertEquals("yes", pref("LoggedIn"));
    }

    @Test
    public void wrongCodeStaysWithTheLoaderHidden() {
        OTP_Auth otp = codeSentTo("3001111111");
        // Picks a code that cannot match: if the logged code happens to be 000000, 111111 is
        // entered instead.
        String wrong = loggedCode().equals("000000") ? "111111" : "000000";
        enter(otp, wrong);
        waitFor(() -> otp.findViewById(R.id.loadinglayout).getVisibility() == View.GONE);
        // Extra rounds after the loader hides give any late navigation time to show up, so the
        // nulls that follow are meaningful.
        settle(10);
        assertNull(nextStarted());
        assertNull(pref("phonenumber"));
        assertFalse(otp.isFinishing());
    }

    @Test
    public void unknownNumberRegistersAndTheServerKnowsIt() throws Exception {
        OTP_Auth otp = codeSentTo("3009999999");
        enter(otp, loggedCode());
        AddRegistrationData registration = follow(AddRegistrationData.class);
        EditText name = registration.findViewById(R.id.ed_name);
        EditText email = registration.findViewById(R.id.ed_email);
        View next = registration.findViewById(R.id.btn_next);

        // "Al" has two characters, so the name check fails first and its toast is the one shown,
        // even though the email is bad too.
        name.setText("Al");
        email.setText("not-an-address");
        next.performClick();
        assertEquals("Name cannot be less than 3 characters", ShadowToast.getTextOfLatestToast());
        name.setText("Amna Tariq");
        next.performClick();
        assertEquals("Your Email is not Valid", ShadowToast.getTextOfLatestToast());
        // Failed checks send nothing: the server still answers "false" for this number.
        assertEquals("[{\"Response\":\"false\"}]", ask("User_Authentication", "uno", "+923009999999"));

        // An empty email is accepted, while a malformed one is rejected.
        email.setText("");
        next.performClick();
        follow(MainActivity.class);
        assertEquals("yes", pref("LoggedIn"));
        assertEquals("[{\"Response\":\"true\"}]", ask("User_Authentication", "uno", "+923009999999"));
        String info = ask("Get_UserInfo", "uno", "+923009999999");
        assertTrue(info.contains("\"FullName\":\"Amna Tariq\""));
        // The placeholder picture went up whole and is served back under its new name.
        Matcher picture = Pattern.compile("\"UImage\":\"([0-9a-f-]+\\.jpg)\"").matcher(info);
        assertTrue(picture.find());
        byte[] png = new URL(Helper.Images_URL + picture.group(1)).openStream().readAllBytes();
        // A PNG file begins with byte 0x89 followed by "PNG", so bytes 1 to 3 show that the image
        // came back intact.
        assertEquals("PNG", new String(png, 1, 3, StandardCharsets.US_ASCII));
    }

    @Test
    public void registrationShowsWhyTheUploadFailed() {
        // Opened without StartingScreen, so the placeholder picture was never written.
        Helper.InsertStrPref("phonenumber", "+923008888888", app);
        // Opened directly, with only the phone number stored, as the comment above explains.
        AddRegistrationData registration = Robolectric.buildActivity(AddRegistrationData.class).setup().get();
        registration.findViewById(R.id.img_profile).performClick();
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A cancelled pick only warns; the image that will be uploaded stays the placeholder.
        shadowOf(registration).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals("You haven't picked Image", ShadowToast.getTextOfLatestToast());

        registration.<EditText>findViewById(R.id.ed_name).setText("Hamid");
        registration.findViewById(R.id.btn_next).performClick();
        waitFor(() -> registration.findViewById(R.id.loadinglayout).getVisibility() == View.GONE);
        // The failed upload names the file it could not read, and the user is left signed out.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Cannot read file " + Environment.getExternalStorageDirectory() + "/ic_placeholder.PNG"));
        assertNull(pref("LoggedIn"));
    }
}
