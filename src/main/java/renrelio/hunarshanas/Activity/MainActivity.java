/*
 * Hosts four fragments in a ViewPager linked to a bottom navigation bar. Tapping an item moves the
 * pager, and swiping to a page checks the matching item. Each resume redraws the notification
 * badge from the "NotificationCount" preference. Back must be pressed twice within two seconds to
 * exit. A toast warns when no network is active at start, but setup continues either way.
 */
package renrelio.hunarshanas.Activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Toast;

import renrelio.hunarshanas.Adapters.ViewPagerAdapter;
import renrelio.hunarshanas.Fragments.Fragment_Feedback;
import renrelio.hunarshanas.Fragments.Fragment_Home;
import renrelio.hunarshanas.Fragments.Fragment_Notifications;
import renrelio.hunarshanas.Fragments.Fragment_Profile;
import renrelio.hunarshanas.R;
import renrelio.hunarshanas.Utils.Helper;

public class MainActivity extends AppCompatActivity {

    ViewPager viewPager;
    /**
     * The last item checked by a page change; while it is null, the first item is unchecked
     * instead.
     */
    MenuItem prevMenuItem;
    /**
     * Static, so the time of the last back press is shared by every instance in the process; it
     * starts at 0, so the first press only shows the toast.
     */
    private static long back_pressed;
    BottomNavigationView navigation;

    /**
     * Menu ids map to page indexes 0 to 3, which must match the order the fragments are added in
     * setupViewPager; an unknown id returns false and leaves the selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    viewPager.setCurrentItem(0);
                    return true;
                case R.id.navigation_dashboard:
                    viewPager.setCurrentItem(1);
                    return true;
                case R.id.navigation_notifications:
                    viewPager.setCurrentItem(2);
                    return true;
                case R.id.navigation_feedback:
                    viewPager.setCurrentItem(3);
                    return true;
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork == null){
            Toast.makeText(this, "Check your internet connection", Toast.LENGTH_LONG).show();
        }

        navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        viewPager = findViewById(R.id.viewpager);
        String currentUserId = Helper.GetStrPref("UserID",null, MainActivity.this);
        // With a stored user id, a limit of 4 keeps every one of the four pages alive once
        // created. Otherwise only the pages next to the current one are kept.
        if (currentUserId != null) {
            viewPager.setOffscreenPageLimit(4);
        } else {
            viewPager.setOffscreenPageLimit(1);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (prevMenuItem != null) {
                    prevMenuItem.setChecked(false);
                } else {
                    navigation.getMenu().getItem(0).setChecked(false);
                }

                // Relies on menu item positions matching page positions one to one.
                navigation.getMenu().getItem(position).setChecked(true);
                prevMenuItem = navigation.getMenu().getItem(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        setupViewPager(viewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The old badge is removed before the current count is shown; a count of 0 is passed as
        // "0".
        int NotifCount = Helper.GetIntPref("NotificationCount",0, MainActivity.this);
        clearBadge();
        Helper.showBadge(MainActivity.this, navigation, R.id.navigation_notifications, "" + NotifCount);

    }

    /**
     * Does the same badge refresh as onResume, for callers that change the count while this screen
     * stays open.
     */
    public void updateNotification() {
        int NotifCount = Helper.GetIntPref("NotificationCount",0, MainActivity.this);
        clearBadge();
        Helper.showBadge(MainActivity.this, navigation, R.id.navigation_notifications, "" + NotifCount);

    }
    public  void  clearBadge(){
        Helper.removeBadge(navigation, R.id.navigation_notifications);
    }


    /**
     * The order of addFragment calls fixes each page's index, which the navigation switch and the
     * page-change listener both depend on.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        Fragment_Home fragment_home = new Fragment_Home();
        Fragment_Profile fragment_profile = new Fragment_Profile();
        Fragment_Notifications fragment_notifications = new Fragment_Notifications();
        Fragment_Feedback fragment_feedback = new Fragment_Feedback();

        adapter.addFragment(fragment_home);
        adapter.addFragment(fragment_profile);
        adapter.addFragment(fragment_notifications);
        adapter.addFragment(fragment_feedback);

        viewPager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // For example, a press at time t stores t. A second press at t+1500 ms exits because
        // t+2000 is later, while a press at t+2500 ms only shows the toast again.
        if (back_pressed + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
            finish();
        } else {
            Toast.makeText(getBaseContext(), "Press once again to exit!",
                    Toast.LENGTH_SHORT).show();
        }
        // Updated on every press, including a press that shows the toast, so each such press
        // restarts the two-second window.
        back_pressed = System.currentTimeMillis();
    }

}
