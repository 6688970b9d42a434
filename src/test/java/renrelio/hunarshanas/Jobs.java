package renrelio.hunarshanas;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import renrelio.hunarshanas.Utils.Helper;
import renrelio.hunarshanas.Utils.URLs;
import standin.Start;

import static org.junit.Assert.assertEquals;

/** Drives the app in Robolectric, hosted as the start hosts it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class Jobs {

    protected static final String ALI = "+923001111111", SARA = "+923002222222", GUEST = "+920000000000";
    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void host() throws IOException {
        Start.host();
    }

    /** Runs the main thread, its clock moving, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met in time");
            }
            settle(1);
        }
    }

    protected static void settle(int rounds) {
        Start.settle(rounds);
    }

    /** The next screen of the app that was started, skipping system intents. */
    protected Intent nextStarted() {
        return Start.nextScreen(app);
    }

    /** Waits for the app to start that screen and opens it. */
    protected <T extends Activity> T follow(Class<T> screen) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted()) != null);
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }

    /** Signed in as the sign-in leaves it, then the app opened the way a returning user opens it. */
    protected <T extends Activity> T signedIn(String number, Class<T> screen) {
        signIn(number);
        return Robolectric.buildActivity(screen).setup().get();
    }

    protected void signIn(String number) {
        Helper.InsertStrPref("phonenumber", number, app);
        Helper.InsertStrPref("LoggedIn", "yes", app);
    }

    protected static String pref(String key) {
        return Helper.GetStrPref(key, null, RuntimeEnvironment.getApplication());
    }

    /** Waits for the list to hold a row showing that text, scrolled into view. */
    protected static View row(RecyclerView list, String text) {
        View[] found = new View[1];
        waitFor(() -> {
            for (int position = 0; list.getAdapter() != null && position < list.getAdapter().getItemCount(); position++) {
                list.scrollToPosition(position);
                settle(1);
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
                if (holder != null && shows(holder.itemView, text)) {
                    found[0] = holder.itemView;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    protected static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the steps with that request of the app's (a field of URLs) sent where the server answers an error. */
    protected static void failing(String request, Runnable steps) throws ReflectiveOperationException {
        Field url = URLs.class.getField(request);
        Object given = url.get(null);
        url.set(null, URLs.SERVER_URL + "Unknown");
        try {
            steps.run();
        } finally {
            url.set(null, given);
        }
    }

    /** Asks the stand-in server directly, with name and value pairs, to see what it now holds. */
    protected static String ask(String endpoint, String... fields) throws IOException {
        StringBuilder form = new StringBuilder("tokenid=t");
        for (int i = 0; i < fields.length; i += 2) {
            form.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("server.url") + endpoint).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
